package com.ellaza.android.framework.util;

import com.ellaza.android.util.FileNameUtil;

/**
 * MD5 摘要
 */
public class MD5Util {

	/** 文字（UTF-8）的 MD5，32 位小写十六进制 */
	public static String getMD5String(String text) {
		return FileNameUtil.digest(text);
	}
}
