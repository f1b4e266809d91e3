/*
 * Holds the road-restriction city list, the user's common cities and the area restriction rules
 * for one chosen city. refreshCityLimitList asks RegulationRestrictionBrowser for data. Its
 * listener converts each RegulationCityItem to a CityLimit, finds the city at the current
 * location, sorts by upper letter and merges the common cities to the front of cityLimits, then
 * sends event_city_limit_data_change. initAreaRule must select a city before refreshAreaRule does
 * anything; the regulation listener then fills areaRules and sends event_area_rule_data_change.
 * Common cities persist as JSON through loadCommonCity and saveCommonCity, and each advised method
 * runs its static do-method through AspectDispatcher, as CityController does.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.prefs.CityRestrictionPrefs;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.CityRegulation;
import com.ellaza.navi.RegulationCityItem;
import com.ellaza.navi.RegulationRestriction;
import com.ellaza.navi.RegulationRestrictionBrowser;
import com.ellaza.navi.RegulationShape;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 道路限行相关控制器
 */
@AspectAnnotation
public class CityLimitController {

	// 常数，只显示5个常用城市
	private static final int MAX_COMMON_CITIES = 5;

	/**
	 * One static part per advised method, all filled by initStaticParts when the class loads.
	 */
	private static JoinPoint.StaticPart loadCommonCityStaticPart;
	private static JoinPoint.StaticPart saveCommonCityStaticPart;
	private static JoinPoint.StaticPart refreshCityLimitListStaticPart;
	private static JoinPoint.StaticPart initAreaRuleStaticPart;
	private static JoinPoint.StaticPart refreshAreaRuleStaticPart;
	/**
	 * Used for the private addCommonCityLimit, which is why its signature is recorded with
	 * modifier flag 2 instead of 1.
	 */
	private static JoinPoint.StaticPart addCommonCityLimitStaticPart;

	// 保存所有的限行列表
	private List<CityLimit> cityLimits = new ArrayList<CityLimit>();;
	// 常用城市
	private List<CityLimit> commonCities = new ArrayList<CityLimit>();
	// 当前城市对应的限行城市
	private CityLimit currentCityLimit = null;

	// 城市列表是否已加载完成
	private boolean cityListReady = false;
	
	// 区域限行段列表是否已加载完成
	private boolean areaRuleReady = false;
	// 保存限行规则列表
	private List<AreaRuleItem> areaRules = new ArrayList<AreaRuleItem>();

	/**
	 * Source of the city list and of each city's CityRegulation; it is created and given its
	 * listener in the constructor.
	 */
	private RegulationRestrictionBrowser regulationBrowser;

	/**
	 * Field initializers run before the constructor body, so updateUrl is already set when the
	 * constructor chooses the browser.
	 */
	String updateUrl = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_RESTRICATION);

	static {
		initStaticParts();
	}

	// 初始化切面所需的连接点信息
	private static void initStaticParts() {
		Factory factory = new Factory("CityLimitController.java", CityLimitController.class);
		loadCommonCityStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "loadCommonCity", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
				77);
		saveCommonCityStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "saveCommonCity", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
				92);
		refreshCityLimitListStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "refreshCityLimitList", "com.ellaza.android.controller.CityLimitController", "", "", "",
				"void"), 123);
		initAreaRuleStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "initAreaRule", "com.ellaza.android.controller.CityLimitController",
				"com.ellaza.android.bean.restriction.CityLimit", "restrictionCity", "", "void"), 207);
		refreshAreaRuleStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "refreshAreaRule", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
				216);
		addCommonCityLimitStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "addCommonCityLimit", "com.ellaza.android.controller.CityLimitController", "", "", "", "void"),
				366);
	}
	
	private CityLimitController() {
		// A non-empty replacement URL goes to the browser; otherwise the browser's default
		// constructor is used.
		if (!TextUtils.isEmpty(updateUrl)) {
			regulationBrowser = new RegulationRestrictionBrowser(updateUrl);
		} else {
			regulationBrowser = new RegulationRestrictionBrowser();
		}
		// cityListListener is declared further down, but its initializer has already run by this
		// point, so a non-null listener is attached.
		regulationBrowser.setListener(cityListListener);
	}

	/**
	 * Lazy holder: the controller, and with it the browser, is created on the first getInstance
	 * call.
	 */
	public static CityLimitController getInstance() {
		return CityLimitControllerHolder.INSTANCE;
	}

	private static final class CityLimitControllerHolder {
		private static final CityLimitController INSTANCE = new CityLimitController();
	}
	
	public void loadCommonCity() {
		try {
			JoinPoint joinPoint = Factory.makeJP(loadCommonCityStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new LoadCommonCityInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Replaces commonCities with the list parsed from the stored JSON, without merging. When
	 * nothing is stored, the list is left cleared.
	 */
	static final void doLoadCommonCity(CityLimitController controller, JoinPoint joinPoint) {
		controller.commonCities.clear();
		String jsonString = CityRestrictionPrefs.cityRestriction.get();
		if (!TextUtils.isEmpty(jsonString)) {
			Gson gson = new Gson();
			// CityLimitListType carries the generic List<CityLimit> type, so Gson builds CityLimit
			// elements rather than maps.
			controller.commonCities = gson.fromJson(jsonString, new CityLimitListType(controller).getType());
		}
	}

	public void saveCommonCity() {
		try {
			JoinPoint joinPoint = Factory.makeJP(saveCommonCityStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new SaveCommonCityInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Writes the whole commonCities list, in its current order, over the previously stored JSON.
	 */
	static final void doSaveCommonCity(CityLimitController controller, JoinPoint joinPoint) {
		Gson gson = new Gson();
		String json = gson.toJson(controller.commonCities).toString();
		CityRestrictionPrefs.cityRestriction.set(json);
	}
	
	public void refreshCityLimitList() {
		try {
			JoinPoint joinPoint = Factory.makeJP(refreshCityLimitListStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new RefreshCityLimitListInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	static final void doRefreshCityLimitList(CityLimitController controller, JoinPoint joinPoint) {
		// Cleared before the refresh so isCityListReady reports false until one of the listener
		// callbacks runs.
		controller.cityListReady = false;
		controller.regulationBrowser.refresh();
	}

	/**
	 * 新增一个常用城市
	 * @param newCity 要添加的城市
	 * @return 全部限行城市列表
	 */
	public List<CityLimit> addCommonCity(CityLimit newCity) {
		// When a current city is known, it keeps slot 0 of commonCities and new cities go in at
		// slot 1; otherwise they go in at slot 0.
		int offset = 0;
		// 如果是当前城市，不需要添加
		if (currentCityLimit != null) {
			// Adding the current city itself changes nothing and returns the full list as it is.
			if (currentCityLimit.getCityName().equals(newCity.getCityName())) {
				return cityLimits;
			}
			offset = 1;
		}
		// 自动加上 “常用城市”前缀
		CityLimit cityLimit = new CityLimit();
		// A new object is built, so the prefix below does not alter the caller's CityLimit.
		cityLimit.setCityName(newCity.getCityName());
		// The common-city prefix "常用城市" is added only once: "B" becomes "常用城市B", while "常用城市B" is
		// kept as it is.
		if (!newCity.getUpperLetter().startsWith("常用城市")) {
			cityLimit.setUpperLetter("常用城市" + newCity.getUpperLetter());
		} else {
			cityLimit.setUpperLetter(newCity.getUpperLetter());
		}
		cityLimit.setIndex(newCity.getIndex());

		// 如果已经存在，则要提在最前面显示
		int index = commonCities.indexOf(cityLimit);
		if (index >= 0) {
			commonCities.remove(index);
		}
		// Example: commonCities [Current, A, B] with B added again: B is removed from index 2,
		// then inserted at 1, giving [Current, B, A].
		commonCities.add(offset, cityLimit);

		// 常用城市添加后也应该从cityLimits中删除
		cityLimits.removeAll(commonCities);

		// 最多显示5个常用城市，多余的裁剪掉
		int len = commonCities.size();
		// Removes only the last entry: six entries become five, with the most recent additions
		// kept near the front.
		if (len > MAX_COMMON_CITIES) {
			commonCities.remove(len - 1);
		}

		// 把常用城市合并到cityLimits
		addCommonCityLimit();

		// Returns the live cityLimits list, not a copy.
		return cityLimits;
	}

	/**
	 * An empty query returns the live full list. Otherwise a city matches when its name contains
	 * the query or its upper letter contains the upper-cased query. For example, "bei" matches an
	 * upper letter containing "BEI", and "常用" matches every entry carrying the common-city prefix.
	 */
	public List<CityLimit> searchCityLimits(String query) {
		if (TextUtils.isEmpty(query)) {
			return cityLimits;
		}
		
		List<CityLimit> result = new ArrayList<CityLimit>();
		
		CityLimit temp = null;
		int sum = cityLimits.size();
		for (int i = 0; i < sum; i++) {
			temp = cityLimits.get(i);
			if (temp.getCityName().contains(query)
					|| temp.getUpperLetter().contains(query.toUpperCase())) {
				result.add(temp);
			}
		}
		return result;
	}
	
	/**
	 * Null until a refresh finds a city whose name matches the current location's city.
	 */
	public CityLimit getCurrentCityLimit() {
		return currentCityLimit;
	}

	public boolean isCityListReady() {
		return cityListReady;
	}

	private RegulationRestrictionBrowser.Listener cityListListener = new RegulationRestrictionBrowser.Listener() {

		@Override
		public void onRefreshed() {
			RegulationCityItem[] cities = regulationBrowser.getCityList();
			// cityLimits is rebuilt from scratch on each successful refresh, so earlier merged
			// entries are dropped.
			cityLimits.clear();
			if (cities != null && cities.length > 0) {
				int len = cities.length;
				// 查找常用城市
				RegulationCityItem regCity;
				// The location's city name is looked up once per refresh, before the loop.
				String chsName = getCityNameOfCurrentPoint();
				for (int i = 0; i < len; i++) {
					regCity = cities[i];
					// Cities that toCityLimit cannot resolve in the world data come back null and
					// are left out of the list.
					CityLimit cityLimit = toCityLimit(regCity, i);
					if (cityLimit != null) {
						cityLimits.add(cityLimit);
						if (cityLimit.getCityName().equalsIgnoreCase(chsName)) {
							// A second conversion, so the prefix set on currentCityLimit does not
							// change the matching entry in cityLimits. If no city matches, the
							// value from an earlier refresh stays.
							currentCityLimit = toCityLimit(cities[i], i);
							currentCityLimit.setUpperLetter("常用城市" + cityLimit.getUpperLetter());
						}
					}
				}
				
				// Sorts by upper letter, ignoring case. Common cities are merged only after the
				// sort, so they stay ahead of the sorted entries.
				Collections.sort(cityLimits, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareByUpperLetter((CityLimit) o1, (CityLimit) o2);
					}
					
					public int compareByUpperLetter(CityLimit city, CityLimit city2) {
						return city.getUpperLetter().
								compareToIgnoreCase(city2.getUpperLetter());
					}
				});
				
				// 把当前城市，也放入常用城市列表
				if (currentCityLimit != null
						&& !commonCities.contains(currentCityLimit)) {
					// The current city is placed first among the common cities unless commonCities
					// already contains it.
					commonCities.add(0, currentCityLimit);
				}
				addCommonCityLimit();
			}
			// Set to true even when the browser returned no cities, so listeners may see a ready
			// but empty list.
			cityListReady = true;
			EventManager.getInstance().sendToCycle(R.id.event_city_limit_data_change);
		}
		@Override
		public void onRefreshFailed() {
			cityListReady = false;
			// The same event as on success is sent, so listeners must check isCityListReady to
			// tell the two apart.
			EventManager.getInstance().sendToCycle(R.id.event_city_limit_data_change);
		}
	};

	public void initAreaRule(CityLimit cityLimit) {
		try {
			JoinPoint joinPoint = Factory.makeJP(initAreaRuleStaticPart, this, this, cityLimit);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, cityLimit, joinPoint};
			dispatcher.aroundExecution(new InitAreaRuleInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	static final void doInitAreaRule(CityLimitController controller, CityLimit cityLimit, JoinPoint joinPoint) {
		// The index is the city's position in the browser's list when it was converted. The
		// selected regulation replaces any earlier one; no data is fetched until refreshAreaRule.
		controller.regulation = controller.regulationBrowser
				.getCityRegulationByIndex(cityLimit.getIndex());
		controller.regulation.setListener(controller.regulationListener);
	}
	
	public void refreshAreaRule() {
		try {
			JoinPoint joinPoint = Factory.makeJP(refreshAreaRuleStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.aroundExecution(new RefreshAreaRuleInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	static final void doRefreshAreaRule(CityLimitController controller, JoinPoint joinPoint) {
		// Does nothing until initAreaRule has chosen a regulation.
		if (controller.regulation != null) {
			controller.regulation.refresh();
		}
	}
	
	private CityRegulation.Listener regulationListener = new CityRegulation.Listener() {
		
		@Override
		public void onRegulationRefreshed() {
			areaRuleReady = true;
			// 把数据统一转换为AreaRuleItem
			int len = regulation.getRegulationNum();
			// areaRules is rebuilt on each refresh, with one AreaRuleItem per restriction, in
			// index order.
			areaRules.clear();
			for (int i = 0; i < len; i++) {
				areaRules.add(toAreaRuleItem(regulation.getRegulationRestrictionByIndex(i)));
			}
			
			EventManager.getInstance().sendToCycle(R.id.event_area_rule_data_change);
		}
		
		@Override
		public void onRegulationRefreshFailed() {
			// On failure the old areaRules are kept; only the flag and the event report the
			// failure.
			areaRuleReady = false;
			EventManager.getInstance().sendToCycle(R.id.event_area_rule_data_change);
		}
	};
	private CityRegulation regulation;

	public List<AreaRuleItem> getAreaRules(String category) {
		List<AreaRuleItem> result;
		// With no category, the first one that has rules is picked, in the order local passenger
		// car, local truck, non-local passenger car, non-local truck. If none has rules, the
		// previous selectedCategory (possibly null) is used, and matchesAreaRule then lets every
		// rule through.
		if (TextUtils.isEmpty(category)) {
			// 根据优先级选择，取默认值
			if (hasAreaRuleOfType("本地小客车")) {
				this.selectedCategory = "本地小客车";
			} else  if (hasAreaRuleOfType("本地货车")) {
				this.selectedCategory = "本地货车";
			} else  if (hasAreaRuleOfType("外地小客车")) {
				this.selectedCategory = "外地小客车";
			} else  if (hasAreaRuleOfType("外地货车")) {
				this.selectedCategory = "外地货车";
			}
			category = selectedCategory;
		} else {
			// An explicit category is remembered, so getSelectedCategory reports it afterwards.
			this.selectedCategory = category;
		}
		
		result = new ArrayList<AreaRuleItem>();
		
		for (AreaRuleItem ruleItem : areaRules) {
			if (matchesAreaRule(category, ruleItem)) {
				result.add(ruleItem);
			}
		}
		
		return result;
	}
	
	/**
	 * True as soon as one stored rule matches the category; false when areaRules is empty.
	 */
	private boolean hasAreaRuleOfType(String category) {
		for (AreaRuleItem ruleItem : areaRules) {
			if (matchesAreaRule(category, ruleItem)) {
				return true;
			}
		}
		return false;
	}
	
	private String selectedCategory;

	public String getSelectedCategory() {
		return selectedCategory;
	}

	public boolean isAreaRuleReady() {
		return areaRuleReady;
	}

	/**
	 * 把常用城市列表合并到全部城市列表中
	 */
	private void addCommonCityLimit() {
		try {
			JoinPoint joinPoint = Factory.makeJP(addCommonCityLimitStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			// Reached from addCommonCity and from onRefreshed after the sort, so common cities are
			// put back at the front of cityLimits.
			dispatcher.aroundExecution(new AddCommonCityLimitInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doAddCommonCityLimit(CityLimitController controller, JoinPoint joinPoint) {
		// 不在全部城市列表中的常用城市，按顺序插到最前面
		for (int i = controller.commonCities.size() - 1; i >= 0; i--) {
			// Entries already in cityLimits are skipped, so repeated merges add no duplicates.
			if (!controller.cityLimits.contains(controller.commonCities.get(i))) {
				controller.cityLimits.add(0, controller.commonCities.get(i));
			}
		}

	}

	/**
	 * 获取当前位置所在城市的名称
	 */
	private String getCityNameOfCurrentPoint() {
		// Resolves the device's position to a world object, then to its city, and returns that
		// city's Chinese name.
		Point locatedPoint = LocationManager2.getInstance().getMyPoi()
				.getPoint();
		int poiId = worldManager.getIdByPosition(locatedPoint);
		int cityId = worldManager.getCityId(poiId);
		String chsName = new WmrObject(cityId).chsName;
		return chsName;
		
	}
	
	private WorldManager worldManager = WorldManager.getInstance();
	/**
	 * 转换为CityLimit对象，找不到对应城市时返回null
	 * @param cityItem 限行城市数据
	 * @param index 该城市在限行城市列表中的序号
	 */
	private CityLimit toCityLimit(RegulationCityItem cityItem, int index) {
		CityLimit result = new CityLimit();
		int poiId;
		// Looks the city up by admin code first; -1 means not found.
		int adminCode = cityItem.mAdminCode;
		poiId = worldManager.getIdByAdminCode(adminCode);
		if (poiId == -1) {
			// Fallback: a keyword or pinyin search under the world root, taking the first hit.
			// With a negative root id, poiId stays -1.
			int wrlId = worldManager.getRoot();
			if (wrlId > -1) {
				int[] ids = worldManager.queryByKeywordOrPY(wrlId, cityItem.mCityName, 1, 2);
				if (ids.length > 0) {
					poiId = ids[0];
				} else {
					poiId = -1;
				}
			}
		}
		if (poiId == -1) {
			result = null;
		} else {
			WmrObject cityObj = new WmrObject(poiId);
			// The upper letter is the world object's pinyin in upper case, which is the key used
			// for sorting and search.
			String upperLetter = cityObj.pinyin.toUpperCase();
			result.setCityName(cityItem.mCityName);
			result.setUpperLetter(upperLetter);
			result.setIndex(index);
		}
		
		return result;
	}

	/**
	 * 转换为AreaRuleItem对象
	 */
	private AreaRuleItem toAreaRuleItem(RegulationRestriction reg) {
		// The city name is left empty, and the rule keeps its type plus one RuleShape per
		// RegulationShape, in the same order.
		AreaRuleItem area = new AreaRuleItem();
		area.setCityName("");
		area.setDescription(reg.description);
		RegulationShape[] regShapes = reg.regulationShapes;
		int shapeLen = regShapes.length;
		AreaRuleItem.RuleShape[] shapes = new AreaRuleItem.RuleShape[shapeLen];
		for (int j = 0; j < shapeLen; j++) {
			AreaRuleItem.RuleShape temp = new AreaRuleItem.RuleShape();
			temp.setType(regShapes[j].mType);
			temp.setPoints(regShapes[j].mPoints);
			shapes[j] = temp;
		}
		area.setRuleShape(shapes);
		area.setType(reg.type);
		return area;
	}
	
	/**
	 * Which rule types each category accepts: local passenger car takes 1 or 5, non-local
	 * passenger car 3 or 5, local truck 2 or 6, and non-local truck 4 or 6. Any other category,
	 * null and empty included, accepts every rule.
	 */
	private boolean matchesAreaRule(String category, AreaRuleItem area) {
		// 过滤类型
		if (TextUtils.equals("本地小客车", category)) {
			if (area.getType() == 1 ||
					area.getType() == 5) {
				return true;
			}
		} else if (TextUtils.equals("外地小客车", category)) {
			if (area.getType() == 3 ||
					area.getType() == 5) {
				return true;
			}
		} else if (TextUtils.equals("本地货车", category)) {
			if (area.getType() == 2 ||
					area.getType() == 6) {
				return true;
			}
		} else if (TextUtils.equals("外地货车", category)) {
			if (area.getType() == 4 ||
					area.getType() == 6) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	// 不声明受检异常地重新抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets the original throwable pass through unchanged while callers
		// write throw rethrow(t).
		throw (T) thrown;
	}
	
}
