/*
 * Hit-tests screen coordinates against views, builds name strings for views and resources for
 * logging, and measures an activity's content height. findTouchableAt and findChildAt both rely on
 * isTouchInView, which compares the point with the view's on-screen position from
 * getLocationOnScreen plus its measured size. The two description methods look up type and entry
 * names in the app resources.
 */
package com.ellaza.android.util.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;

/**
 * View相关的工具。
 * <ul>
 * <li>{@link ViewUtils2#findTouchableAt(android.view.View, int, int)}</li>
 * <li>{@link ViewUtils2#findChildAt(android.view.View, int, int)}</li>
 * <li>{@link ViewUtils2#isPointInView(android.view.View, int, int, boolean)}</li>
 * <li>{@link ViewUtils2#isTouchInView(android.view.View, int, int)}</li>
 * <li>{@link ViewUtils2#describeView(android.view.View)}</li>
 * <li>{@link ViewUtils2#describeResource(int)}</li>
 * </ul>
 */
public class ViewUtils2 {
	public static final int FLAG_FIRST = 0;
	public static final int FLAG_SECOND = 1;
	
	
	/**
	 * 寻找在位置(x, y)处可响应触摸的View。没有则返回<code>null</code>
	 */
	public static View findTouchableAt(View view, int x, int y) {
		// Returns the first touchable in getTouchables order whose bounds contain the point; later
		// overlapping matches are ignored.
		View result = null;
		ArrayList<View> touchables = view.getTouchables();
		for (View touchable : touchables) {
			if (isTouchInView(touchable, x, y)) {
				result = touchable;
				break;
			}
		}
		return result;
	}

	/**
	 * 寻找在位置(x, y)处的子View。
	 * 
	 * @return 位置(x, y)处的子View，没有则返回<code>null</code>；如果view不是ViewGroup，则返回view本身
	 */
	public static View findChildAt(View view, int x, int y) {
		View result = null;
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int childCount = viewGroup.getChildCount();
			// Children are scanned by index and the first hit is kept; with no hit, the reset in
			// each pass leaves null.
			for (int i = 0; i < childCount; i++) {
				result = viewGroup.getChildAt(i);
				if (isTouchInView(result, x, y)) {
					break;
				} else {
					result = null;
				}
			}
		} else {
			// A view that is not a group is returned as is, without checking the point.
			result = view;
		}
		return result;
	}
	
	/**
	 * 判断点(x, y)是否在view中。view为<code>null</code>或GONE时返回<code>false</code>。
	 * 
	 * @param onlyClickable
	 *  <code>true</code> 不论mClickable如何，都进行判断。
	 *  <code>false</code> 如果mClickable==false，就会直接返回<code>false</code>。
	 */
	public static boolean isPointInView(View view, int x, int y,
			boolean onlyClickable) {
		boolean result = false;
		// INVISIBLE views are still tested; only GONE ones are skipped.
		if (view != null && view.getVisibility() != View.GONE && 
				(onlyClickable || view.isClickable())) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int viewX1 = location[0];
			int viewY1 = location[1];
			int viewX2 = viewX1 + view.getMeasuredWidth();
			int viewY2 = viewY1 + view.getMeasuredHeight();
			// Both edges are inclusive: a view at x 100 with measured width 50 matches x from 100
			// to 150.
			if (y >= viewY1 && y <= viewY2 && x >= viewX1 && x <= viewX2) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断触摸点(x, y)是否在view中，不考虑view是否可点击。
	 * 
	 * @see #isPointInView(View, int, int, boolean)
	 */
	public static boolean isTouchInView(View view, int x, int y) {
		return isPointInView(view, x, y, true);
	}

	/**
	 * 获取view的描述信息。通常用于输出日志
	 * 
	 * @param view If <code>null</code>, then return "view is null".
	 * @return 形如id/blahblah
	 * @see #describeResource(int)
	 */
	public static String describeView(View view) {
		String des;
		if (view == null) {
			des = "view is null";
		} else {
			int id = view.getId();
			// Views without an id are not looked up, since NO_ID has no resource name.
			if (id == View.NO_ID) {
				des = "view's id not set";
			} else {
				// Unlike describeResource, a NotFoundException from these lookups is not caught
				// here and reaches the caller.
				Resources res = GlobalUtil.getResources();
				des = String.format("%s/%s", res.getResourceTypeName(id),
						res.getResourceEntryName(id));
			}
		}
		return des;
	}

	/**
	 * 获取一个资源的描述字符串。通常用于输出日志。
	 * 
	 * @return 形如id/res_name，如果找不到资源id，就是unset/unset。
	 * @see #describeView(View)
	 */
	public static String describeResource(int resId) {
		Resources res = GlobalUtil.getResources();
		String name = "unset";
		String localName = "unset";
		try {
			// When the id is not found, the trace is printed and any name not yet read stays
			// unset, so a failed type lookup gives unset/unset.
			localName = res.getResourceTypeName(resId);
			name = res.getResourceEntryName(resId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return String.format("%s/%s", localName, name);
	}
	
	/**
	 * 获取Activity的内容高度。
	 * @param activity 必定得是需要测量大小的那个Activity
	 */
	public static int getContentHeight(Activity activity) {
		WindowManager wm = activity.getWindowManager();
		Point size = new Point();
		// The content view's top is used as the status bar height; before layout getTop is 0, so
		// the full display height comes back.
		int statusBarHeight = activity.findViewById(android.R.id.content).getTop();
		int contentHeight;
		// Example: a display height of 1920 with a content top of 72 gives 1848.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(size);
			contentHeight = size.y - statusBarHeight;
		} else {
			contentHeight = wm.getDefaultDisplay().getHeight()
					- statusBarHeight;
		}

		return contentHeight;

	}
}
