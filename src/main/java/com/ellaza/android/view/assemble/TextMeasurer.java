package com.ellaza.android.view.assemble;

import android.graphics.Paint;

/**
 * 文字测量专用类。
 */
public class TextMeasurer {

	/**
	 * 计算文字的宽度，不考虑换行。
	 * 
	 * @param text
	 *            要计算的文字
	 * @param textSize
	 *            字体大小
	 * @return 文字的宽度，不含换行
	 */
	public static float measureTextWidth(String text, int textSize) {
		// A fresh default Paint is made per call, so only the text size affects the result.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
}
