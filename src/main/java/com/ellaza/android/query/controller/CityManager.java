/*
 * Answers province and city lookups from the engine's district data and turns WmrObject entries
 * into cached PoiCity objects. Lookups by point use getIdByPosition and then getCityId; lookups by
 * name use the private query; whole-country listings use getProvinces and getCityTree, whose
 * results toProvinceList and toCityMap convert. toPoiCity is the only place that creates PoiCity
 * objects, and its cache is the state every conversion shares. The class is a singleton that holds
 * one WorldManager reference, taken when the instance is built.
 */
package com.ellaza.android.query.controller;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市管理：从引擎的行政区数据（WorldManager）查询省份、城市，并转换为 PoiCity。
 * 同一行政区只生成一个 PoiCity，列表和省市表可以互相作为键使用。
 */
public class CityManager {

	/** 行政区级别：省 */
	private static final int LEVEL_PROVINCE = 1;
	/** 行政区级别：市 */
	private static final int LEVEL_CITY = 2;

	/** 行政区名称的后缀，取简称时去掉 */
	private static final String[] SUFFIXES = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "自治州", "地区", "省", "市", "盟"};

	private static final CityManager instance = new CityManager();

	/**
	 * Taken once when the singleton is created and then used by every lookup.
	 */
	private WorldManager worldManager = WorldManager.getInstance();

	/** 行政区 id -> 城市对象 */
	private Map<Integer, PoiCity> cityCache = new HashMap<Integer, PoiCity>();

	/**
	 * 查询不到城市时抛出
	 */
	public static class CityNoExistException extends Exception {

		private static final long serialVersionUID = 1L;

		public CityNoExistException(String message) {
			super(message);
		}
	}

	private CityManager() {
	}

	public static CityManager getInstance() {
		return instance;
	}

	/**
	 * 取点所在的城市
	 *
	 * @throws CityNoExistException 该点没有城市数据
	 */
	public PoiCity getCityByPoint(Point point) throws CityNoExistException {
		if (point == null) {
			throw new CityNoExistException("点为空");
		}
		// -1 means there is no district at the point. Checking it first keeps -1 from being passed
		// to getCityId, and a -1 from either step throws.
		int id = worldManager.getIdByPosition(point);
		int cityId = id == -1 ? -1 : worldManager.getCityId(id);
		if (cityId == -1) {
			throw new CityNoExistException("该点没有城市数据：" + point);
		}
		// Conversion goes through the cache, so repeated lookups inside one city return the same
		// PoiCity instance.
		return toPoiCity(new WmrObject(cityId));
	}

	/**
	 * 同 {@link #getCityByPoint(Point)}
	 */
	public PoiCity getCity(Point point) throws CityNoExistException {
		return getCityByPoint(point);
	}

	/**
	 * 点所在城市的名称，没有时为空字符串
	 */
	public String getCityName(Point point) {
		try {
			return getCityByPoint(point).getName();
		} catch (CityNoExistException e) {
			// Both a null point and a point outside every known city end up here.
			return "";
		}
	}

	/**
	 * 行政区代码对应区域的边界，没有时为 null
	 */
	public String getBorder(int adminCode) {
		// An admin code that is not in the data gives -1, and the method returns a null border.
		int id = worldManager.getIdByAdminCode(adminCode);
		if (id == -1) {
			return null;
		}
		return worldManager.getBorder(id);
	}

	/**
	 * 按名称（或拼音）找省份，没有时为 null
	 */
	public PoiCity findProvince(String name) {
		// Asks for at most one match and takes the first.
		int[] ids = query(name, LEVEL_PROVINCE, 1);
		return ids.length > 0 ? toPoiCity(new WmrObject(ids[0])) : null;
	}

	/**
	 * 按名称（或拼音）找城市；直辖市等没有下级城市的省级行政区也算城市
	 */
	public List<PoiCity> findCities(String keyword) {
		List<PoiCity> result = new ArrayList<PoiCity>();
		// Province-level matches count only when specialAdmin is set, so they come first in the
		// list, followed by every matching city. An empty keyword returns an empty list.
		for (int id : query(keyword, LEVEL_PROVINCE, Integer.MAX_VALUE)) {
			WmrObject obj = new WmrObject(id);
			if (obj.specialAdmin) {
				result.add(toPoiCity(obj));
			}
		}
		for (int id : query(keyword, LEVEL_CITY, Integer.MAX_VALUE)) {
			result.add(toPoiCity(new WmrObject(id)));
		}
		return result;
	}

	/**
	 * 全部省份（省级行政区）
	 */
	public List<WmrObject> getProvinces() {
		List<WmrObject> provinces = new ArrayList<WmrObject>();
		int root = worldManager.getRoot();
		if (root > -1) {
			// Calls WorldManager directly with an empty keyword to list every province, because
			// the private query returns nothing for an empty keyword. A negative root id leaves
			// the list empty.
			for (int id : worldManager.queryByKeywordOrPY(root, "", LEVEL_PROVINCE, Integer.MAX_VALUE)) {
				provinces.add(new WmrObject(id));
			}
		}
		return provinces;
	}

	/**
	 * 省份及其下属城市；直辖市等没有下级城市，其城市是它自己
	 */
	public Map<WmrObject, List<WmrObject>> getCityTree() {
		// LinkedHashMap keeps the provinces in getProvinces order.
		Map<WmrObject, List<WmrObject>> tree = new LinkedHashMap<WmrObject, List<WmrObject>>();
		for (WmrObject province : getProvinces()) {
			List<WmrObject> cities = new ArrayList<WmrObject>();
			if (province.specialAdmin) {
				// A province with no lower-level cities lists itself as its only city.
				cities.add(province);
			} else {
				for (int id : worldManager.queryByKeywordOrPY(province.getId(), "", LEVEL_CITY, Integer.MAX_VALUE)) {
					cities.add(new WmrObject(id));
				}
			}
			tree.put(province, cities);
		}
		return tree;
	}

	public List<PoiCity> toProvinceList(List<WmrObject> provinces) {
		List<PoiCity> list = new ArrayList<PoiCity>();
		for (WmrObject province : provinces) {
			list.add(toPoiCity(province));
		}
		return list;
	}

	public Map<PoiCity, List<PoiCity>> toCityMap(Map<WmrObject, List<WmrObject>> tree) {
		Map<PoiCity, List<PoiCity>> map = new LinkedHashMap<PoiCity, List<PoiCity>>();
		for (Map.Entry<WmrObject, List<WmrObject>> entry : tree.entrySet()) {
			// Both keys and values go through toPoiCity, so a specialAdmin province's key and its
			// single city are the same PoiCity object.
			map.put(toPoiCity(entry.getKey()), toProvinceList(entry.getValue()));
		}
		return map;
	}

	/**
	 * 省份列表（车牌简称取自省份）
	 */
	public List<PoiCity> getCities() {
		return toProvinceList(getProvinces());
	}

	/**
	 * 省份和城市，省份在前、其下属城市随后
	 */
	public List<PoiCity> getCityList() {
		List<PoiCity> list = new ArrayList<PoiCity>();
		for (Map.Entry<PoiCity, List<PoiCity>> entry : toCityMap(getCityTree()).entrySet()) {
			// A specialAdmin province is therefore added twice in a row: once as itself and once
			// as its own city.
			list.add(entry.getKey());
			list.addAll(entry.getValue());
		}
		return list;
	}

	/**
	 * 去掉名称末尾的“市”
	 */
	public static String trimCityName(String name) {
		// The length check keeps a lone "市" intact; for example, "苏州市" becomes "苏州".
		if (name != null && name.length() > 1 && name.endsWith("市")) {
			return name.substring(0, name.length() - 1);
		}
		return name;
	}

	/**
	 * 请求路况用的城市名：不带“市”，空名称为空字符串
	 */
	public static String formatCityName(String name) {
		// Null or empty input gives "" before any trimming, and surrounding spaces are trimmed
		// before the suffix check.
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		return trimCityName(name.trim());
	}

	/**
	 * 去掉行政区后缀（省、市、自治区……）的简称
	 */
	public static String getShortName(String name) {
		if (name == null) {
			return "";
		}
		// Only the first matching suffix is removed, so each longer suffix must sit before the
		// shorter ones it ends with; that is why "壮族自治区" is stripped whole instead of leaving "壮族"
		// behind. A name no longer than the suffix is kept as it is.
		for (String suffix : SUFFIXES) {
			if (name.length() > suffix.length() && name.endsWith(suffix)) {
				return name.substring(0, name.length() - suffix.length());
			}
		}
		return name;
	}

	/**
	 * 去掉后缀后名称相同即为同一城市
	 */
	public static boolean isSameCity(String name1, String name2) {
		if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
			return false;
		}
		// For example, "杭州市" and "杭州" both shorten to "杭州" and so count as the same city.
		return getShortName(name1).equals(getShortName(name2));
	}

	private int[] query(String keyword, int level, int max) {
		int root = worldManager.getRoot();
		// An empty keyword or a missing root yields an empty array instead of running a query.
		if (root < 0 || TextUtils.isEmpty(keyword)) {
			return new int[0];
		}
		return worldManager.queryByKeywordOrPY(root, keyword, level, max);
	}

	/**
	 * Synchronized so that two threads converting the same id cannot both build and cache a
	 * PoiCity. Cache entries are never removed, so a PoiCity keeps the values from its first
	 * conversion.
	 */
	private synchronized PoiCity toPoiCity(WmrObject obj) {
		PoiCity city = cityCache.get(obj.getId());
		if (city == null) {
			city = new PoiCity();
			city.setId(obj.getId());
			city.setName(obj.chsName);
			city.setShortName(obj.plate);
			city.setSpecialAdmin(obj.specialAdmin);
			city.setPoint(obj.center);
			cityCache.put(obj.getId(), city);
		}
		return city;
	}
}
