/*
 * Builds city lists for offline lookup from CityManager's district tree and turns WmrObject
 * entries into PoiCityObj rows through toCityObj. getCityCodeForName resolves a name to a district
 * id through CityManager.findCities. queryAlphabetCityList flattens the tree and sorts it by
 * pinyin, and the two queryCityList overloads list either the provinces or one province's cities.
 * Every call rebuilds its data from CityManager; nothing is kept between calls.
 */
package com.ellaza.android.query.controller;

import android.text.TextUtils;

import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.PoiCityObj;
import com.ellaza.mapdal.WmrObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 离线查询用的城市数据：城市名到行政区编号，按字母排序的城市列表，省份及其下属城市。
 * 数据取自 {@link CityManager}（引擎的行政区数据）。
 */
public class PoiQueryController {

	private static final PoiQueryController instance = new PoiQueryController();

	private CityManager cityManager = CityManager.getInstance();

	private PoiQueryController() {
	}

	public static PoiQueryController getInstance() {
		return instance;
	}

	/**
	 * 城市名对应的行政区编号；名称相同（不计“市”等后缀）的优先，找不到时为 -1
	 */
	public int getCityCodeForName(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return -1;
		}
		List<PoiCity> cities = cityManager.findCities(cityName);
		if (cities.isEmpty()) {
			return -1;
		}
		// A match after suffixes are removed wins, so "北京" matches "北京市". Otherwise the first
		// result is used, which is a specialAdmin province whenever one matched.
		for (PoiCity city : cities) {
			if (CityManager.isSameCity(cityName, city.getName())) {
				return (int) city.getId();
			}
		}
		return (int) cities.get(0).getId();
	}

	/**
	 * 全部城市（直辖市等算作城市），按拼音排序，带拼音首字母
	 */
	public List<PoiCityObj> queryAlphabetCityList() {
		List<WmrObject> cities = new ArrayList<WmrObject>();
		for (Map.Entry<WmrObject, List<WmrObject>> entry : cityManager.getCityTree().entrySet()) {
			// A specialAdmin province is taken once, as itself; its tree entry would list it a
			// second time.
			if (entry.getKey().specialAdmin) {
				cities.add(entry.getKey());
			} else {
				cities.addAll(entry.getValue());
			}
		}
		Collections.sort(cities, new Comparator<WmrObject>() {
			@Override
			public int compare(WmrObject lhs, WmrObject rhs) {
				// Sorts by pinyin, ignoring case. A missing pinyin counts as "" and sorts first,
				// and Collections.sort keeps tree order among equal keys.
				return pinyinOf(lhs).compareToIgnoreCase(pinyinOf(rhs));
			}
		});
		List<PoiCityObj> list = new ArrayList<PoiCityObj>();
		for (WmrObject city : cities) {
			list.add(toCityObj(city));
		}
		return list;
	}

	/**
	 * 全部省份（省级行政区）
	 */
	public List<PoiCityObj> queryCityList() {
		List<PoiCityObj> list = new ArrayList<PoiCityObj>();
		for (WmrObject province : cityManager.getProvinces()) {
			list.add(toCityObj(province));
		}
		return list;
	}

	/**
	 * 编号为 provinceId 的省份的下属城市；没有该省份时为空列表
	 */
	public List<PoiCityObj> queryCityList(String provinceId) {
		List<PoiCityObj> list = new ArrayList<PoiCityObj>();
		for (Map.Entry<WmrObject, List<WmrObject>> entry : cityManager.getCityTree().entrySet()) {
			// Compares against the decimal id string, so a null or differently formatted
			// provinceId finds nothing. The loop stops at the first match.
			if (String.valueOf(entry.getKey().getId()).equals(provinceId)) {
				for (WmrObject city : entry.getValue()) {
					list.add(toCityObj(city));
				}
				break;
			}
		}
		return list;
	}

	private static String pinyinOf(WmrObject obj) {
		return obj.pinyin == null ? "" : obj.pinyin;
	}

	private static PoiCityObj toCityObj(WmrObject obj) {
		PoiCityObj city = new PoiCityObj();
		city.setName(obj.chsName);
		city.setId(String.valueOf(obj.getId()));
		String pinyin = pinyinOf(obj);
		// The initial is the upper-cased first pinyin letter, or null when there is no pinyin. No
		// point is set, so getPoint on these rows returns null.
		city.setInitial(pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : null);
		city.setSpecialAdmin(obj.specialAdmin);
		return city;
	}
}
