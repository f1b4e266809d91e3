package com.ellaza.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 剪贴板工具
 */
public class ClipboardHelper {

	/**
	 * 把文字复制到系统剪贴板
	 */
	public static void copyText(String text) {
		ClipboardManager clip = (ClipboardManager) GlobalUtil.getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		clip.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
