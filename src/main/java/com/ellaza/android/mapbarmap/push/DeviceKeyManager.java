/*
 * Keeps one device key in three stores (shared preferences and a file in each of two sdcard
 * directories) so that a lost copy can be rebuilt from another. getDeviceKey checks the stores in
 * priority order: preferences, then the first directory, then the second. The first non-empty
 * value becomes currentKey, and every store found empty is then refilled with it. File copies hold
 * the text "key|hash" and are accepted only when the hash of the key plus a fixed suffix matches.
 */
package com.ellaza.android.mapbarmap.push;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;

public class DeviceKeyManager {

	private static DeviceKeyManager instance = null;
	private final String SP_KEY = "DeviceKey";
	private final String FILE_NAME = "deviceinfo.dat";

	public static DeviceKeyManager getInstance() {
		if (instance == null) {
			instance = new DeviceKeyManager();
		}
		return instance;
	}

	/**
	 * 
	 * @Description: 获取设备号
	 * @param context
	 * @return
	 */
	public String getDeviceKey(Context context) {
		// Order matters: checkSDcard1 reads bSpEmpty and checkSDcard2 reads both earlier flags, so
		// each later store only wins when all earlier ones are empty.
		checkSpKey(context);
		checkSDcard1();
		checkSDcard2();
		// Example: preferences empty, first file valid with "abc", second file missing. currentKey
		// becomes "abc", and both preferences and the second file are rewritten.
		if (!TextUtils.isEmpty(currentKey)) { //有任一处存在key，则补齐所有的位置的Key
			if (bSpEmpty) { //SharedPreference中的key为空，重存一份
				InitPreferenceUtil.saveSharedData(context, SP_KEY, currentKey);
			}
			if (bSdCard1Empty) { //第一个存储位置的key为空，重存一份
				String md5Value = md5Key(currentKey);
				FileUtils.toFile(md5Value, new File(SdcardExtendUtil.getSdcardMapbarPathIn(), FILE_NAME));
			}
			if (bSdCard2Empty) { //第二个存储位置的key为空，重存一份
				String md5Value = md5Key(currentKey);
				FileUtils.toFile(md5Value, new File(SdcardExtendUtil.getSdcardMapbarPath(), FILE_NAME));
			}
		}
		return currentKey;
	}

	/**
	 * 
	 * @Description: 初始化设备号
	 * @param context
	 * @param key
	 */
	public void initKey(Context context, String key) {
		//需要存在的几个不同的存储空间中
		InitPreferenceUtil.saveSharedData(context, SP_KEY, key);
		// Writes all three stores unconditionally but leaves currentKey and the flags untouched
		// until the next getDeviceKey.
		String md5Value = md5Key(key);
		FileUtils.toFile(md5Value, new File(SdcardExtendUtil.getSdcardMapbarPathIn(), FILE_NAME));
		FileUtils.toFile(md5Value, new File(SdcardExtendUtil.getSdcardMapbarPath(), FILE_NAME));
	}

	//生成md5编码的字符串内容
	private String md5Key(String key) {
		// For key "abc" this yields "abc|" followed by the md5 of "abc" plus the suffix, the same
		// form validateFile expects.
		StringBuilder sb = new StringBuilder(key);
		sb.append("|");
		sb.append(Md5Encrypt.md5(key + "DEVICE_KEY_SALT_PLACEHOLDER"));
		return sb.toString();
	}

	public DeviceKeyManager() {
	}

	/**
	 * Kept across calls and never reset to empty. A later call that finds every store empty still
	 * returns the last key, and rewrites all three stores with it.
	 */
	private String currentKey = "";
	private boolean bSpEmpty = true;
	private boolean bSdCard1Empty = true;
	private boolean bSdCard2Empty = true;

	private void checkSpKey(Context context) {
		String key = InitPreferenceUtil.readSharedData(context, SP_KEY);
		bSpEmpty = TextUtils.isEmpty(key);
		if (!bSpEmpty) {
			currentKey = key;
		}
	}

	private void checkSDcard1() {
		String key = validateFile(FileUtils.toString(new File(SdcardExtendUtil.getSdcardMapbarPathIn(), FILE_NAME)));
		bSdCard1Empty = TextUtils.isEmpty(key);
		if (bSpEmpty && !bSdCard1Empty) { //SharedPreference的key为空，但sdcard1的key值不为空
			currentKey = key;
		}
	}

	//验证key值
	private String validateFile(String fileContent) {
		String key = null;
		if (!TextUtils.isEmpty(fileContent)) {
			// The split is on a literal bar. Only the first two parts are used, so a key
			// containing a bar is checked against the wrong part.
			String[] splitedValues = fileContent.split("\\|");
			if (splitedValues.length >= 2) {
				String md5Value = Md5Encrypt.md5(splitedValues[0] + "DEVICE_KEY_SALT_PLACEHOLDER");
				//验证一下md5内容，对得上才算数
				if (md5Value.equals(splitedValues[1])) { //正确，取出存储的key值
					key = splitedValues[0];
				}
			}
		}
		// Null for empty content, fewer than two parts or a hash mismatch; TextUtils.isEmpty
		// treats that null as empty.
		return key;
	}

	private void checkSDcard2() {
		String key = validateFile(FileUtils.toString(new File(SdcardExtendUtil.getSdcardMapbarPath(), FILE_NAME)));
		bSdCard2Empty = TextUtils.isEmpty(key);
		if (bSpEmpty && bSdCard1Empty && !bSdCard2Empty) { //SharedPreference和sdcard1的key都为空，但sdcard2的key值不为空
			currentKey = key;
		}
	}

}
