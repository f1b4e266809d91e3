/*
 * Lays out up to three children in slots 0, 1 and 2, and treats every child not held in views as
 * absent. onMeasure first sizes the two sides, then gives the middle view whatever width is left.
 * onLayout puts the sides at the edges and centres the middle view on the whole bar, moved inward
 * just enough to avoid the sides. Every slot check also requires the view to still be a child, so
 * a view taken away by other code is skipped.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标题栏：左(0)、右(1)、中(2)三个位置各放一个 view，中间的 view 居中于左右之间
 */
public class TitleView extends ViewGroup {
	/**
	 * Index 0 is left, 1 is right and 2 is centre; an entry may be null.
	 */
	private final View[] views = new View[3];
	/** 标题栏高度（子 view 按此高度测量），0 表示按子 view 的高度；给了自身高度的子 view（如用户中心的账户卡片）更高时，标题栏随之加高 */
	private int title_height;

	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 把 view 放到 index 位置（0 左，1 右，2 中），替换原有的 view */
	public void setView(int index, View view) {
		View old = views[index];
		// Does nothing when the same view is already attached in this slot, which avoids a
		// remove/add cycle and a new layout pass.
		if (old == view && view != null && view.getParent() == this) {
			return;
		}
		if (old != null && old.getParent() == this) {
			removeView(old);
		}
		views[index] = view;
		if (view != null) {
			// Detaches the view from any other parent first, because addView throws if the child
			// already has a parent.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view);
		}
	}

	public void setTitle_height(int title_height) {
		this.title_height = title_height;
		// Triggers a new measure pass, since the height changes both the child height spec and the
		// minimum bar height.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With a fixed height, children are measured to exactly that height; otherwise they get
		// the bar's own height spec.
		int childHeightSpec = title_height > 0 ? MeasureSpec.makeMeasureSpec(title_height, MeasureSpec.EXACTLY)
				: heightMeasureSpec;
		int height = title_height;
		int sides = 0;
		for (int i = 0; i < 2; i++) {
			View v = views[i];
			if (v != null && v.getParent() == this && v.getVisibility() != GONE) {
				// sides is the width already used, so the right view is measured against the width
				// minus the left view. Example: 1080 wide with a 150-wide left view leaves 930 for
				// the right view.
				measureChildWithMargins(v, widthMeasureSpec, sides, childHeightSpec, 0);
				sides += v.getMeasuredWidth();
				height = Math.max(height, v.getMeasuredHeight());
			}
		}
		View center = views[2];
		if (center != null && center.getParent() == this && center.getVisibility() != GONE) {
			// The centre view gets the width left after both sides: 1080 − 150 − 200 leaves 730,
			// minus its margins.
			measureChildWithMargins(center, widthMeasureSpec, sides, childHeightSpec, 0);
			height = Math.max(height, center.getMeasuredHeight());
		}
		// The height is the largest of title_height, every visible child and the minimum height,
		// so a tall child makes the bar taller.
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int left = 0;
		int right = width;
		View v = views[0];
		if (v != null && v.getParent() == this && v.getVisibility() != GONE) {
			// The left view's measured width becomes the left limit for the centre view.
			left = v.getMeasuredWidth();
			layoutVertically(v, 0, left, height);
		}
		v = views[1];
		if (v != null && v.getParent() == this && v.getVisibility() != GONE) {
			// Likewise, the right view's left edge becomes the right limit for the centre view.
			right = width - v.getMeasuredWidth();
			layoutVertically(v, right, width, height);
		}
		v = views[2];
		if (v != null && v.getParent() == this && v.getVisibility() != GONE) {
			MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
			int w = v.getMeasuredWidth();
			int start = left + lp.leftMargin;
			int end = right - lp.rightMargin;
			// Centres the view on the whole bar, then pulls it inside [start, end − w]. With width
			// 1080, left 150 and right edge 880, a 500-wide view sits at 290; a 700-wide view
			// would centre at 190, but 880 − 700 = 180, so it goes to 180.
			int x = Math.max(start, Math.min((width - w) / 2, end - w));
			// The right edge is capped at end, in case the view is wider than the space between
			// the sides.
			layoutVertically(v, x, Math.min(x + w, end), height);
		}
	}

	private void layoutVertically(View v, int left, int right, int height) {
		int h = v.getMeasuredHeight();
		// Centres the child vertically; a child taller than the bar gets a negative top and
		// overflows equally above and below.
		int top = (height - h) / 2;
		v.layout(left, top, right, top + h);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Children must carry MarginLayoutParams, because measureChildWithMargins and onLayout
		// cast to that type.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// By default a child is as wide as its content and as tall as the bar.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
				: new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
