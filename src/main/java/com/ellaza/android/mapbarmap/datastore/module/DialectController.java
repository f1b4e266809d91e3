/*
 * Manages dialect voice-broadcast data and the chosen TTS role. initDialectData builds a
 * BaseDataPackage for each NDataArea, keeps it in dialectDataCache by area name and hands its map
 * data item to DataManager. The list getters read that cache and sort by the index each package
 * received during init. The chosen dialect name is saved in shared preferences and applied to the
 * navigation controller's TTS role. The default name leaves the controller's role untouched at
 * startup.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.data.DataItem;
import com.ellaza.android.mapbarmap.datastore.module.data.NDataArea;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.mapdal.TTSRoleDescription;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DialectController {

	public static final String DefaultDialectName = "默认";
	public static final String CURRENT_DIALECT_NAME_KEY = "dialectNameKey";
	/**
	 * Keyed by area name, so a repeated init refreshes the same package object instead of adding a
	 * second one.
	 */
	public static ConcurrentHashMap<String, BaseDataPackage> dialectDataCache = new ConcurrentHashMap<String, BaseDataPackage>();
	/**
	 * Filled once from the cache on the first call to getAllDialectDataPackage and kept
	 * afterwards.
	 */
	private static List<BaseDataPackage> mDialectDataPackages;

	public static void initDialectData(List<NDataArea> packArraies) {
		// A null or empty list does nothing.
		if (packArraies != null && packArraies.size() > 0) {
			BaseDataPackage mDataPackage = null;
			int size = packArraies.size();
			for (int i = 0; i < size; i++) {
				// The loop index becomes the package's sort code, so list order follows input
				// order.
				mDataPackage = makeDialectDataPackage(i, packArraies.get(i));
				DataManager.updateLocalDataInfo(mDataPackage.getMapDataItem(), false, false);
			}
		}
	}

	private static BaseDataPackage makeDialectDataPackage(int index, NDataArea pack) {
		pack.init();
		BaseDataPackage mDataPackage = null;
		if (!dialectDataCache.containsKey(pack.getName())) {
			mDataPackage = new BaseDataPackage();
			dialectDataCache.put(pack.getName(), mDataPackage);
		} else if (dialectDataCache.containsKey(pack.getName())) {
			mDataPackage = dialectDataCache.get(pack.getName());
		}
		// All fields are copied from the default cannot-authorize item and its parent.
		DataItem mNoAuthorDataItem = pack.getDefaultCannotAuthorizeItems();
		String versionFlag = mNoAuthorDataItem.getParent().getDataDescription();
		mDataPackage.getMapDataItem().setVersionDescribe(versionFlag);
		mDataPackage.getMapDataItem().setDataId(mNoAuthorDataItem.getParent().getDataid());
		mDataPackage.getMapDataItem().setProvinceName(pack.getName());
		URL mUrl = DataManager.parseURL(mNoAuthorDataItem.getParent().getUrl());
		if (mUrl != null) {
			mDataPackage.getMapDataItem().setUrlPath(mUrl.getPath());
		}
		mDataPackage.getMapDataItem().setFileSize(mNoAuthorDataItem.getParent().getSize());
		mDataPackage.getMapDataItem().setmVersion(mNoAuthorDataItem.getParent().getVersion());
		// The parent's first mapbar version string supplies both the version number and the
		// version name, so that list must not be empty.
		mDataPackage.getMapDataItem().setMapbarVersion(
				VersionHelper.getVersionByVersionString(mNoAuthorDataItem.getParent().getMapbarVersions().get(0)));
		mDataPackage.getMapDataItem().setVersionName(mNoAuthorDataItem.getParent().getMapbarVersions().get(0));
		mDataPackage.getMapDataItem().setMd5(mNoAuthorDataItem.getMd5());
		mDataPackage.getMapDataItem().setFileFullName(mNoAuthorDataItem.GetFullFileName());
		mDataPackage.getMapDataItem().setVersionPath(mNoAuthorDataItem.getVersionPath());
		mDataPackage.getMapDataItem().setFileFullTempName(mNoAuthorDataItem.getFullTempFileName());
		mDataPackage.getMapDataItem().setLocalFileSize(mNoAuthorDataItem.getLocalFileSize());
		mDataPackage.getMapDataItem().setState(mNoAuthorDataItem.getState());
		mDataPackage.setSortCode(index);

		return mDataPackage;
	}

	/**
	 * 是否方言播报正在使用
	 */
	public static boolean isTTSChecked(String dialectName) {
		TTSRoleDescription mDesp = NaviManager.getNaviManager().getNaviController().getTTStRole();
		if (mDesp.getName().equals(dialectName)) {
			return true;
		}
		return false;
	}

	/**
	 * Falls back to the current role when no role has the given name, so an unknown name reapplies
	 * the role already in use.
	 */
	public static TTSRoleDescription getRoleDescription(String dialectName) {
		TTSRoleDescription[] mDesps = NaviManager.getNaviManager().getNaviController().getTTSRoleDescription();
		for (TTSRoleDescription ttsRoleDescription : mDesps) {
			if (ttsRoleDescription.getName().equals(dialectName)) {
				return ttsRoleDescription;
			}
		}
		return NaviManager.getNaviManager().getNaviController().getTTStRole();
	}

	public static void initDialectSet() {
		String dialectName = InitPreferenceUtil.readSharedData(NaviApplication.getInstance(), CURRENT_DIALECT_NAME_KEY);
		// An empty or default stored name leaves the controller's role as it is.
		if (!TextUtils.isEmpty(dialectName) && !DefaultDialectName.equals(dialectName)) {
			NaviManager.getNaviManager().getNaviController().setTTSRole(getRoleDescription(dialectName));
		}
	}

	public static void saveDialectSet(String dialectName) {
		InitPreferenceUtil.saveSharedData(NaviApplication.getInstance(), CURRENT_DIALECT_NAME_KEY, dialectName);
	}

	public static void setTTSRole(String dialectName) {
		// The name is saved before the role is applied, so the next initDialectSet restores it.
		saveDialectSet(dialectName);
		NaviManager.getNaviManager().getNaviController().setTTSRole(getRoleDescription(dialectName));
	}

	public static void resetTTSRole() {
		// Storing the default name makes initDialectSet skip role setting on the next start.
		saveDialectSet(DefaultDialectName);
		NaviManager.getNaviManager().getNaviController().resetTTSRole();
	}

	public static List<BaseDataPackage> getAllDialectDataPackage() {
		// Cache entries added after the first call are not picked up, because the list is filled
		// only while it is null.
		if (mDialectDataPackages == null) {
			mDialectDataPackages = new LinkedList<BaseDataPackage>();
			for (BaseDataPackage dataPackage : DialectController.dialectDataCache.values()) {
				mDialectDataPackages.add(dataPackage);
			}
		}
		// The list is sorted on every call and the same instance is returned, so all callers share
		// it.
		sortDataPackages(mDialectDataPackages);
		return mDialectDataPackages;
	}
	public static final class ComparatorValues implements Comparator<BaseDataPackage> {

		public int compare(BaseDataPackage object1, BaseDataPackage object2) {
			if (object1 == null || object2 == null) {
				return -1;
			} else {
				int sortCode1 = object1.getSortCode();
				int sortCode2 = object2.getSortCode();
				// Ascending by sort code: for codes 3 and 1 this returns 1, so the package with
				// code 1 comes first.
				return sortCode1 == sortCode2 ? 0 : (sortCode1 > sortCode2 ? 1 : -1);
			}
		}
	}
	
	private static void sortDataPackages(List<BaseDataPackage> items) {
		if (items == null || items.size() == 0) {
		} else {
			try {
				// If sorting throws, the exception is printed and the list keeps whatever order it
				// has.
				Collections.sort(items, new ComparatorValues());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a new list on each call, holding packages in state 4 or with an update, in sort-code
	 * order.
	 */
	public static List<BaseDataPackage> getEditDialectDataPackages() {
		List<BaseDataPackage> mDataItems = getAllDialectDataPackage();
		List<BaseDataPackage> specificItems = new LinkedList<BaseDataPackage>();
		if (mDataItems!=null) {
			int size = mDataItems.size();
			for (int i = 0; i < size; i++) {
				BaseDataPackage mPack = mDataItems.get(i);
				if (mPack.getState() == 4 || mPack.isUpdate()) {
					specificItems.add(mPack);
				}
			}
			sortDataPackages(specificItems);
		}
		return specificItems;
	}
}
