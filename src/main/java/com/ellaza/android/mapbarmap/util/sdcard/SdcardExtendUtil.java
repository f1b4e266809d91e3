package com.ellaza.android.mapbarmap.util.sdcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.path.AppPathUtil;

/**
 * 存储卡扩展工具：在手机内部存储（0）与 SD 卡（1）之间选择应用目录。<br>
 * 选择记在 "sdcard_choose" 文件中，下次启动时生效；本次运行中使用的是启动时的选择
 * （{@link #getCurrentChooseState()}）。所选的 SD 卡不可用时使用内部存储。
 */
public class SdcardExtendUtil {

	private static final String PREFS = "sdcard_choose";
	private static final String KEY_CHOOSE = "cache_choose_state";

	/** 本次运行中使用的存储位置，第一次用到时读取 */
	private static int currentState = -1;

	private static SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 已选择的存储位置：0 内部存储，1 SD 卡 */
	public static int getCacheChooseState() {
		return prefs().getInt(KEY_CHOOSE, 0);
	}

	/** 选择存储位置，下次启动时生效 */
	public static void setCacheChooseState(int state) {
		prefs().edit().putInt(KEY_CHOOSE, state).commit();
	}

	/** 本次运行中使用的存储位置：0 内部存储，1 SD 卡 */
	public static synchronized int getCurrentChooseState() {
		if (currentState < 0) {
			currentState = getCacheChooseState() == 1 && SdcardUtil.isExsitsSdcard2() ? 1 : 0;
		}
		return currentState;
	}

	/** 内部存储的根目录（不以 "/" 结尾） */
	private static String getSdcardPathInNoSlash() {
		return noSlash(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** SD 卡的根目录（不以 "/" 结尾），没有 SD 卡时为内部存储的根目录 */
	private static String getSdcardPathOutNoSlash() {
		String path = AppPathUtil.getSecondaryStoragePath();
		return path == null ? getSdcardPathInNoSlash() : noSlash(path);
	}

	private static String noSlash(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	/** 当前存储卡的根目录（不以 "/" 结尾） */
	public static String getSdcardPathNoSlash() {
		return getCurrentChooseState() == 1 ? getSdcardPathOutNoSlash() : getSdcardPathInNoSlash();
	}

	/** 当前存储卡上的应用目录（以 "/" 结尾） */
	public static String getSdcardMapbarPath() {
		return getSdcardPathNoSlash() + SdcardUtil.productPath;
	}

	/** 内部存储上的应用目录 */
	public static String getSdcardMapbarPathIn() {
		return getSdcardPathInNoSlash() + SdcardUtil.productPath;
	}

	/** SD 卡上的应用目录 */
	public static String getSdcardMapbarPathOut() {
		return getSdcardPathOutNoSlash() + SdcardUtil.productPath;
	}

	/** 当前存储卡上的旧版应用目录 */
	public static String getSdcardMapbarOldPath() {
		return getSdcardPathNoSlash() + SdcardUtil.oldProductPath;
	}

	/** 当前存储卡是否可用 */
	public static boolean isExsitsSdcard() {
		return getCurrentChooseState() == 1 ? SdcardUtil.isExsitsSdcard2() : SdcardUtil.isExsitsSdcard();
	}

	/** 是否有可管理的 SD 卡（可以把数据放到 SD 卡上） */
	public static boolean isExsitsApp2sd() {
		return SdcardUtil.isExsitsSdcard() && SdcardUtil.isExsitsSdcard2();
	}

	/** 当前存储卡的剩余空间（字节） */
	public static long getSdcardAvailableSize() {
		return getCurrentChooseState() == 1 ? getSdcardAvailableSizeOut() : getSdcardAvailableSizeIn();
	}

	/** 内部存储的剩余空间（字节） */
	public static long getSdcardAvailableSizeIn() {
		return SdcardUtil.getSdcardAvailSize();
	}

	/** SD 卡的剩余空间（字节） */
	public static long getSdcardAvailableSizeOut() {
		return SdcardUtil.getSdcard2AvailSize();
	}
}
