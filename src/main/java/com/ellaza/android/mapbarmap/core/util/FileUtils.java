/*
 * Static helpers that join paths, format byte counts, read and write whole files as UTF-8 text,
 * and create or delete directories. I/O failures are printed and turned into null or false rather
 * than thrown.
 */
package com.ellaza.android.mapbarmap.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件与路径的工具
 */
public class FileUtils {
	private static final String CHARSET = "UTF-8";

	/** 连接两段路径，中间只留一个 "/" */
	public static String join(String parent, String child) {
		if (parent == null || parent.length() == 0) {
			return child;
		}
		if (child == null || child.length() == 0) {
			return parent;
		}
		boolean a = parent.endsWith("/");
		boolean b = child.startsWith("/");
		// join("a/", "/b") and join("a", "b") both give "a/b", and a null or empty side returns
		// the other side unchanged.
		if (a && b) {
			return parent + child.substring(1);
		}
		return a || b ? parent + child : parent + "/" + child;
	}

	/** 字节数显示为 "12.5 MB" 这样的文字 */
	public static String byteCountToDisplaySize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 while at least 1024 remains, stopping at TB: 1536 gives "1.5 KB" and
		// 13107200 gives "12.5 MB". Negative sizes stay in bytes.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// At most one decimal is kept and a trailing zero is dropped, so 1075 bytes prints "1 KB".
		return new DecimalFormat("0.#").format(value) + " " + units[unit];
	}

	/** 读出文件的全部文字；读不到时为 null */
	public static String toString(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Bytes are gathered first and decoded once as UTF-8, so multi-byte characters split
			// across buffer reads come out whole.
			return out.toString(CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** 把文字写入文件（覆盖）；成功返回 true */
	public static boolean toFile(String content, File file) {
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			// Missing parent directories are made first; if that fails, opening the stream throws
			// and false is returned.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			// content must not be null. It is written as UTF-8 and replaces any existing file.
			out.write(content.getBytes(CHARSET));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}

	public static boolean isDir(String path) {
		return path != null && new File(path).isDirectory();
	}

	/** 目录可读可写 */
	public static boolean isWRable(String path) {
		File file = new File(path);
		return file.canRead() && file.canWrite();
	}

	/** 目录不存在时建立它 */
	public static boolean checkDirExist(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 确保目录存在；成功返回 true */
	public static boolean makeSureDir(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 删除文件或目录（连同其中的内容） */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// listFiles is null for a plain file, which ends the recursion. Children go first because
		// File.delete fails on a non-empty directory. The result reports only whether the top file
		// itself was deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** 在 dir 下建立文件 fileName（目录不存在时先建立）；失败时为 null */
	public static File createFile(String dir, String fileName) {
		// The result is not checked; if the directory could not be made, createNewFile throws and
		// null is returned.
		checkDirExist(dir);
		File file = new File(dir, fileName);
		try {
			// An existing file is returned as it is, not emptied.
			if (!file.exists() && !file.createNewFile()) {
				return null;
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
