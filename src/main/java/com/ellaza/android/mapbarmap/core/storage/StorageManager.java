/*
 * Caches one LocalStorage per directory path in a shared instance. Each lookup first checks that
 * the path is still a directory. Lookups and clearing are synchronized on that instance.
 */
package com.ellaza.android.mapbarmap.core.storage;

import java.io.File;
import java.util.HashMap;

/**
 * 本机存储位置的管理
 */
public class StorageManager {
	public static class InstanceHolder {
		public static final StorageManager STORAGE_MANAGER = new StorageManager();
	}

	private final HashMap<String, LocalStorage> storages = new HashMap<String, LocalStorage>();

	/** path 所在的存储；path 不是存在的目录时为 null */
	public static LocalStorage find(String path) {
		return InstanceHolder.STORAGE_MANAGER.get(path);
	}

	private synchronized LocalStorage get(String path) {
		// A path that is no longer a directory is evicted as well as rejected, so if it is
		// recreated later, a lookup builds a new LocalStorage.
		if (path == null || !new File(path).isDirectory()) {
			storages.remove(path);
			return null;
		}
		LocalStorage storage = storages.get(path);
		if (storage == null) {
			storage = new LocalStorage(path);
			storages.put(path, storage);
		}
		return storage;
	}

	/** 存储位置变化后（如新建目录、切换存储）重新查找 */
	public synchronized void refreshStorage() {
		storages.clear();
	}
}
