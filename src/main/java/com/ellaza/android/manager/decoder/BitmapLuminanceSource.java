package com.ellaza.android.manager.decoder;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Adapts an Android Bitmap to ZXing's LuminanceSource by reading every pixel once in the
 * constructor and keeping one byte per pixel, stored row by row.
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];

		bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		for (int index = 0; index < pixels.length; index++) {
			// The cast keeps the low eight bits of each packed ARGB int, which is its blue
			// component.
			luminances[index] = (byte) pixels[index];
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		// Copies width bytes starting at row y's offset, for example y=2 and width 640 start at
		// index 1280; row must hold at least width bytes.
		System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// The stored array itself is returned, so callers share it with this source.
		return luminances;
	}

}
