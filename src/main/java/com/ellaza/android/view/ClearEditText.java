/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the field when a tap is released over that icon. It listens to its own
 * text and focus changes. The focus flag set in onFocusChange decides whether text changes may
 * show the icon and whether a tap in the icon area clears anything. setOnFocusChangeListener is
 * overridden so a listener set from outside is chained after the internal focus handling instead
 * of replacing it.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.util.OrientationUtil;

public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {

    private Drawable clearIcon;

    /**
     * Set only in onFocusChange, so text changes made while the field is unfocused never bring up
     * the icon.
     */
    private boolean hasFocus;

    private final int styleCode = 2;

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void initClearIcon() {
        // Index 2 of getCompoundDrawables() is the right drawable (order: left, top, right,
        // bottom). The landscape icon is used only when that slot is empty and the screen is
        // landscape; an empty slot otherwise gets the portrait icon.
        clearIcon = getCompoundDrawables()[2];
        // An icon already in the right slot wins; otherwise the orientation at construction time
        // picks the close icon, and a later rotation does not change it.
        if (clearIcon == null && OrientationUtil.isLandscape()) {
            clearIcon = getResources().getDrawable(
                    R.drawable.user_landspace_close);
        } else if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.user_vertical_close);
        }
        setSingleLine(true);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here,
        // from intrinsic width and minimum height; with empty bounds the icon would not appear.
        Rect rect = new Rect(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getMinimumHeight());
        clearIcon.setBounds(rect);
        this.addTextChangedListener(this);
        // This goes through the override below, so the internal focus handling is wrapped the same
        // way as any outside listener.
        setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While focused the icon tracks whether any text remains; for example deleting the last
        // character gives length 0 and hides it.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getTotalPaddingRight() already includes the shown icon's width. The hit band runs
            // from the icon's left edge to the inner edge of the right padding.
            boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (isInnerWidth) {
                // A release in the icon band while unfocused does nothing here; the event still
                // reaches the normal handling below.
                if (hasFocus) {
                    this.getText().clear();
                    // The text is empty right after clear(), so this hides the icon.
                    setClearIconVisible(getText().length() > 0);
                }
            }
        }
        // Always forwarded, so cursor placement and focus requests still happen on every touch,
        // including taps on the icon.
        return super.onTouchEvent(event);
    }

    /**
     * 设置删除图片是否显示
     * 
     * @param visible
     */
    private void setClearIconVisible(final boolean visible) {
        // Only the right slot changes; left, top and bottom drawables are passed back unchanged.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null,
                drawables[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        // The wrapper runs the internal focus handling first and then the given listener, so
        // passing null still keeps the clear-icon behaviour.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ClearEditText.this.onFocusChange(v, hasFocus);
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
    }
}
