/*
 * Reports whether any data package is in a given state and, for the get variants, which package it
 * is. Most queries check packages in a fixed priority: a lead package, then every package from
 * DataManager.getAllDataPackages in list order, then the advanced Cmr data, then the base Cmr
 * data. The first match is returned. The lead package is the base resource for the loading and
 * pause queries and the auto-download package for the update queries, and isExsitsUnAuthored skips
 * it. No state is held here; each call reads DataManager afresh.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

public class DataStateManager {

	public DataStateManager() {
	}

	// 状态 2 表示下载中
	public static BaseDataPackage getExsitsLoading() {
		BaseDataPackage baseResource = DataManager.getBaseResource();

		// The base resource is tested through its VIP data type state, while the list entries and
		// Cmr packages use the plain getState().
		if (baseResource.getState(NStoreArea.DataType.VIP) == 2) {
			return baseResource;
		}

		// The collection is copied into an array and the loop indexes that array; an empty
		// collection skips the loop and falls through to the Cmr checks.
		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);

		int nLen = resArry.length;
		for (int i = 0; i < nLen; i++) {
			if (resArry[i].getState() == 2) {
				return resArry[i];
			}
		}
		
		// The Cmr packages are checked last, so a downloading list package is returned ahead of
		// them.
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		if (advanceCmr.getState() == 2) {
			return advanceCmr;
		}
		
		BaseDataPackage baseCmr = DataManager.getBaseCmrData();
		if (baseCmr.getState()==2) {
			return baseCmr;
		}

		// Null means nothing is in state 2, so callers must check the result before using it.
		return null;
	}

	/**
	 * Runs the same scan order as getExsitsLoading but returns a flag instead of the package.
	 */
	public static boolean isExsitsLoading() {
		BaseDataPackage baseResource = DataManager.getBaseResource();

		if (baseResource.getState(NStoreArea.DataType.VIP) == 2) {
			return true;
		}

		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;

		for (int i = 0; i < nLen; i++) {
			if (resArry[i].getState() == 2) {
				return true;
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		if (advanceCmr.getState() == 2) {
			return true;
		}
		
		BaseDataPackage baseCmr = DataManager.getBaseCmrData();
		if (baseCmr.getState()==2) {
			return true;
		}

		return false;

	}

	// 状态 1 表示暂停
	public static BaseDataPackage getExsitsPause() {
		BaseDataPackage baseResource = DataManager.getBaseResource();

		if (baseResource.getState(NStoreArea.DataType.VIP) == 1) {
			return baseResource;
		}

		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;

		for (int i = 0; i < nLen; i++) {
			if (resArry[i].getState() == 1) {
				return resArry[i];
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		if (advanceCmr.getState() == 1) {
			return advanceCmr;
		}
		
		BaseDataPackage baseCmr = DataManager.getBaseCmrData();
		if (baseCmr.getState()==1) {
			return baseCmr;
		}

		return null;
	}

	/**
	 * Boolean counterpart of getExsitsPause with the same order of checks.
	 */
	public static boolean isExsitsPause() {
		BaseDataPackage baseResource = DataManager.getBaseResource();

		if (baseResource.getState(NStoreArea.DataType.VIP) == 1) {
			return true;
		}

		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;

		for (int i = 0; i < nLen; i++) {
			if (resArry[i].getState() == 1) {
				return true;
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		if (advanceCmr.getState() == 1) {
			return true;
		}
		
		BaseDataPackage baseCmr = DataManager.getBaseCmrData();
		if (baseCmr.getState()==1) {
			return true;
		}
		return false;
	}

	/**
	 * The auto-download package counts as updatable if either isUpdate or isBaseResourceUpdate is
	 * true.
	 */
	public static BaseDataPackage getExsitsUpdate() {
		BaseDataPackage autoitem = DataManager.getAutoDownPackage();
		if (autoitem.isUpdate() || DataManager.getAutoDownPackage().isBaseResourceUpdate()) {
			return autoitem;
		}
		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;

		for (int i = 0; i < nLen; i++) {
			if (resArry[i].isUpdate()) {
				return resArry[i];
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		// The base Cmr data is fetched only when the advanced Cmr data reports no update.
		BaseDataPackage baseCmr = null;
		if (advanceCmr.isUpdate()) {
			return advanceCmr;
		}else {
			baseCmr = DataManager.getBaseCmrData();
			if (baseCmr.isUpdate()) {
				return baseCmr;
			}
		}

		return null;
	}

	/**
	 * Unlike getExsitsUpdate, the auto package is tested with isUpdate alone, so its
	 * isBaseResourceUpdate flag does not make this method return true.
	 */
	public static boolean isExsitsUpdate() {
		BaseDataPackage autoitem = DataManager.getAutoDownPackage();
		if (autoitem.isUpdate()) {
			return true;
		}
		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;

		for (int i = 0; i < nLen; i++) {
			if (resArry[i].isUpdate()) {
				return true;
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		BaseDataPackage baseCmr = null;
		if (advanceCmr.isUpdate()) {
			return true;
		}else {
			baseCmr = DataManager.getBaseCmrData();
			if (baseCmr.isUpdate()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Looks for an update only on packages whose state is neither 2 nor 3. For example, if the
	 * base resource is in state 2 and the auto package has an update, that update is skipped and
	 * the scan moves on to the list.
	 */
	public static boolean isExsitsUpdateNoUpdating() {
		BaseDataPackage autoitem = DataManager.getAutoDownPackage();
		BaseDataPackage baseResource = DataManager.getBaseResource();
		// The base resource's overall state decides whether the auto package's update flag is
		// counted.
		if (baseResource.getState() != 2
				&& baseResource.getState() != 3 && autoitem.isUpdate()) {
			return true;
		}

		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;

		for (int i = 0; i < nLen; i++) {
			if (resArry[i].getState() != 2
					&& resArry[i].getState() != 3
					&& resArry[i].isUpdate()) {
				return true;
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		if (advanceCmr.getState() != 2
				&& advanceCmr.getState() != 3
				&& advanceCmr.isUpdate()) {
			return true;
		}
		
		BaseDataPackage baseCmr = DataManager.getBaseCmrData();
		if (baseCmr.getState() != 2
				&& baseCmr.getState() != 3
				&& baseCmr.isUpdate()) {
			return true;
		}

		return false;

	}

	/**
	 * Reads the state of the navi data item inside each list package and inside the advanced Cmr
	 * data, looking for state 5; the base resource and base Cmr data are not checked.
	 */
	public static boolean isExsitsUnAuthored() {
		BaseDataPackage[] resArry = DataManager.getAllDataPackages()
				.toArray(new BaseDataPackage[0]);
		int nLen = resArry.length;
		for (int i = 0; i < nLen; i++) {
			if (resArry[i].getNaviDataItem().getState() == 5) {
				return true;
			}
		}
		
		BaseDataPackage advanceCmr = DataManager.getAdvancedCmrData();
		if (advanceCmr.getNaviDataItem().getState()==5) {
			return true;
		}

		return false;
	}

}
