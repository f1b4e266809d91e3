/*
 * Converts sizes with the DisplayMetrics of GlobalUtil's resources, so GlobalUtil.setContext must
 * run first. The class also classifies the screen as landscape or square, inflates
 * orientation-specific layouts, packs list item types together with orientation, and computes text
 * baselines and centered rectangles. The square result is computed once and cached in a static
 * field; layoutHeight is whatever changeDensityForHeight last stored.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ellaza.android.util.OrientationUtil;

/**
 * 布局工具：尺寸换算（按实际屏幕 DisplayMetrics）、横竖屏/方屏判断、文字基线与居中计算。
 */
public class LayoutUtils {

	/** 长边与短边之比小于此值视为方屏 */
	private static final float SQUARE_RATIO = 1.4f;

	/**
	 * This stays null until first computed. judgeSquare also overwrites it on every call, so
	 * calling it with another context replaces the cached answer.
	 */
	private static Boolean square;
	/** 主界面当前的宽高（由 changeDensityForHeight 之前的布局回调更新）；0 表示取屏幕尺寸 */
	private static int layoutHeight = 0;

	private static Resources res() {
		return GlobalUtil.getResources();
	}

	private static DisplayMetrics metrics() {
		return res().getDisplayMetrics();
	}

	public static int getPxByDimens(int dimenId) {
		return res().getDimensionPixelSize(dimenId);
	}

	public static int getPxByDimens(Resources resources, int dimenId) {
		return resources.getDimensionPixelSize(dimenId);
	}

	public static int getColorById(int colorId) {
		return res().getColor(colorId);
	}

	public static int dp2px(float dp) {
		// Adding 0.5 before truncation rounds positive values to nearest. At density 1.5, 10 dp
		// gives 15.0 and so 15; 1 dp gives 1.5 + 0.5 and so 2.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
	}

	public static int px2dp(float px) {
		// Rounds the same way: 25 px at density 1.5 is 16.67, plus 0.5 truncates to 17.
		return (int) (px / metrics().density + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
	}

	/** 取整，小数部分舍去 */
	public static int px2sp(float px) {
		return (int) (px / metrics().scaledDensity);
	}

	/**
	 * @return {宽, 高}，单位像素
	 */
	public static int[] getScreenWH() {
		DisplayMetrics dm = metrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	// ---------------- 横竖屏 ----------------

	public static boolean isRealLandscape() {
		return res().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 横屏或方屏都按“非竖屏”布局
	 */
	public static boolean isNotPortrait() {
		return isRealLandscape() || isSquare();
	}

	public static boolean isSquare() {
		if (square == null) {
			// Requires GlobalUtil's context to be set.
			square = judgeSquare(GlobalUtil.getContext());
		}
		return square;
	}

	/**
	 * 按屏幕长短边之比判断是否方屏
	 */
	public static boolean judgeSquare(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		// Avoids dividing by zero when the metrics are not yet valid.
		if (shortSide <= 0) {
			return false;
		}
		// For example, 1280x800 gives 1.6, which is not square; 1024x768 gives about 1.33, which
		// is square.
		square = (float) longSide / shortSide < SQUARE_RATIO;
		return square;
	}

	/**
	 * 主界面尺寸变化时调用：记录可用高度（方屏取高，其余取短边）。
	 * 尺寸换算始终使用系统实际的 DisplayMetrics。
	 */
	public static void changeDensityForHeight(int height) {
		layoutHeight = height;
	}

	public static int getLayoutHeight() {
		// Falls back to the screen's short side while no positive height has been recorded.
		return layoutHeight > 0 ? layoutHeight : Math.min(getScreenWH()[0], getScreenWH()[1]);
	}

	public static void setFullScreen(boolean fullScreen) {
		Activity activity = GlobalUtil.getMainActivity();
		if (activity == null) {
			return;
		}
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 按当前方向选用竖屏或横屏布局
	 */
	public static View inflate(int portraitLayout, int landscapeLayout, ViewGroup root) {
		// Orientation comes from OrientationUtil rather than from isRealLandscape or isNotPortrait
		// in this class.
		int layout = OrientationUtil.isLandscape() ? landscapeLayout : portraitLayout;
		// With a non-null root, the inflated view is attached to it and root is returned; with
		// null, the new view itself is returned.
		return LayoutInflater.from(GlobalUtil.getContext()).inflate(layout, root);
	}

	/**
	 * 列表项类型与横竖屏合成一个类型：type * 2 + (横屏 ? 1 : 0)
	 */
	public static int landPortItemType(int type, boolean landscape) {
		// For example, type 3 gives 7 in landscape and 6 in portrait. type must be non-negative
		// for sourceItemType to invert it.
		return type * 2 + (landscape ? 1 : 0);
	}

	/**
	 * landPortItemType 的逆运算，取回原类型
	 */
	public static int sourceItemType(int itemType) {
		// Integer division drops the orientation bit: 7 / 2 = 3.
		return itemType / 2;
	}

	// ---------------- 文字 ----------------

	public static int textHeight(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// ascent is negative, so this is the full height: ascent -20 and descent 5 give 25.
		return fm.descent - fm.ascent;
	}

	/** 基线到文字顶部（ascent）的距离 */
	public static int distanceOfBaselineAndTop(Paint paint) {
		return -paint.getFontMetricsInt().ascent;
	}

	/** 基线到文字底部（descent）的距离 */
	public static int distanceOfBaselineAndBottom(Paint paint) {
		return paint.getFontMetricsInt().descent;
	}

	/**
	 * 文字垂直居中时基线相对中心线的偏移：centerY + 返回值 即基线
	 */
	public static int distanceOfBaselineAndCenterY(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// With ascent -20 and descent 5, the result is 25 / 2 - 5 = 12 - 5 = 7. Drawing at centerY
		// + 7 puts the text's middle on centerY.
		return (fm.descent - fm.ascent) / 2 - fm.descent;
	}

	// ---------------- 居中 ----------------

	/**
	 * 把 target 移到 bounds 中间。
	 * @param orientation 0：水平和垂直都居中；1：只水平居中；2：只垂直居中
	 */
	public static void getCenter(Rect bounds, Rect target, int orientation) {
		getCenter(bounds.left, bounds.top, bounds.right, bounds.bottom, target, orientation);
	}

	public static void getCenter(int left, int top, int right, int bottom, Rect target, int orientation) {
		int width = target.width();
		int height = target.height();
		int x = target.left;
		int y = target.top;
		if (orientation == 0 || orientation == 1) {
			// target keeps its size, and odd leftover space rounds toward zero: with bounds 0..101
			// and width 50, x = 25.
			x = left + (right - left - width) / 2;
		}
		if (orientation == 0 || orientation == 2) {
			y = top + (bottom - top - height) / 2;
		}
		// offsetTo moves without resizing. Any other orientation value leaves target where it was.
		target.offsetTo(x, y);
	}
}
