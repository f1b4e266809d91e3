/*
 * Turns a picture Uri into a file path. File Uris and Uris without a scheme give their path
 * directly, content Uris are looked up in the media store data column, and any other scheme gives
 * null.
 */
package com.ellaza.android.manager.decoder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图的 Uri 转成本地文件路径
 */
public class PictureDecoder {

	/**
	 * @return 图片文件路径，取不到时为 null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String path = null;
			Cursor cursor = null;
			// Any failure during the query is printed and gives a null path. The cursor is closed
			// in every case.
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A negative index means the result has no data column, so the path stays
					// null.
					if (index >= 0) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return path;
		}
		return null;
	}
}
