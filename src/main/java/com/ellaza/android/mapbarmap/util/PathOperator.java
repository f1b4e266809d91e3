package com.ellaza.android.mapbarmap.util;

/**
 * 路径、网址的拆分
 */
public class PathOperator {

	/**
	 * 文件名：最后一个 "/" 之后的部分（去掉网址的 "?" 参数），没有 "/" 时为整个字符串
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return getAfterLastTagString(path, "/", false);
	}

	/**
	 * 目录名：到最后一个 "/" 为止（含 "/"），没有 "/" 时为 ""
	 */
	public static String getPathName(String fullName) {
		if (fullName == null) {
			return null;
		}
		int index = fullName.lastIndexOf('/');
		return index < 0 ? "" : fullName.substring(0, index + 1);
	}

	/**
	 * 最后一个 tag 之后的部分；没有 tag 时为整个字符串
	 *
	 * @param includeTag 结果是否以 tag 开头
	 */
	public static String getAfterLastTagString(String str, String tag, boolean includeTag) {
		if (str == null) {
			return null;
		}
		int index = str.lastIndexOf(tag);
		if (index < 0) {
			return str;
		}
		return str.substring(includeTag ? index : index + tag.length());
	}
}
