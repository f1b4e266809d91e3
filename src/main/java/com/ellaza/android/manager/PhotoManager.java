/*
 * Launches system activities to pick an image, take a photo or crop one; each returns through
 * startActivityForResult with the caller's request code. It also deletes images by content URI.
 * The caller supplies the output URIs and handles the results in its own onActivityResult.
 */
package com.ellaza.android.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片管理器：打开相册、调用系统相机、裁剪图片、删除图片
 */
public class PhotoManager {

	private static final class InstanceHolder {
		private static final PhotoManager INSTANCE = new PhotoManager();
	}

	public static PhotoManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private PhotoManager() {
	}

	/**
	 * 打开相册选取图片，结果由 requestCode 返回
	 */
	public void openAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 调用系统相机拍照，照片写入 output
	 */
	public void openCamera(Activity activity, Uri output, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 调用系统裁剪，把 source 裁成 outputX * outputY 的图片写入 output
	 */
	public void cropImage(Activity activity, Uri source, Uri output, int requestCode, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		// These flags let the cropping app read the source URI and write the output URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// 裁剪框的宽高比
		intent.putExtra("aspectX", outputX);
		// Because the aspect equals the output size, 300 by 200 gives a 3:2 crop frame that is
		// then scaled to exactly 300 by 200.
		intent.putExtra("aspectY", outputY);
		// 裁剪后输出图片的宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is written to the output URI instead of coming
		// back inside the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 删除图片：内容 Uri 的图片交给 ContentResolver 删除；文件 Uri 是应用目录里拍照、裁剪写的文件，
	 * 留着（相册选取时随后上传的正是裁剪文件），下次拍照、裁剪时覆盖
	 */
	public void deleteImage(Activity activity, Uri uri) {
		// Null and file-scheme URIs are left alone; any other scheme goes to the content resolver.
		if (uri == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return;
		}
		activity.getContentResolver().delete(uri, null, null);
	}
}
