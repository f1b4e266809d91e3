/*
 * Maps legacy map-data item IDs (DAT and PVF names) to newer data-item IDs in both directions, and
 * offers small file, keyboard and restart helpers. The four maps stay empty until initIds fills
 * them from three parallel arrays, so initIds must run before any getter is used. The getters
 * return the shared map objects themselves, so a change made by one caller is seen by every other
 * caller. copyAssetJsonFile streams an asset into a file through copyFile, and readFileString
 * reads a file back as UTF-8 text. closeInput and restartApplication both rely on the running
 * MainActivity instance.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * @desc 数据下载工具类
 */
public class Util {
	/**
	 * 刷新数据UI的间隔
	 */
	public static final int timeSpacing = 400;

	/**
	 * 老的原始PVF的ID和新的数据项的ID映射
	 */
	private static HashMap<String, String> oldPvf2NewDataIds = new HashMap<String, String>();
	private static HashMap<String, String> new2OldPvfDataIds = new HashMap<String, String>();

	/**
	 * 老的原始DAT的ID和新的数据项的ID映射
	 */
	private static HashMap<String, String> oldDat2NewDataIds = new HashMap<String, String>();
	private static HashMap<String, String> new2OldDatDataIds = new HashMap<String, String>();

	/**
	 * DAT的数据项ID
	 */
	private static String[] oldDatDataIds = new String[] { "cn.base.ca2", "cn.base.dat.free",

			"cn.henan.dat", "cn.2zhejiang.dat", "cn.heilongjiang.dat", "cn.0shanghai.dat", "cn.hainan.dat",
			"cn.anhui.dat", "cn.jilin.dat", "cn.gansu.dat", "cn.shan3xi.dat", "cn.guangxi.dat", "cn.guizhou.dat",
			"cn.xianggang.dat", "cn.shandong.dat", "cn.1chongqing.dat", "cn.neimenggu.dat", "cn.liaoning.dat",
			"cn.qinghai.dat", "cn.2guangdong.dat", "cn.1tianjin.dat", "cn.hubei.dat", "cn.xizang.dat", "cn.sichuan.dat",
			"cn.xinjiang.dat", "cn.jiangsu.dat", "cn.hunan.dat", "cn.jiangxi.dat", "cn.ningxia.dat", "cn.hebei.dat",
			"cn.aomen.dat", "cn.fujian.dat", "cn.yunnan.dat", "cn.0beijing.dat", "cn.shanxi.dat"

	};

	/**
	 * 和上面的DAT对应的新数据项ID
	 */
	private static String[] newDataIds = new String[] { "cn.cmr", "cn.base", "cn.henan", "cn.2zhejiang",
			"cn.heilongjiang", "cn.0shanghai", "cn.hainan", "cn.anhui", "cn.jilin", "cn.gansu", "cn.shan3xi",
			"cn.guangxi", "cn.guizhou", "cn.xianggang", "cn.shandong", "cn.1chongqing", "cn.neimenggu", "cn.liaoning",
			"cn.qinghai", "cn.2guangdong", "cn.1tianjin", "cn.hubei", "cn.xizang", "cn.sichuan", "cn.xinjiang",
			"cn.jiangsu", "cn.hunan", "cn.jiangxi", "cn.ningxia", "cn.hebei", "cn.aomen", "cn.fujian", "cn.yunnan",
			"cn.0beijing", "cn.shanxi"

	};
	
	/**
	 * PVF的数据项ID
	 */
	private static String[] oldPvfDataIds = new String[] { "cn.base.cmr.free", "cn.base.dat.free",

			"cn.henan.pvf.free", "cn.2zhejiang.pvf.free", "cn.heilongjiang.pvf.free", "cn.0shanghai.pvf.free",
			"cn.hainan.pvf.free", "cn.anhui.pvf.free", "cn.jilin.pvf.free", "cn.gansu.pvf.free",
			"cn.shan3xi.pvf.free", "cn.guangxi.pvf.free", "cn.guizhou.pvf.free", "cn.xianggang.pvf.free",
			"cn.shandong.pvf.free", "cn.1chongqing.pvf.free", "cn.neimenggu.pvf.free", "cn.liaoning.pvf.free",
			"cn.qinghai.pvf.free", "cn.2guangdong.pvf.free", "cn.1tianjin.pvf.free", "cn.hubei.pvf.free",
			"cn.xizang.pvf.free", "cn.sichuan.pvf.free", "cn.xinjiang.pvf.free", "cn.jiangsu.pvf.free",
			"cn.hunan.pvf.free", "cn.jiangxi.pvf.free", "cn.ningxia.pvf.free", "cn.hebei.pvf.free",
			"cn.aomen.pvf.free", "cn.fujian.pvf.free", "cn.yunnan.pvf.free", "cn.0beijing.pvf.free",
			"cn.shanxi.pvf.free"

	};

	/**
	 * 初始化各个静态集合
	 */
	public static void initIds() {
		// 转换DAT和PVF的相关关系
		for (int i = oldDatDataIds.length - 1; i >= 0; i--) {
			// The three arrays are read at the same index, so they must keep equal length and
			// matching order. For example, index 0 pairs "cn.base.ca2" and "cn.base.cmr.free" with
			// "cn.cmr", and index 1 pairs "cn.base.dat.free" in both legacy arrays with "cn.base".
			// A shorter newDataIds or oldPvfDataIds throws ArrayIndexOutOfBoundsException. Because
			// the loop runs downward, a repeated new ID would keep the lowest-index legacy ID in
			// the reverse maps.
			oldDat2NewDataIds.put(oldDatDataIds[i], newDataIds[i]);
			new2OldDatDataIds.put(newDataIds[i], oldDatDataIds[i]);
			oldPvf2NewDataIds.put(oldPvfDataIds[i], newDataIds[i]);
			new2OldPvfDataIds.put(newDataIds[i], oldPvfDataIds[i]);
		}
	}

	public static void copyAssetJsonFile(Context context, String from, File to) {
		AssetManager assetManager = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(from);
			out = new FileOutputStream(to);
			copyFile(in, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(in);
			IOUtils.closeStream(out);
		}
	}

	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes, so both
		// streams stay the caller's to manage.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static String readFileString(File file) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Sizes the buffer from available(), fills it with one read and decodes it as UTF-8.
			// On IOException the method closes the stream and returns null.
			int size = is.available();// 得到流中的字节大小
			byte[] buffers = new byte[size];// 创建一个大小为流的大小的字节
			is.read(buffers);
			String json = new String(buffers, "UTF-8");
			return json;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 关闭输入法键盘
	 */
	public static void closeInput(Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
			// Uses the window token of the view focused in MainActivity, not anything taken from
			// context. When nothing has focus, getCurrentFocus returns null and the resulting
			// exception is caught and printed, so the call never throws.
			imm.hideSoftInputFromWindow(MainActivity.getInstance().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HashMap<String, String> getOldPvf2NewDataIds() {
		return oldPvf2NewDataIds;
	}

	public static HashMap<String, String> getNew2OldPvfDataIds() {
		return new2OldPvfDataIds;
	}

	public static HashMap<String, String> getOldDat2NewDataIds() {
		return oldDat2NewDataIds;
	}

	public static HashMap<String, String> getNew2OldDatDataIds() {
		return new2OldDatDataIds;
	}
	
	/**
	 * 重启应用程序。
	 */
	public static void restartApplication() {
		Context context =  MainActivity.getInstance();
		// The service start is requested before System.exit(0) ends the process; nothing placed
		// after the exit would run.
		context.startService(new Intent(context, RestartService.class));
		System.exit(0);
	}
}
