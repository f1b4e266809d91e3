package com.ellaza.android.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写、路径和大小显示的工具方法。出错时不抛异常，返回 null/false。
 */
public class FileUtils {
	private static final long ONE_KB = 1024;
	private static final long ONE_MB = ONE_KB * ONE_KB;
	private static final long ONE_GB = ONE_KB * ONE_MB;

	/**
	 * 以 UTF-8 读出整个文件；文件不存在或读取失败时返回 null。
	 */
	public static String toString(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 以 UTF-8 写入（覆盖）文件，需要时创建上级目录。
	 * @return 是否写成功
	 */
	public static boolean toFile(String content, File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 确保目录存在：同名的普通文件会被删除后建成目录。
	 * @return 目录是否存在
	 */
	public static boolean makeSureDir(File dir) {
		if (dir.exists() && !dir.isDirectory()) {
			dir.delete();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.isDirectory();
	}

	public static boolean checkDirExist(String path) {
		return makeSureDir(new File(path));
	}

	/**
	 * 拼接两段路径，中间只保留一个分隔符，如 join("/a/", "/b") 得 "/a/b"。
	 */
	public static String join(String parent, String child) {
		if (parent == null || parent.length() == 0) {
			return child;
		}
		if (child == null || child.length() == 0) {
			return parent;
		}
		boolean parentEnds = parent.endsWith(File.separator);
		boolean childStarts = child.startsWith(File.separator);
		if (parentEnds && childStarts) {
			return parent + child.substring(1);
		}
		if (parentEnds || childStarts) {
			return parent + child;
		}
		return parent + File.separator + child;
	}

	/**
	 * 可读的大小，按整单位取整，如 "1 GB"、"15 MB"、"512 KB"、"100 bytes"。
	 */
	public static String byteCountToDisplaySize(long size) {
		if (size / ONE_GB > 0) {
			return size / ONE_GB + " GB";
		} else if (size / ONE_MB > 0) {
			return size / ONE_MB + " MB";
		} else if (size / ONE_KB > 0) {
			return size / ONE_KB + " KB";
		}
		return size + " bytes";
	}

	public static boolean isDir(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * 路径可读且可写。
	 */
	public static boolean isWRable(String path) {
		File file = new File(path);
		return file.canRead() && file.canWrite();
	}

	/**
	 * 在目录下创建（已有时沿用）文件，需要时创建目录。
	 * @return 文件；创建失败时为 null
	 */
	public static File createFile(String dir, String fileName) {
		File parent = new File(dir);
		if (!makeSureDir(parent)) {
			return null;
		}
		File file = new File(parent, fileName);
		try {
			if (!file.exists() && !file.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * 删除文件或整个目录。
	 */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
