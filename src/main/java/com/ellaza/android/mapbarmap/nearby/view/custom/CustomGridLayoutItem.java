/*
 * Grid cell that swaps its itemImage between two drawable resources as its pressed state changes.
 * setResoure must supply both ids before the cell is pressed, since unset ids stay 0.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

/**
 * 自定义Grid的item.
 */
public class CustomGridLayoutItem extends MyLinearLayout {
    private int textNormalColor = 0xff000000;
    private int textPressColor = 0xffffffff;

    private int normalBg;
    private int pressBg;

    public CustomGridLayoutItem(Context context) {
        super(context);
    }

    public CustomGridLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置item的背景图片,包含点击和非点击背景.
     */
    public void setResoure(int normalBg, int pressBg) {
        // Only stored here; the image changes on the next setPressed call.
        this.normalBg = normalBg;
        this.pressBg = pressBg;
    }

    @Override
    public void setPressed(boolean pressed) {
        ((ImageView) findViewById(R.id.itemImage)).setImageResource(pressed ? pressBg : normalBg);
        super.setPressed(pressed);
    }

}
