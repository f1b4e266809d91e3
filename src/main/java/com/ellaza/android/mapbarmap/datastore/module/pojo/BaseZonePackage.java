/*
 * Groups province packages under a zone: it stores only their names and looks the packages up in
 * the shared DataManager cache each time they are asked for.
 */
package com.ellaza.android.mapbarmap.datastore.module.pojo;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个区域（如全国）的数据：区域名称和其中各省数据包的名称；各省的包从 DataManager 的缓存中取。
 */
public class BaseZonePackage extends BaseDataPackage {

	private String zoneName;

	private final List<String> keys = new ArrayList<String>();

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	/**
	 * 加入一个省的数据包名称
	 */
	public void addKey(String provinceName) {
		// A name added twice is kept once, so the order is first-insertion order.
		if (!keys.contains(provinceName)) {
			keys.add(provinceName);
		}
	}

	/**
	 * 区域中各省的数据包（按加入顺序，缓存中没有的略去）
	 */
	public List<BaseDataPackage> getProvincePackages() {
		List<BaseDataPackage> packs = new ArrayList<BaseDataPackage>();
		for (String key : keys) {
			// The result reflects the cache at call time; names not cached yet are skipped.
			BaseDataPackage pack = DataManager.dataCache.get(key);
			if (pack != null) {
				packs.add(pack);
			}
		}
		return packs;
	}
}
