package com.ellaza.android.mapbarmap.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 位图工具：以高质量（ARGB_8888，不抖动）解码，缩放，裁成圆形。
 */
public class BitmapUtil {

	private static BitmapFactory.Options hpOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = false;
		return options;
	}

	/** 以高质量解码资源图片，解码失败时为 null */
	public static Bitmap decodeResourceWithHP(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id, hpOptions());
	}

	/** 以高质量解码输入流，解码失败时为 null */
	public static Bitmap decodeStreamWithHP(InputStream is) {
		if (is == null) {
			return null;
		}
		return BitmapFactory.decodeStream(is, null, hpOptions());
	}

	/** 缩放到指定的宽高 */
	public static Bitmap createScaleBitmap(Bitmap src, int width, int height, boolean filter) {
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, width, height, filter);
	}

	/**
	 * 裁成直径为 size 的圆形：图片按短边缩放到 size，居中裁剪，圆外透明。
	 */
	public static Bitmap createCircleBitmap(Bitmap src, int size) {
		if (src == null || size <= 0) {
			return src;
		}
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = (float) size / Math.min(src.getWidth(), src.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((size - src.getWidth() * scale) / 2f, (size - src.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return out;
	}

	/**
	 * 在底图上写字：文字水平居中、垂直居中，再按 (dx, dy) 偏移；字号与偏移按 dpi / 160 缩放。
	 *
	 * @param color 文字颜色
	 * @param textSize 字号（160 dpi 下的像素）
	 */
	public static Drawable drawStr(String text, Bitmap bg, int color, int textSize, Typeface typeface,
			int dx, int dy, Bitmap.Config config, int dpi) {
		float density = dpi / 160f;
		Bitmap out = bg.copy(config, true);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize * density);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = out.getWidth() / 2f + dx * density;
		float y = out.getHeight() / 2f - (fm.ascent + fm.descent) / 2f + dy * density;
		canvas.drawText(text, x, y, paint);
		return new BitmapDrawable(GlobalUtil.getResources(), out);
	}
}
