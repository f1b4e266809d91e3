/*
 * Measures one line of text with a Paint and keeps its width and full line height. Empty or null
 * text gives zeros without using the Paint.
 */
package com.ellaza.android.bean.TMCrss;

import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 一行文字测量后的宽度与行高
 */
public class TextLineInfo {

	private float width;
	private float height;

	/**
	 * 空行：宽高为 0
	 */
	public TextLineInfo() {
	}

	public TextLineInfo(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 用画笔测量一行文字；空文字为空行
	 */
	public static TextLineInfo measureSingleLine(String text, Paint paint) {
		if (TextUtils.isEmpty(text)) {
			return new TextLineInfo();
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The height is the font metrics' bottom minus top, the full extent of the font rather
		// than the height of these particular characters, so every non-empty line drawn with one
		// paint gets the same height.
		return new TextLineInfo(paint.measureText(text), fm.bottom - fm.top);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
