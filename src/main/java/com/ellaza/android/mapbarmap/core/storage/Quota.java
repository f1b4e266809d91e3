/*
 * Reports the total and usable bytes of the file system holding a directory, read fresh from File
 * on every call.
 */
package com.ellaza.android.mapbarmap.core.storage;

import java.io.File;

/**
 * 存储空间的容量，每次读取时计算
 */
public class Quota {
	private final File root;

	Quota(File root) {
		this.root = root;
	}

	/** 总空间（字节） */
	public long getTotalSpace() {
		return root.getTotalSpace();
	}

	/** 可用空间（字节） */
	public long getFreeSpace() {
		return root.getUsableSpace();
	}
}
