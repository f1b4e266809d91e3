/*
 * Resolves the app's storage directories from a storage choice kept in private preferences.
 * getRootPath chooses the root: index 2 with a non-empty custom path uses that path, index 1 uses
 * the second card when one is found, and every other case uses primary storage. The app directory
 * is that root plus "mapbar/", and data, cache and other subdirectories append to it. Each call
 * reads preferences afresh, so a changed setting takes effect on the next call; many public
 * methods are aliases that return the same path.
 */
package com.ellaza.android.util.path;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ellaza.android.mapbarmap.core.storage.LocalStorage;
import com.ellaza.android.mapbarmap.core.storage.StorageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;

/**
 * 应用在存储卡上的目录。
 * 存储位置：0 主存储（内置卡），1 第二存储（外置卡），2 自定义路径；记在 "app_path" 文件中。
 * 所有返回的目录都以 "/" 结尾。
 */
public class AppPathUtil {

	private static final String PREFS = "app_path";
	private static final String KEY_STORAGE_INDEX = "storage_index";
	private static final String KEY_CUSTOM_PATH = "custom_path";
	/** 应用目录名 */
	private static final String APP_DIR = "mapbar/";

	/**
	 * Opened on every call through the application context in private mode.
	 */
	private static SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String slash(String path) {
		// Appends a slash only when missing: "/sdcard" becomes "/sdcard/", while "/sdcard/" is
		// returned unchanged.
		return path.endsWith("/") ? path : path + "/";
	}

	// ---------------- 存储位置 ----------------

	public static int getStorageIndex() {
		return prefs().getInt(KEY_STORAGE_INDEX, 0);
	}

	public static void setStorageIndex(int index) {
		// commit writes synchronously, so the next getStorageIndex already sees the new value.
		prefs().edit().putInt(KEY_STORAGE_INDEX, index).commit();
	}

	public static int getCurrentStorageType() {
		return getStorageIndex();
	}

	public static int getStorageType() {
		return getStorageIndex();
	}

	public static String getPrimaryStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 第二块存储卡的根目录，没有时为 null
	 */
	public static String getSecondaryStoragePath() {
		// getExternalFilesDirs gives one app-specific directory per storage volume, index 0 being
		// primary; an entry can be null when its volume is unavailable.
		File[] dirs = GlobalUtil.getContext().getExternalFilesDirs(null);
		if (dirs == null || dirs.length < 2 || dirs[1] == null) {
			return null;
		}
		String path = dirs[1].getAbsolutePath();
		// Cuts the app-specific suffix to reach the card root, e.g.
		// "/storage/X/Android/data/app/files" gives "/storage/X"; if the marker is absent or at
		// position 0 the whole path is returned.
		int index = path.indexOf("/Android/data/");
		return index > 0 ? path.substring(0, index) : path;
	}

	/** internal 为 true 时主存储（内置卡），否则第二存储；不可用时为 null */
	public static LocalStorage getLocalStorage(boolean internal) {
		return StorageManager.find(internal ? getPrimaryStoragePath() : getSecondaryStoragePath());
	}

	public static LocalStorage getStorage(boolean internal) {
		return getLocalStorage(internal);
	}

	public static void setCustomPath(String path) {
		prefs().edit().putString(KEY_CUSTOM_PATH, path).commit();
	}

	public static String getCustomPath() {
		// The empty default means no custom path, which isCustomPathEnabled reports as false.
		return prefs().getString(KEY_CUSTOM_PATH, "");
	}

	public static boolean isCustomPathEnabled() {
		return getCustomPath().length() > 0;
	}

	/** 自定义路径下的应用目录 */
	public static String getCustomTargetPath() {
		return slash(getCustomPath()) + APP_DIR;
	}

	/**
	 * 当前存储位置的根目录；所选位置不可用时用主存储
	 */
	public static String getRootPath() {
		int index = getStorageIndex();
		// Index 2 without a custom path, index 1 without a second card, and any other stored value
		// all fall through to primary storage.
		if (index == 2 && isCustomPathEnabled()) {
			return slash(getCustomPath());
		}
		if (index == 1) {
			String secondary = getSecondaryStoragePath();
			if (secondary != null) {
				return slash(secondary);
			}
		}
		return slash(getPrimaryStoragePath());
	}

	// ---------------- 应用目录 ----------------

	public static String getAppPath() {
		// Follows getRootPath, so the result moves with the stored storage choice.
		return getRootPath() + APP_DIR;
	}

	public static String getBasePath() {
		return getAppPath();
	}

	public static String getAppRootPath() {
		return getAppPath();
	}

	public static String getAppDir() {
		return getAppPath();
	}

	public static String getRootDir() {
		return getAppPath();
	}

	public static String getPath() {
		return getAppPath();
	}

	public static String getSdcardPath() {
		return getAppPath();
	}

	public static String getMapbarPath() {
		return getAppPath();
	}

	/** 主存储上的应用目录 */
	public static String getInnerPath() {
		return slash(getPrimaryStoragePath()) + APP_DIR;
	}

	/** 第二存储上的应用目录，没有第二存储时为 null */
	public static String getOuterPath() {
		String secondary = getSecondaryStoragePath();
		// Built directly from the second card, ignoring the stored choice.
		return secondary == null ? null : slash(secondary) + APP_DIR;
	}

	/** 导航数据目录 */
	public static String getDataDir() {
		return getAppPath() + "data/";
	}

	public static String getDataPath() {
		return getDataDir();
	}

	public static String getMainPath() {
		return getDataDir();
	}

	public static String getToyotaRootPath() {
		return getAppPath() + "toyota/";
	}

	public static String getCacheDir() {
		return getAppPath() + "cache/";
	}

	/**
	 * 建立应用目录、数据目录和缓存目录
	 */
	public static void initDirectories() {
		// mkdirs also creates missing parents, so each line works whether or not the app directory
		// already exists.
		new File(getAppPath()).mkdirs();
		new File(getDataDir()).mkdirs();
		new File(getCacheDir()).mkdirs();
	}
}
