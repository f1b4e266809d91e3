/*
 * Static helpers for density conversion, screen size, copying a screenshot bitmap, distance text,
 * and province and nearby-category data kept elsewhere.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ellaza.android.framework.Global;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 常用工具：dp 换算、屏幕尺寸、截图背景、距离文字。
 */
public class Utility {

	/** 省份城市信息（资源 city_list 的各项） */
	private static String[] proviceInfo;

	/** dp 转像素（四舍五入） */
	public static int dipTopx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 truncates to 28.
		return (int) (dp * density + 0.5f);
	}

	/** 屏幕的宽和高（像素） */
	public static int[] getScreenWH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 由截图生成背景图：复制一份（截图的缓存随后会被释放），截图为空时为 null */
	public static Bitmap getBitmapBg(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		// getConfig can return null, and ARGB_8888 is used in that case. The copy is immutable
		// because the second argument is false.
		Bitmap.Config config = bm.getConfig() != null ? bm.getConfig() : Bitmap.Config.ARGB_8888;
		return bm.copy(config, false);
	}

	/** 距离文字：不足 1000 米为“N米”，否则为最多一位小数的“N公里” */
	public static String formatKM(double meter) {
		if (meter < 1000) {
			// Truncates: 999.9 shows as 999米.
			return (int) meter + "米";
		}
		// The pattern "0.#" keeps at most one decimal and drops a trailing zero, using half-even
		// rounding. 1500 gives 1.5公里, 2000 gives 2公里, and 1250 gives 1.2公里.
		return new DecimalFormat("0.#").format(meter / 1000) + "公里";
	}

	/** 保存省份城市信息 */
	public static void initProviceInfo(String[] strings) {
		proviceInfo = strings;
	}

	/** 周边分类列表（初始化周边信息时缓存在 grid_data 下），尚未取得时为 null */
	@SuppressWarnings("unchecked")
	public static List<InfoTypeObject> getNearbyTypeInfo() {
		return (List<InfoTypeObject>) Global.getData("grid_data");
	}
}
