/*
 * Turns distances, byte counts, views and objects into display or log text. Distances are
 * delegated to GISUtils, and byte counts scale by powers of 1024.
 */
package com.ellaza.android.util;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.util.GISUtils;

import java.util.Locale;

/**
 * 文字格式化：距离、容量、日志里的对象描述
 */
public class FormatUtil {

	public enum DistanceUnit {
		CN, EN
	}

	public static String formatDistance(int meter, DistanceUnit unit) {
		// Any value other than EN, including null, is formatted as CN.
		return GISUtils.formatDistance(meter,
				unit == DistanceUnit.EN ? GISUtils.DistanceUnit.EN : GISUtils.DistanceUnit.CN);
	}

	/**
	 * 字节数 → "512B"、"1.5K"、"20.0M"、"1.20G"
	 */
	public static String formatSize(long bytes) {
		// Boundaries are powers of 1024: 1023 gives "1023B" and 1536 gives "1.5K".
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024L * 1024) {
			// Locale.CHINA fixes the dot as the decimal separator whatever the device locale.
			return String.format(Locale.CHINA, "%.1fK", bytes / 1024.0);
		}
		if (bytes < 1024L * 1024 * 1024) {
			// Rounding can show the next unit's boundary: 1073741823 bytes gives "1024.0M".
			return String.format(Locale.CHINA, "%.1fM", bytes / 1024.0 / 1024);
		}
		return String.format(Locale.CHINA, "%.2fG", bytes / 1024.0 / 1024 / 1024);
	}

	/** 日志用：类名@id(左,上,宽,高) */
	public static String formatView(View view) {
		if (view == null) {
			return "null";
		}
		// The id is shown in hex, so a view without an id (-1) shows "ffffffff".
		return view.getClass().getSimpleName() + "@" + Integer.toHexString(view.getId()) + "("
				+ view.getLeft() + "," + view.getTop() + "," + view.getWidth() + "," + view.getHeight()
				+ ")";
	}

	/** 日志用：简单类名@哈希 */
	public static String toLogString(Object object) {
		if (object == null) {
			return "null";
		}
		// The identity hash ignores any overridden hashCode, so two equal objects still print
		// differently.
		return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
	}

	/** 页面名：简单类名@哈希，页面为空时为 null */
	public static String formatPageName(BasePage page) {
		return page == null ? null : toLogString(page);
	}
}
