package com.ellaza.android.overlay;

import android.graphics.PointF;

/**
 * Plain data holder. Every field is public and starts as null or zero.
 */
public class GLAnnotIconInfo {
	/** 图标 id */
	public int iconId;
	/**
	 * 图片占位点
	 */
	public PointF iconPvoit;
	/**
	 * 文字
	 */
	public String iconText;
	/**
	 * 字体颜色
	 */
	public int iconTextColor;
	/**
	 * 如果有文字描述，它的位置
	 */
	public PointF iconTextPvoit;
	/**
	 * 如果没有Popup提示框显的图片位置
	 */
	public PointF tipPvoit;
}
