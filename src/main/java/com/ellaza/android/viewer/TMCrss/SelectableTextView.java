/*
 * A fixed-size custom view that draws one line of text and, when selected, a check icon near its
 * right edge. The constructor reads text size, color, padding and the icon from resources.
 * initLayout then sets the view's size: full screen width in portrait and half in landscape, and
 * in landscape a height of one sixth of the screen left after the status bar, the bottom bar and a
 * title-height dimension. setSelected stores the flag and posts a redraw, while setText only
 * stores the string.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.OrientationUtil;

/**
 * 可选中的文字条目, 选中时在右侧绘制勾选图标
 */
public class SelectableTextView extends View {

    private int textSize;

    private int textColor;

    private int itemWidth;

    private int itemHeight;

    private String text;

    private Paint textPaint;

    private int iconPadding;

    private int iconWidth;

    private int iconHeight;

    private Drawable checkIcon;

    private Context context;

    private Resources resources;

    private Paint.FontMetrics fontMetrics;

    private boolean selected = false;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {
        context = getContext();
        resources = context.getResources();
        // This is the portrait height. In landscape, initLayout overwrites it.
        itemHeight = (int) resources.getDimension(R.dimen.ITEM_H3);
        textSize = (int) resources.getDimension(R.dimen.F3);
        iconPadding = (int) resources.getDimension(R.dimen.M1);
        textColor = resources.getColor(R.color.FC11);

        // onDraw casts this drawable to BitmapDrawable, so the resource has to be a bitmap
        // drawable.
        checkIcon = resources.getDrawable(R.drawable.icon_datastore_dialect_complete_select);

        iconWidth = checkIcon.getMinimumWidth();
        iconHeight = checkIcon.getMinimumHeight();
        // Bounds come from the icon's minimum size. The same width and height place the icon in
        // onDraw.
        checkIcon.setBounds(0, 0, iconWidth, iconHeight);
        initLayout();
    }

    private void initLayout() {

        DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        if (OrientationUtil.isLandscape()) {
            itemWidth = dm.widthPixels / 2;
        } else {
            itemWidth = dm.widthPixels;
        }
        if (OrientationUtil.isLandscape()) {
            int bottomBarHeight = (int) resources.getDimension(R.dimen.ITEM_H5);
            // Looks up the platform status bar dimension by name. A returned id of 0 means it was
            // not found, and the height then counts as 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = (int) ((resourceId > 0) ? getResources().getDimension(resourceId) : 0);
            // Integer division splits the remaining height into six rows. Example: screen 1080,
            // status bar 60, bottom bar 120, ITEM_H1 180 gives (1080-60-120-180)/6 = 120 px.
            itemHeight = (screenHeight - statusBarHeight - bottomBarHeight - (int) getResources().getDimension(R.dimen.ITEM_H1)) / 6;
        }

        // onDraw positions the text and icon from these same itemWidth and itemHeight values, not
        // from the measured view size.
        setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetrics();
        // The ascent is negative, so this baseline centers the glyph box vertically. Example:
        // itemHeight 100, ascent -30, descent 8 gives (100+30-8)/2 = 61. Text starts at x 0.
        canvas.drawText(text, 0, (itemHeight - fontMetrics.ascent - fontMetrics.descent) / 2, textPaint);
        if (selected) {
            // Leaves one icon width plus the padding free at the right edge. Example: width 720,
            // icon 40, padding 16 gives x = 720-80-16 = 624. The icon is centered vertically.
            canvas.drawBitmap(((BitmapDrawable) checkIcon).getBitmap(), itemWidth - iconWidth
                    * 2 - iconPadding, (itemHeight - iconHeight) / 2, textPaint);
        }
    }

    public void setText(int id) {
        text = context.getString(id);
    }

    public void setText(String text) {
        this.text = text;

    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so only this field drives drawing. postInvalidate lets
        // the call come from any thread.
        this.selected = selected;
        postInvalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

}
