/*
 * Writes a bitmap as PNG to fixed paths under external storage and hands text plus that image to
 * the system share chooser. shareImage saves the bitmap first and attaches it as a stream only if
 * the save succeeded, so a failed write still shares the text. Each share overwrites the same
 * share_pic.png file.
 */
package com.ellaza.android.mapbarmap.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图片：截图保存为文件，并交给系统的分享界面发送。
 */
public class ShareFactoryUtil {

	/**
	 * Evaluated once when the class loads, so both public paths keep the storage root seen at that
	 * moment.
	 */
	private static final String SHARE_DIR = Environment.getExternalStorageDirectory().getPath() + "/ellaza/share/";

	/** 分享用的图片 */
	public static final String SHAREPIC_PATH = SHARE_DIR + "share_pic.png";

	/** 编辑中的临时图片 */
	public static final String SHAREPIC_TEMP_PATH = SHARE_DIR + "share_pic_temp.png";

	public static void saveBitmap(Bitmap bitmap) throws IOException {
		saveBitmap(bitmap, SHAREPIC_PATH);
	}

	/**
	 * 以 PNG 保存到 path，目录不存在时创建
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// The exists check keeps an already present directory from being treated as a mkdirs
		// failure.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 分享文字和图片：图片保存为分享文件后，由系统的分享界面选择发送方式。
	 */
	public static void shareImage(ShareType type, Context context, String message, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		if (bitmap != null) {
			try {
				saveBitmap(bitmap, SHAREPIC_PATH);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SHAREPIC_PATH)));
				// The type switches to image/png only after the file is written; on IOException
				// the intent stays text/plain with no stream.
				intent.setType("image/png");
			} catch (IOException e) {
				// 图片保存失败时只分享文字
			}
		}
		Intent chooser = Intent.createChooser(intent, null);
		// Required because context may not be an Activity, and starting an activity from a
		// non-Activity context needs a new task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
