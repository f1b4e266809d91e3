/*
 * Collects stateless bitmap helpers: decoding with hpOptions (ARGB_8888, no dither), bounds-first
 * sampled decoding, scaling, circle and rounded-corner masks, drawing centred text onto a copy,
 * JPEG saving and guarded recycling. Most helpers return the input unchanged, or null, on null or
 * non-positive sizes instead of throwing. The mask and text helpers draw into new bitmaps and
 * leave the source as it was, so callers hold both.
 */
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

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具：以高质量（ARGB_8888，不抖动）解码，按尺寸采样解码，缩放，裁成圆形或圆角，保存与回收。
 */
public class BitmapUtil {

	/**
	 * A fresh Options each call, because decodeSampledStream sets inSampleSize on the returned
	 * object and a shared one would carry that into later decodes.
	 */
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
		// Non-positive sizes return src itself, so the result and src can be the same object.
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
		// Scaling by the shorter side makes the image cover the square; e.g. a 200×100 source with
		// size 50 gives scale 0.5, a 100×50 image and a translate of (-25, 0), cropping 25 px from
		// each side.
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
		// e.g. dpi 240 gives density 1.5, so textSize 12 draws at 18 px and dx 4 moves 6 px.
		float density = dpi / 160f;
		// Copying as mutable keeps bg unchanged and gives a bitmap that Canvas can draw into.
		Bitmap out = bg.copy(config, true);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize * density);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = out.getWidth() / 2f + dx * density;
		// ascent is negative, so subtracting half of ascent+descent lowers the baseline just
		// enough to put the text's vertical middle on the bitmap's centre.
		float y = out.getHeight() / 2f - (fm.ascent + fm.descent) / 2f + dy * density;
		canvas.drawText(text, x, y, paint);
		return new BitmapDrawable(GlobalUtil.getResources(), out);
	}

	/**
	 * 按最大宽高采样解码：先只读尺寸，取不小于 1 的 2 的幂作采样率，使结果不超过 maxX × maxY。
	 */
	public static Bitmap decodeSampledStream(InputStream is, int maxX, int maxY) {
		if (is == null) {
			return null;
		}
		BufferedInputStream in = new BufferedInputStream(is, 64 * 1024);
		// The mark lets the stream rewind after the bounds-only pass; if that pass reads past 64
		// KB the mark is lost and reset throws.
		in.mark(64 * 1024);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		try {
			in.reset();
		} catch (IOException e) {
			// 标记已失效（图片头过大），无法回读
			return null;
		}
		int sample = sampleSize(options.outWidth, options.outHeight, maxX, maxY);
		// A fresh full-quality Options is needed because the first one has inJustDecodeBounds set.
		options = hpOptions();
		options.inSampleSize = sample;
		return BitmapFactory.decodeStream(in, null, options);
	}

	/** 解码输入流，并缩放到 width × height；解码失败时为 null */
	public static Bitmap decodeStream(InputStream is, int width, int height) {
		Bitmap src = decodeStreamWithHP(is);
		if (src == null) {
			return null;
		}
		// Returns the decoded bitmap as is when it already has the requested size, avoiding a
		// second allocation.
		if (src.getWidth() == width && src.getHeight() == height) {
			return src;
		}
		return createScaleBitmap(src, width, height, true);
	}

	/** 解码 Base64 编码的图片，内容不合法时为 null */
	public static Bitmap decodeBase64(String base64) {
		if (base64 == null) {
			return null;
		}
		// 允许带 "data:image/png;base64," 之类的前缀
		int comma = base64.indexOf(',');
		// Text before the first comma is stripped only when the string starts with "data:"; plain
		// Base64 is decoded as given.
		if (base64.startsWith("data:") && comma > 0) {
			base64 = base64.substring(comma + 1);
		}
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			// Bytes that decode as Base64 but are not an image make decodeByteArray return null
			// rather than throw.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 裁成圆角矩形，角半径为 radius 像素；半径为边长一半时即为圆形 */
	public static Bitmap toRoundBitmap(Bitmap src, float radius) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was drawn, so the
		// corners outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return out;
	}

	/** 以 JPEG 保存到 dir/fileName，quality 为 0～100；成功时为 true */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String dir, String fileName) {
		if (bitmap == null || dir == null || fileName == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}

	/** 回收未回收的位图 */
	public static void recycle(Bitmap bitmap) {
		// The isRecycled check makes repeated calls on the same bitmap harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private static int sampleSize(int width, int height, int maxX, int maxY) {
		int sample = 1;
		if (maxX <= 0 || maxY <= 0) {
			return sample;
		}
		// Doubles until both sides fit; e.g. 4000×3000 with max 1000×1000 goes 1, 2, 4 and stops
		// at 4 (1000×750). A non-positive limit returns 1, decoding at full size.
		while (width / sample > maxX || height / sample > maxY) {
			sample *= 2;
		}
		return sample;
	}
}
