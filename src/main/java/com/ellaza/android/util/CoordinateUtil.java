/*
 * Works out the screen rectangle left for the map: the root view's on-screen bounds, cut back by
 * each visible side panel, collapsed to zero size where the panels overlap, then inset by an
 * orientation-dependent padding. adjustRect applies that padding and caps it so a small rectangle
 * keeps at least one pixel in each dimension where it had one. The remaining methods are aliases
 * of these two, plus a lenient number parser.
 */
package com.ellaza.android.util;

import android.graphics.Rect;
import android.view.View;

import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 地图显示区域的计算：由界面上的 View 算出地图可用的屏幕矩形，并按横竖屏留出边距，
 * 使适配到矩形中的内容不贴着边缘；以及坐标文字的解析。
 */
public class CoordinateUtil {

	/** 竖屏的水平、垂直边距（dp） */
	private static final float PORTRAIT_PADDING_H = 30;
	private static final float PORTRAIT_PADDING_V = 40;
	/** 横屏的水平、垂直边距（dp） */
	private static final float LANDSCAPE_PADDING_H = 40;
	private static final float LANDSCAPE_PADDING_V = 25;

	/**
	 * 按横竖屏向内留出边距；矩形不够大时，每边最多收缩到中线
	 */
	public static void adjustRect(Rect rect, boolean notPortrait) {
		if (rect == null) {
			return;
		}
		// Padding is given in dp and converted to pixels.
		int h = LayoutUtils.dp2px(notPortrait ? LANDSCAPE_PADDING_H : PORTRAIT_PADDING_H);
		int v = LayoutUtils.dp2px(notPortrait ? LANDSCAPE_PADDING_V : PORTRAIT_PADDING_V);
		// The inset is capped at (width - 1) / 2 per side. A 50 px width with 90 px of padding
		// gets 24 per side and ends 2 px wide, and a zero width gets no inset.
		h = Math.max(0, Math.min(h, (rect.width() - 1) / 2));
		v = Math.max(0, Math.min(v, (rect.height() - 1) / 2));
		rect.inset(h, v);
	}

	/** 同 {@link #adjustRect(Rect, boolean)} */
	public static void adjustScreenRect(Rect rect, boolean notPortrait) {
		adjustRect(rect, notPortrait);
	}

	/** 同 {@link #adjustRect(Rect, boolean)} */
	public static void adjustForOrientation(Rect rect, boolean notPortrait) {
		adjustRect(rect, notPortrait);
	}

	/**
	 * 地图可用的屏幕矩形：root 在屏幕上的矩形，去掉左、上、右、下各面板所占的部分
	 * （面板为空或不可见时不去掉），再留出边距。
	 */
	public static Rect getScreenRect(View root, View left, View top, View right, View bottom,
			boolean notPortrait) {
		Rect rect = new Rect();
		if (root == null) {
			// With no root view, the result is an empty rectangle at 0,0, with no padding applied.
			return rect;
		}
		int[] location = new int[2];
		root.getLocationOnScreen(location);
		// Screen coordinates are used so the panel positions below can be compared against the
		// root directly.
		rect.set(location[0], location[1], location[0] + root.getWidth(), location[1] + root.getHeight());
		if (isShown(left)) {
			left.getLocationOnScreen(location);
			// The left edge moves to the left panel's right edge, but only if that lies further
			// right.
			rect.left = Math.max(rect.left, location[0] + left.getWidth());
		}
		if (isShown(top)) {
			top.getLocationOnScreen(location);
			rect.top = Math.max(rect.top, location[1] + top.getHeight());
		}
		if (isShown(right)) {
			right.getLocationOnScreen(location);
			// The right edge moves in to the right panel's left edge; top and bottom follow the
			// same pattern.
			rect.right = Math.min(rect.right, location[0]);
		}
		if (isShown(bottom)) {
			bottom.getLocationOnScreen(location);
			rect.bottom = Math.min(rect.bottom, location[1]);
		}
		// Overlapping panels collapse the rectangle to zero width or height instead of leaving it
		// inverted.
		if (rect.right < rect.left) {
			rect.right = rect.left;
		}
		if (rect.bottom < rect.top) {
			rect.bottom = rect.top;
		}
		// Padding comes after the panel cuts, so it is measured from the panels' edges.
		adjustRect(rect, notPortrait);
		return rect;
	}

	/** 同 {@link #getScreenRect(View, View, View, View, View, boolean)} */
	public static Rect calculateMapRect(View root, View left, View top, View right, View bottom,
			boolean notPortrait) {
		return getScreenRect(root, left, top, right, bottom, notPortrait);
	}

	private static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** 解析坐标文字（去掉空白）；为空或不是数字时为 0 */
	public static double parseDouble(String text) {
		if (text == null) {
			return 0;
		}
		try {
			// Surrounding blanks are ignored, so " 3.5 " gives 3.5, while "abc" or "" gives 0.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
