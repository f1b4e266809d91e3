package com.ellaza.android.mapbarmap.datastore.util;

import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * CRC 校验工具类
 */
public class CrcUtil {

	/**
	 * 给输入流套上 CRC32 校验：读完后由返回的 CheckedInputStream 的 getChecksum() 取得校验值
	 */
	public static CheckedInputStream doCheck32sum(InputStream input) {
		return new CheckedInputStream(input, new CRC32());
	}
}
