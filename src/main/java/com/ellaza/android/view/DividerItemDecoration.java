/*
 * RecyclerView decoration that reserves dividerSize pixels after every child in getItemOffsets and
 * paints the divider drawable into that gap in onDraw: below each child for VERTICAL, to the right
 * for any other orientation. The size is fixed at construction; setDividerColor swaps only the
 * drawable.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线：每一项之后画一条（纵向列表在下方，横向列表在右侧）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final int orientation;
	private Drawable divider;
	private final int dividerSize;

	/**
	 * 使用主题的 listDivider 作分割线。
	 */
	public DividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
		// Reads the theme's listDivider drawable, which can be null.
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		this.divider = a.getDrawable(0);
		// The TypedArray is recycled right after reading.
		a.recycle();
		int size = 0;
		if (divider != null) {
			size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
		}
		// At least 1 px: a missing drawable or one whose intrinsic size is -1, as with
		// ColorDrawable, yields 1.
		this.dividerSize = Math.max(size, 1);
	}

	/**
	 * @param dividerSize 分割线的粗细（px）
	 */
	public DividerItemDecoration(Context context, int orientation, Drawable divider, int dividerSize) {
		this.orientation = orientation;
		this.divider = divider;
		// The size is used as given, with no minimum applied.
		this.dividerSize = dividerSize;
	}

	/**
	 * 改用纯色分割线。
	 */
	public void setDividerColor(int color) {
		// The reserved size stays as it was; only the painted drawable changes.
		this.divider = new ColorDrawable(color);
	}

	@Override
	public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// Every child, including the last, gets the gap.
			outRect.set(0, 0, 0, dividerSize);
		} else {
			outRect.set(0, 0, dividerSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Without a drawable the gaps are still reserved but left unpainted.
		if (divider == null) {
			return;
		}
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The divider starts after the bottom margin and spans the padded width; child
				// bottom 200, margin 8 and size 2 give 208 to 210.
				int top = child.getBottom() + params.bottomMargin;
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize);
			} else {
				int left = child.getRight() + params.rightMargin;
				divider.setBounds(left, parent.getPaddingTop(), left + dividerSize, parent.getHeight() - parent.getPaddingBottom());
			}
			divider.draw(c);
		}
	}
}
