/*
 * Pairs a directory path with a Quota for that directory; instances are created within this
 * package by StorageManager.
 */
package com.ellaza.android.mapbarmap.core.storage;

import java.io.File;

/**
 * 本机的一个存储位置（目录）
 */
public class LocalStorage {
	private final String path;
	private final Quota quota;

	LocalStorage(String path) {
		this.path = path;
		this.quota = new Quota(new File(path));
	}

	public String getPath() {
		return path;
	}

	public Quota getQuota() {
		return quota;
	}
}
