/*
 * A password field whose right compound drawable acts as a show/hide switch. A touch release
 * inside the drawable's horizontal span flips passwordVisible, swaps the bell_on and bell_off
 * icons and switches the input type between visible and hidden password. Every text change also
 * moves the cursor to the end.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ellaza.android.mapbarmap.R;

/**
 * 自定义密码输入框(带显示/隐藏密码)
 */
public class ToggleDrawableEditText extends EditText implements TextWatcher {
	
	private final int inputTypeFlag = 0x00000002;
	
	private Drawable onDrawable;
	private Drawable offDrawable;
	
	private boolean passwordVisible = false;
	
	
	public ToggleDrawableEditText(Context context) {
		this(context, null);
	}
	
	public ToggleDrawableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public ToggleDrawableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}
	
	/**
	 * 初始化Drawables
	 */
	private void initDrawables() {
		// Index 2 is the right drawable; one set from the layout is used as the "hidden" icon, and
		// bell_off is used only when none is set.
		offDrawable = getCompoundDrawables()[2];
		if (offDrawable == null) {
			offDrawable = getResources().getDrawable(R.drawable.bell_off);
		}
		// 显示密码的drawable
		onDrawable = getResources().getDrawable(R.drawable.bell_on);
		
		// Both icons get the off icon's bounds, so swapping them keeps the same size and the same
		// tap area.
		Rect bounds = new Rect(0, 0, offDrawable.getIntrinsicWidth(), offDrawable.getMinimumHeight());
		offDrawable.setBounds(bounds);
		onDrawable.setBounds(bounds);
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], offDrawable, drawables[3]);
		
		// 添加TextChanged监听
		addTextChangedListener(this);		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { 
		// Moves the cursor to the end after every change, including the text rebuild that
		// setInputType may cause.
		setSelection(s.length()); 
	}

	@Override
	public void afterTextChanged(Editable s) {	
	}

	/**
	 * A tap counts as a toggle when its x lies between the left edge of the right drawable (width
	 * minus its right bound minus the total right padding) and the inner right padding edge.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果是点击事件
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 如果点击的位置落在了开关Drawable上
			if (event.getX() > getWidth() - offDrawable.getBounds().right - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight()) {
				
				passwordVisible = !passwordVisible;
				// Only the right slot is given here, so the left, top and bottom drawables become
				// null after the first toggle.
				setCompoundDrawables(null, null, passwordVisible ? onDrawable : offDrawable, null);
				if (passwordVisible) {
					// 明文显示
					setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					
				} else {
					// 密文显示
					setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					
				}
			}
		}
		// The event is always passed on, so normal cursor placement and focus still happen on a
		// toggle tap.
		return super.onTouchEvent(event);
	}

}
