/*
 * Builds keyword searches from SearchInfoBean into NormalQueryRequest and executes them. Responses
 * pass through handleData to the main looper, where handleResponse opens a district map page, a
 * no-POI page or the result page. Suggestions come from PoiListApi; they are filtered and
 * delivered only if the requesting listener is still suggestListener. The class also sends click
 * logs, fetches POI and shop details, and runs along-route searches whose results go on a shared
 * POI overlay. Shared state includes lastBean (reused by refresh, searchInCity and searchNearby)
 * and the pending along-route keyword, which routeResultListener consumes after route calculation.
 */
package com.ellaza.android.controller;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.SuggestionProviderConfigs;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.ResponseConverter;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.android.query.poisearch.result.AlongRouteResult;
import com.ellaza.android.query.poisearch.search.AlongRouteSearch;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.location.request.PoiDetailRequest;
import com.quatevik.nglp.api.poi.PoiApi;
import com.quatevik.nglp.api.poi.PoiListApi;
import com.quatevik.nglp.api.poi.model.CpInfo;
import com.quatevik.nglp.api.poi.model.PoiList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索控制：关键字搜索（在线经 {@link NormalQueryRequest} 发到搜索服务，离线由引擎查询）、联想词、
 * 搜索历史、结果页面的打开、POI 详情、点击日志和导航中的沿途搜索。
 */
public class SearchController {

	/**
	 * Both holders expose one object: SingletonHolder creates it, and InstanceHolder reuses that
	 * reference. Lowercase and uppercase names are aliases, so the constructor runs once.
	 */
	public static final class SingletonHolder { public static final SearchController instance = new SearchController(), INSTANCE = instance; }
	public static final class InstanceHolder { public static final SearchController instance = SingletonHolder.instance, INSTANCE = instance; }

	/**
	 * 为 true 时，搜索页面出现后立即用页面数据里的关键字搜索一次（外部调起时设置，用后清除）
	 */
	public static boolean isSuggestMode;

	/** 选点模式下打开结果页面的请求码，与搜索页面一致 */
	private static final int REQUEST_CODE_RETURN = 2;

	/** 随请求带着的参数：是否选点返回 */
	private static final String KEY_NEED_RETURN = "search_controller_need_return";

	/** 沿途搜索：最多显示的兴趣点 */
	private static final int ALONG_MAX_POI = 20;
	/** 没有指定时每页的数量（结果页按每页 10 个编号，见 SearchPoiController） */
	private static final int DEFAULT_PAGE_SIZE = 10;
	/** 沿途搜索：路线两侧的宽度（米） */
	private static final int ALONG_RANGE = 2000;
	/** 沿途搜索：沿路线向前的距离（米） */
	private static final int ALONG_MAX_DISTANCE = 5000;

	/** 联想词里只保留有名称的条目 */
	private static final Pattern HINT_PATTERN = Pattern.compile("\\S.*");

	/** 详情中高亮文字的颜色 */
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#ff7e00");

	/**
	 * 联想词结果的状态
	 */
	public enum SuggestStatus {
		/**
		 * RESULT_OK means at least one suggestion survived filterHints, RESULT_NULL means none
		 * did, and RESULT_NET_ERROR comes from the API error callback.
		 */
		RESULT_OK, RESULT_NET_ERROR, RESULT_NULL
	}

	/**
	 * 联想词结果
	 */
	public static class SuggestEventInfo extends BaseEventInfo<SuggestStatus> {
		private final String keyWords;
		private final List<Suggest> suggests;

		public SuggestEventInfo(SuggestStatus status, String keyWords, List<Suggest> suggests) {
			// The status is carried as the event value of BaseEventInfo.
			setEvent(status);
			this.keyWords = keyWords;
			this.suggests = suggests;
		}

		public String getKeyWords() {
			return keyWords;
		}

		public List<Suggest> getSuggests() {
			return suggests;
		}
	}

	/**
	 * 一段高亮：startIndex～endIndex 用 textColor，spanStart～spanEnd 用 textSize，值为 -1 时不设
	 */
	public static class SpanInfo {
		public int textColor = -1;
		public int startIndex;
		public int endIndex;
		public int textSize = -1;
		public int spanStart;
		public int spanEnd;
	}

	/**
	 * 详情中的一段：标题、内容和内容里的高亮
	 */
	public static class SearchSection {
		public String title;
		public CharSequence content;
		public List<SpanInfo> spans;

		public SearchSection(String title, CharSequence content) {
			this.title = title;
			this.content = content;
		}
	}

	/**
	 * 商户详情的回调
	 */
	public interface SearchInfoCallback {
		void onResult(CpInfo cpInfo, List<SearchSection> sections);

		void onError(Exception e);
	}

	/**
	 * POI 详情的回调，失败时 success 为 false
	 */
	public interface PoiDetailCallback {
		void onDetail(boolean success, Poi poi);
	}

	/**
	 * Written by setLastCity and searchInCity. Read by requestSuggest, which uses the city name,
	 * or null when no city is set.
	 */
	private PoiCity lastCity;

	/** 最近一次关键字搜索的条件，重新搜索、换城市搜索时使用 */
	private SearchInfoBean lastBean;

	/**
	 * Replaced by every getSuggests call. deliverSuggest compares identity against this field to
	 * drop results for stale listeners.
	 */
	private Listener.GenericListener suggestListener;

	/**
	 * A one-shot keyword. routeResultListener consumes it, and clearAlongSearch drops it.
	 */
	private String laterAlongSearchKeyWord;

	/**
	 * The along-route search that is running now, if any. It is cancelled before a new one starts
	 * and on clear.
	 */
	private AlongRouteSearch alongRouteSearch;

	/**
	 * The overlay comes from PoiOverlayManager.getFavoriteInstance rather than a new instance, so
	 * it is shared with other users of that instance.
	 */
	private final PoiOverlayManager alongOverlay = PoiOverlayManager.getFavoriteInstance();

	/** 搜索结果的默认处理：打开结果页面 */
	private final QueryListener resultListener = new QueryListener() {
		@Override
		public void onResult(BaseQueryResponse response) {
			// Goes through handleData, so the response is handled on the main looper whatever
			// thread the request calls back on.
			handleData(response);
		}
	};

	/** 算路完成后开始留待的沿途搜索（监听器为弱引用，由此字段持有） */
	private final Listener.GenericListener routeResultListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			// The keyword is copied and cleared before searching, so a second route result does
			// not repeat the same along-route search.
			String keyword = laterAlongSearchKeyWord;
			if (keyword != null) {
				laterAlongSearchKeyWord = null;
				startAlongSearch(keyword);
			}
		}
	};

	private SearchController() {
		// Registered once, when the singleton is created.
		NaviSessionManager.getInstance().addRouteResultListener(routeResultListener);
	}

	// ------------------------------------------------------------------ 城市与位置

	public PoiCity getLastCity() {
		return lastCity;
	}

	public void setLastCity(PoiCity city) {
		this.lastCity = city;
	}

	/**
	 * @return 当前定位点，没有定位时为 null
	 */
	public Point getLocation() {
		Location location = LocationManager2.getInstance().getLocation();
		if (location == null) {
			return null;
		}
		Point point = new Point();
		// A new Point is returned on each call, so callers may keep or change it.
		GISUtils.locationToPoint(location, point);
		return point;
	}

	// ------------------------------------------------------------------ 关键字搜索

	/**
	 * 按条件搜索，结果打开结果页面；关键字记入搜索历史
	 */
	public NormalQueryRequest search(SearchInfoBean bean) {
		// Stores the bean by reference; searchInCity later changes this same object.
		lastBean = bean;
		// History is written only when isHistory is set and the keyword is non-empty.
		if (bean.isHistory() && !TextUtils.isEmpty(bean.getKeyWords())) {
			SuggestionProviderUtil.insertOrUpdateSuggestion(GlobalUtil.getContext(), bean.getKeyWords(),
					SuggestionProviderConfigs.SEARCH_FLAG, bean.getCity());
		}
		// The flag travels inside the request's caller params. isNeedReturn reads it back from
		// response.getCurrentRequest() to choose between go and goForResult.
		bean.putCallerParam(KEY_NEED_RETURN, bean.isNeedReturn());
		return createNormalQueryRequest(bean, resultListener);
	}

	/**
	 * 按条件搜索，结果交给 listener
	 */
	public NormalQueryRequest search(SearchInfoBean bean, QueryListener listener) {
		// Skips lastBean, the history write and KEY_NEED_RETURN, so the response reaches only the
		// given listener.
		return createNormalQueryRequest(bean, listener);
	}

	/**
	 * 周边搜索，结果打开结果页面
	 */
	public NormalQueryRequest searchByBean(SearchInfoBean bean) {
		return search(bean);
	}

	/**
	 * 按关键字搜索：页码、关键字、城市、搜索类型、是否记入历史、是否选点返回
	 */
	NormalQueryRequest search(int pageNum, String keyword, String city, String searchType, boolean isHistory,
			boolean needReturn) {
		SearchInfoBean bean = new SearchInfoBean();
		// A page number of zero or below leaves the bean's default.
		if (pageNum > 0) {
			bean.setPageNum(pageNum);
		}
		bean.setKeyWords(keyword);
		bean.setCity(city);
		bean.setSearchType(searchType);
		bean.setHistory(isHistory);
		bean.setNeedReturn(needReturn);
		// The search point is the map center, and the location is the current fix, which may be
		// null.
		bean.setSearchPoint(MapController.SingletonHolder.instance.getMapCenter());
		bean.setLocation(getLocation());
		return search(bean);
	}

	/**
	 * 用最近一次的条件重新搜索
	 */
	void refresh() {
		// Re-runs the same bean, so the history entry and caller param are written again.
		if (lastBean != null) {
			search(lastBean);
		}
	}

	/**
	 * 在另一个城市里搜索最近一次的关键字
	 */
	void searchInCity(PoiCity city) {
		// lastCity is updated even when nothing is searched, that is, when lastBean or city is
		// null.
		setLastCity(city);
		if (lastBean != null && city != null) {
			lastBean.setCity(city.getName());
			search(lastBean);
		}
	}

	/**
	 * 在 poi 周边搜索最近一次的关键字
	 */
	void searchNearby(Poi poi) {
		if (lastBean == null || poi == null) {
			return;
		}
		// Builds a new bean that keeps only the keyword and needReturn from lastBean. Through
		// search(bean) it becomes the new lastBean.
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords(lastBean.getKeyWords());
		bean.setCity(poi.getCity());
		bean.setUserNearby(true);
		bean.setSearchPoint(poi.getPoint());
		bean.setVisitorSrc(NormalQueryRequest.VISITOR_SRC_SEARCH_NEARBY_KEYWORD);
		bean.setNeedReturn(lastBean.isNeedReturn());
		search(bean);
	}

	/**
	 * 按 bean 建立请求并执行，结果交给 listener
	 */
	public NormalQueryRequest createNormalQueryRequest(SearchInfoBean bean, QueryListener listener) {
		NormalQueryRequest request = new NormalQueryRequest(GlobalUtil.getContext());
		request.setKeywords(bean.getKeyWords());
		request.setCity(bean.getCity());
		// The search point wins over the location. For example, with searchPoint null and location
		// set, both request points become the location. With both null, no search point is set and
		// the anchor falls back to the map center.
		Point point = bean.getSearchPoint() != null ? bean.getSearchPoint() : bean.getLocation();
		if (point != null) {
			request.setSearchPoint(point);
		}
		// 锚点：搜索点，没有时为地图中心
		request.setLocationPoint(point != null ? point : MapController.SingletonHolder.instance.getMapCenter());
		request.setUseLocation(bean.isUseLocation());
		// A page size of zero or below becomes DEFAULT_PAGE_SIZE, which is 10.
		request.setPageSize(bean.getPageSize() > 0 ? bean.getPageSize() : DEFAULT_PAGE_SIZE);
		if (bean.getPageNum() > 0) {
			request.setPageNum(bean.getPageNum());
		}
		// Optional fields are copied only when set (non-null, non-zero or positive), so the
		// request's own defaults apply otherwise.
		if (bean.getVisitorSrc() != null) {
			request.setVisitorSrc(bean.getVisitorSrc());
		}
		if (bean.getExinfo() != 0) {
			request.setExinfo(bean.getExinfo());
		}
		if (bean.getLonlat() != null) {
			request.setLonlat(bean.getLonlat());
		}
		if (bean.getRadius() > 0) {
			request.setRadius(bean.getRadius());
		}
		if (bean.getArea() != null) {
			request.setArea(bean.getArea());
		}
		if (bean.getTypeId() != null) {
			request.setTypeId(bean.getTypeId());
		}
		if (bean.getAk() != null) {
			request.setAk(bean.getAk());
		}
		if (bean.getNetMode() != null) {
			request.setNetMode(bean.getNetMode());
		}
		if (bean.getHttpGroupName() != null) {
			request.setHttpGroupName(bean.getHttpGroupName());
		}
		// Suggestion mode is taken from either the search type or the bean flag. The keyword
		// itself is sent as the suggestion.
		if (NormalQueryRequest.SEARCH_FROM_SUGGEST.equals(bean.getSearchType()) || bean.isSuggest()) {
			request.setSuggest(bean.getKeyWords());
		}
		if (bean.isUserNearby()) {
			request.userNearby();
		}
		// Carries KEY_NEED_RETURN when the request came through search(bean).
		request.putCallerParam(bean.getCallerParam());
		request.setQueryListener(listener);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> search, bean = " + bean);
		}
		// Executes at once, so the returned request is already running.
		request.execute();
		return request;
	}

	/**
	 * 在主线程处理异步送来的结果：搜索结果或联想词
	 */
	void handleData(final Object data) {
		// Off the main looper, the same data is reposted through GlobalUtil's handler and this
		// call returns, so the dispatch below is not run twice.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					handleData(data);
				}
			});
			return;
		}
		if (data instanceof SuggestEventInfo) {
			// The field is read once, so a listener swapped during dispatch does not receive a
			// half-delivered event.
			Listener.GenericListener listener = suggestListener;
			if (listener != null) {
				listener.onEvent((SuggestEventInfo) data);
			}
		} else if (data == null || data instanceof NormalQueryResponse) {
			handleResponse((NormalQueryResponse) data);
		}
	}

	/**
	 * 搜索结果：行政区显示在地图上，只有纠错、城市分布时打开无 POI 页面，其余打开结果页面（无结果时它显示提示）
	 */
	public void handleResponse(NormalQueryResponse response) {
		if (response == null) {
			ToastUtil.showShort("搜索失败，请检查网络");
			return;
		}
		// A district result takes priority over POIs and opens the district map page instead.
		if (response.getDistrictSwap() != null) {
			onDistrictSwapResult(response.getDistrictSwap());
			return;
		}
		boolean needReturn = isNeedReturn(response);
		ResultTarget target;
		// The no-POI page is chosen only when there are no POIs and at least one of corrections,
		// cities or suggested cities is non-empty. For example, zero POIs with cities ["A"] opens
		// SearchNoPoiPage, while zero POIs with all three lists empty opens SearchResultPage.
		if ((response.getPois() == null || response.getPois().isEmpty()) && (notEmpty(response.getCorrections())
				|| notEmpty(response.getCities()) || notEmpty(response.getSuggestCities()))) {
			target = new ResultTarget(new SearchNoPoiPage());
		} else {
			// 没有结果（或搜索失败）时结果页面显示它的无结果提示
			target = new ResultTarget(new SearchResultPage());
		}
		SearchPageData data = target.data;
		data.setKeyword(response.getKeyWord());
		data.setResponse(response);
		data.setMenuMode(needReturn ? MenuMode.RETURN : MenuMode.NORMAL);
		data.setNeedReturn(needReturn);
		// The specify purpose and area are carried over only when the page on top of the back
		// stack holds SearchPageData.
		SearchPageData from = currentSearchData();
		if (from != null) {
			data.setSpecifyPurpose(from.getSpecifyPurpose());
			data.setArea(from.getArea());
		}
		if (needReturn) {
			// Uses request code 2 so the result comes back as in the search page's own pick flow.
			PageManager.goForResult(target.page, REQUEST_CODE_RETURN);
		} else {
			PageManager.go(target.page);
		}
	}

	/**
	 * 搜到一个行政区：在地图上显示它的中心和边界
	 */
	void onDistrictSwapResult(DistrictSwapResult district) {
		Poi poi = convertDistrictToPoi(district);
		MapPoiPage page = new MapPoiPage();
		MapPoisPage.PoisPageData data = page.getPageData();
		ArrayList<Poi> pois = new ArrayList<Poi>();
		pois.add(poi);
		data.setPois(pois);
		// The single district POI is preselected and its name used as the title.
		data.setSelectedIndex(0);
		data.setTitle(poi.getName());
		PageManager.go(page);
	}

	/**
	 * 行政区转为 POI：名称、中心点（“经度,纬度”）和边界（“经度,纬度;经度,纬度”）
	 */
	public static Poi convertDistrictToPoi(DistrictSwapResult district) {
		Poi poi = new Poi();
		poi.setName(district.getName());
		// The district name doubles as the city.
		poi.setCity(district.getName());
		Point center = CoordinateFormatter.parsePoint(district.getCenterPoint());
		// If parsePoint returns null, the POI is left without a point.
		if (center != null) {
			poi.setPoint(center);
		}
		if (!TextUtils.isEmpty(district.getBorder())) {
			// Parts for which parsePoint returns null are skipped, and all parsed points form one
			// polygon. For example, three parts where the middle one fails give a two-point
			// border.
			String[] parts = district.getBorder().split(";");
			ArrayList<Point> border = new ArrayList<Point>();
			for (String part : parts) {
				Point point = CoordinateFormatter.parsePoint(part);
				if (point != null) {
					border.add(point);
				}
			}
			List<Point[]> borders = new ArrayList<Point[]>();
			borders.add(border.toArray(new Point[border.size()]));
			poi.setBorders(borders);
		}
		return poi;
	}

	private static boolean isNeedReturn(NormalQueryResponse response) {
		NormalQueryRequest request = response.getCurrentRequest();
		Object value = request == null ? null : request.getCallerParam(KEY_NEED_RETURN);
		// True only for Boolean.TRUE. A missing request or missing param yields false.
		return Boolean.TRUE.equals(value);
	}

	private static boolean notEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}

	private static SearchPageData currentSearchData() {
		BasePage current = BackStackManager.getInstance().getCurrent();
		PageData data = current == null ? null : current.getPageData();
		return data instanceof SearchPageData ? (SearchPageData) data : null;
	}

	/** 要打开的结果页面和它的页面数据 */
	private static final class ResultTarget {
		final BasePage page;
		final SearchPageData data;

		ResultTarget(BasePage page) {
			this.page = page;
			// Both pages used by handleResponse must return SearchPageData here; any other page
			// data would throw ClassCastException.
			this.data = (SearchPageData) page.getPageData();
		}
	}

	// ------------------------------------------------------------------ 联想词

	/**
	 * 请求联想词，结果以 {@link SuggestEventInfo} 交给 listener；bean 为 null 时只清除 listener
	 */
	public void getSuggests(SearchInfoBean bean, Listener.GenericListener listener) {
		// The listener is set before the null check, so getSuggests(null, null) makes pending
		// results undeliverable.
		this.suggestListener = listener;
		if (bean != null) {
			querySearchInfo(bean, listener);
		}
	}

	/**
	 * 按最近的城市和当前位置请求 keyword 的联想词
	 */
	void requestSuggest(String keyword) {
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords(keyword);
		bean.setCity(lastCity == null ? null : lastCity.getName());
		bean.setLocation(getLocation());
		// Both options are enabled for this path only; getSuggests passes the caller's bean values
		// through unchanged.
		bean.setClimt(true);
		bean.setShowTypeBrand(true);
		// Uses whichever listener getSuggests registered most recently.
		querySearchInfo(bean, suggestListener);
	}

	/**
	 * 向联想服务请求 bean 的关键字，只交给仍在等待的 listener
	 */
	void querySearchInfo(final SearchInfoBean bean, final Listener.GenericListener listener) {
		final String keyword = bean.getKeyWords();
		PoiListApi.ListParams params = PoiListApi.ListParams.create(keyword, bean.getCity());
		params.setClimit(bean.getClimt());
		params.setShowTb(bean.getShowTypeBrand());
		Point location = bean.getLocation();
		if (location != null) {
			// The location's x and y are converted separately, in that order, for the sort point.
			params.setSortType(new LonLat(GISUtils.castToLatLon(location.x), GISUtils.castToLatLon(location.y)));
		}
		PoiListApi api = new PoiListApi();
		api.setParams(params);
		api.setListener(new PoiListApi.ListCallback() {
			@Override
			public void onResult(PoiList list) {
				ArrayList<Suggest> suggests = new ArrayList<Suggest>();
				// A null list or null POI array yields an empty list, which leads to RESULT_NULL.
				Poi2[] pois = list == null ? null : list.getPois();
				if (pois != null) {
					for (Poi2 poi2 : pois) {
						if (poi2 == null) {
							continue;
						}
						Suggest suggest = new Suggest();
						suggest.setName(poi2.getName());
						suggest.setDistrict(poi2.getDistrict());
						if (poi2.getLonLat() != null) {
							// A location string is set only when the POI has coordinates.
							suggest.setLocation(poi2.getLonLat().toString());
						}
						suggests.add(suggest);
					}
				}
				filterHints(HINT_PATTERN, keyword, suggests);
				deliverSuggest(listener, new SuggestEventInfo(
						suggests.isEmpty() ? SuggestStatus.RESULT_NULL : SuggestStatus.RESULT_OK, keyword, suggests));
			}

			@Override
			public void onError(ApiError error) {
				// On failure an empty list is sent rather than null, so listeners can iterate
				// without checking.
				deliverSuggest(listener, new SuggestEventInfo(SuggestStatus.RESULT_NET_ERROR, keyword,
						new ArrayList<Suggest>()));
			}
		});
		// Results arrive through the callback above; no value is returned here.
		api.fetchPois();
	}

	private void deliverSuggest(Listener.GenericListener listener, SuggestEventInfo info) {
		// 新的请求或 getSuggests(null, null) 换掉了 listener 时，旧结果不再送出
		if (listener != null && listener == suggestListener) {
			handleData(info);
		}
	}

	/**
	 * 去掉名称不符合 pattern 的联想词和与输入完全相同的纯关键词
	 */
	void filterHints(Pattern pattern, String keyword, List hints) {
		// Items that are not Suggest instances are kept untouched.
		for (Iterator it = hints.iterator(); it.hasNext(); ) {
			Object hint = it.next();
			if (!(hint instanceof Suggest)) {
				continue;
			}
			Suggest suggest = (Suggest) hint;
			String name = suggest.getName();
			// A name is dropped if it is null or fails the pattern (with HINT_PATTERN, empty names
			// and names starting with whitespace). A non-POI entry equal to the input is also
			// dropped. For example, with input "cafe", a keyword suggestion "cafe" is removed but
			// a POI named "cafe" stays.
			if (name == null || !pattern.matcher(name).matches()
					|| (!suggest.isPoi() && name.equals(keyword))) {
				it.remove();
			}
		}
	}

	// ------------------------------------------------------------------ 点击日志

	/**
	 * 点了联想词：记一次点击，isItemClick 为 false 时是点了条目右侧的按钮
	 */
	public void hitSuggest(String city, Suggest suggest, String lastInput, boolean isItemClick) {
		if (suggest == null) {
			return;
		}
		// The path is "sug" for an item click and "sug_arrow" otherwise. No pid is sent, and the
		// suggestion name goes in the sequence field.
		sendHitLog(city, lastInput, isItemClick ? "sug" : "sug_arrow", null, suggest.getName());
	}

	/**
	 * 用联想词搜索：记点击，再按联想词的名称搜索
	 */
	void searchSuggest(String city, Suggest suggest, String lastInput, boolean isHistory) {
		hitSuggest(city, suggest, lastInput, true);
		// Searches from page 1 with the suggest search type, so createNormalQueryRequest sets the
		// suggestion. needReturn is false, and the search goes through search(bean), so it becomes
		// lastBean and opens the result page.
		search(1, suggest.getName(), city, NormalQueryRequest.SEARCH_FROM_SUGGEST, isHistory, false);
	}

	/**
	 * 点了搜索结果：记一次点击，rank 为在全部结果中的序号，isItemClick 为 false 时是点了导航
	 */
	public void highLightPoi(Poi poi, String keyword, int rank, boolean isItemClick) {
		if (poi == null) {
			return;
		}
		// The path is "poi" or "poi_navi", and the rank is sent as text in the sequence field.
		sendHitLog(poi.getCity(), keyword, isItemClick ? "poi" : "poi_navi", poi.getPid(), String.valueOf(rank));
	}

	/**
	 * 选中一个搜索结果：记点击并记入搜索历史
	 */
	void selectResult(Poi poi, String keyword, int rank, boolean isItemClick) {
		highLightPoi(poi, keyword, rank, isItemClick);
		// The POI is added to history on every selection, whatever was clicked.
		SuggestionProviderUtil.insertOrUpdateSuggestion(GlobalUtil.getContext(), poi);
	}

	private void sendHitLog(String city, String keyword, String path, String pid, String seq) {
		PoiDetailRequest.SearchParams params = new PoiDetailRequest.SearchParams();
		params.setCity(city);
		params.setKw(keyword);
		params.setIpath(path);
		params.setPid(pid);
		params.setPseq(seq);
		PoiDetailRequest request = new PoiDetailRequest();
		request.setParams(params);
		// The log is fire-and-forget: success is ignored and failure is only logged.
		request.setListener(new PoiDetailRequest.PoiDetailCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(ApiError error) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> hit log failed: " + error);
				}
			}
		});
		request.execute();
	}

	// ------------------------------------------------------------------ 详情

	/**
	 * 按 POI 的 id 查询详情
	 */
	public void queryPoiDetail(Poi poi, PoiDetailCallback callback) {
		searchPoiDetail(poi, callback);
	}

	void searchPoiDetail(final Poi poi, final PoiDetailCallback callback) {
		// An invalid input reports failure synchronously on the caller's thread, without posting,
		// unlike the network paths below.
		if (poi == null || TextUtils.isEmpty(poi.getPid())) {
			if (callback != null) {
				callback.onDetail(false, poi);
			}
			return;
		}
		PoiApi.fetchById(PoiApi.ItemQuery.of(poi.getPid()), new PoiApi.ItemListener() {
			@Override
			public void onItem(Poi2 item) {
				// The single item is converted with ResponseConverter. Success means the
				// conversion produced a POI.
				ArrayList<Poi> pois = item == null ? null : new ResponseConverter().convertPois(new Poi2[] { item });
				final Poi detail = pois == null || pois.isEmpty() ? null : pois.get(0);
				postDetail(callback, detail != null, detail);
			}

			@Override
			public void onFailure(ApiError error) {
				postDetail(callback, false, null);
			}
		});
	}

	private void postDetail(final PoiDetailCallback callback, final boolean success, final Poi poi) {
		// With no callback, nothing is posted at all.
		if (callback == null) {
			return;
		}
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onDetail(success, poi);
			}
		});
	}

	/**
	 * 查询商户详情（营业时间、推荐、设施、停车、评价等），整理成若干段
	 */
	public void queryPoiDetail(String cpid, String cpnm, final Poi detail, final SearchInfoCallback callback) {
		PoiApi.fetchShopDetail(PoiApi.ShopAvailabilityQuery.of(cpid, cpnm), new PoiApi.ShopDetailListener() {
			@Override
			public void onDetail(CpInfo cpInfo) {
				// The callback is invoked straight from the API listener, without posting through
				// the handler as postDetail does.
				callback.onResult(cpInfo, buildSections(cpInfo));
			}

			@Override
			public void onFailure(ApiError error) {
				// The error is wrapped with its string form as the message.
				callback.onError(new Exception(String.valueOf(error)));
			}
		});
	}

	private static List<SearchSection> buildSections(CpInfo cpInfo) {
		List<SearchSection> sections = new ArrayList<SearchSection>();
		if (cpInfo == null) {
			return sections;
		}
		// Sections always come in this order: open time, recommendation, facilities, intro,
		// parking, review. Empty ones are skipped.
		addSection(sections, "营业时间", cpInfo.getOpenTime());
		addSection(sections, "推荐", cpInfo.getRecommendation());
		addSection(sections, "设施服务", cpInfo.getFacilities());
		addSection(sections, "简介", cpInfo.getRInfo());
		CpInfo.Parking parking = cpInfo.getParking();
		// Parking is shown only when the total is positive. For example, 3 free of 20 with fee
		// "5/h" gives "空闲车位 3/20\n收费 5/h", with the free count highlighted; the first match is the
		// free count because the prefix has no digits.
		if (parking != null && parking.getTotal() > 0) {
			String free = String.valueOf(parking.getFreeSpaces());
			String text = "空闲车位 " + free + "/" + parking.getTotal();
			if (!TextUtils.isEmpty(parking.getFee())) {
				text += "\n收费 " + parking.getFee();
			}
			SearchSection section = new SearchSection("停车", text);
			section.spans = highlight(text.indexOf(free), free.length());
			sections.add(section);
		}
		CpInfo.Review review = cpInfo.getReview();
		if (review != null && review.getCount() > 0) {
			// A null score becomes an empty string, and the section is then added without
			// highlight.
			String score = review.getScore() == null ? "" : review.getScore();
			String text = "评分 " + score + "  好评 " + review.getGoodCount() + "  差评 " + review.getPoorCount()
					+ "  共 " + review.getCount() + " 条";
			SearchSection section = new SearchSection("评价", text);
			if (score.length() > 0) {
				// The prefix "评分 " is three characters long, so a score "4.5" highlights index 3
				// up to 6.
				section.spans = highlight(text.indexOf(score), score.length());
			}
			sections.add(section);
		}
		return sections;
	}

	private static void addSection(List<SearchSection> sections, String title, String content) {
		// Null and empty contents are both skipped.
		if (!TextUtils.isEmpty(content)) {
			sections.add(new SearchSection(title, content));
		}
	}

	private static List<SpanInfo> highlight(int start, int length) {
		List<SpanInfo> spans = new ArrayList<SpanInfo>();
		SpanInfo span = new SpanInfo();
		span.textColor = HIGHLIGHT_COLOR;
		span.startIndex = start;
		// Only the color range is set, and the text size stays -1. For example, start 3 and length
		// 3 give 3 to 6.
		span.endIndex = start + length;
		spans.add(span);
		return spans;
	}

	// ------------------------------------------------------------------ 沿途搜索

	/**
	 * 路线设置尚未保存时记下沿途搜索的关键字，下次算路完成后再搜
	 */
	public void setLaterAlongSearchKeyWord(String keyword) {
		// Overwrites any earlier pending keyword. Only the next route result consumes it.
		this.laterAlongSearchKeyWord = keyword;
	}

	/**
	 * 沿当前导航路线搜索 keyword，结果标在地图上
	 */
	public void startAlongSearch(String keyword) {
		// Any running search is cancelled first, so only one search's results can reach the
		// overlay through this field.
		cancelAlongSearch();
		NaviSession session = NaviSessionManager.getInstance().getNaviSession();
		// The route is null when there is no navi session; the parameter check below then decides.
		RouteBase route = session == null ? null : session.getRoute();
		ParamAlongRoutePoiSearch param = new ParamAlongRoutePoiSearch(keyword, getLocation(), route, ALONG_RANGE,
				ALONG_MAX_DISTANCE, ALONG_MAX_POI);
		// On invalid parameters the method shows a toast and returns, and alongRouteSearch stays
		// null after the cancel above.
		if (!param.isParamValid()) {
			ToastUtil.showShort("没有可供沿途搜索的路线");
			return;
		}
		alongRouteSearch = new AlongRouteSearch(param, new Listener.GenericListener<AlongRouteResult>() {
			@Override
			public void onEvent(final AlongRouteResult result) {
				// Results are posted through GlobalUtil's handler before the overlay and toasts
				// are touched.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						onAlongResult(result);
					}
				});
			}
		});
		alongRouteSearch.start();
	}

	private void onAlongResult(AlongRouteResult result) {
		EnumRespStatus status = result.getEvent();
		// Cancelled searches are ignored silently, for example the one replaced by a new
		// startAlongSearch.
		if (status == EnumRespStatus.RESP_QUERY_CANCELED) {
			return;
		}
		ArrayList<Poi> pois = result.getPois();
		// Only RESP_NONE with at least one POI shows results. HTTP and other errors show a failure
		// toast. Every remaining case, including RESP_NONE with no POIs, reports that nothing was
		// found.
		if (status == EnumRespStatus.RESP_NONE && pois != null && !pois.isEmpty()) {
			showPois(pois);
		} else if (status == EnumRespStatus.RESP_OTHER_ERROR || status == EnumRespStatus.RESP_HTTP_ERROR) {
			ToastUtil.showShort("沿途搜索失败");
		} else {
			ToastUtil.showShort("沿途没有找到相关结果");
		}
	}

	/**
	 * 把沿途搜索的结果标在地图上并通知导航页面
	 */
	void showPois(ArrayList<Poi> pois) {
		markPois(pois);
		// The event is sent after marking, so receivers already see the new overlay contents.
		EventManager.getInstance().sendToCycle(R.id.event_receive_along_search_poi);
	}

	/**
	 * 换掉地图上的沿途搜索结果
	 */
	void markPois(ArrayList<Poi> pois) {
		// setPois replaces the stored list before showPois draws it.
		alongOverlay.setPois(pois);
		alongOverlay.showPois(pois);
	}

	/**
	 * 标出结果，并让地图把它们全部显示在屏幕的 bound 区域内
	 */
	void markPoisInBound(ArrayList<Poi> pois, Rect bound) {
		// The POIs are marked even when the bound is null. Only fitting the map needs a bound.
		markPois(pois);
		if (pois == null || pois.isEmpty() || bound == null) {
			return;
		}
		Rect area = null;
		for (Poi poi : pois) {
			Point p = poi.getPoint();
			if (p == null) {
				continue;
			}
			if (area == null) {
				area = new Rect(p.x, p.y, p.x, p.y);
			} else {
				// The box grows from the first point; for example, (1,5) then (4,2) give
				// Rect(1,2,4,5). POIs without points are skipped, and if none has a point the map
				// is not moved.
				area.union(p.x, p.y);
			}
		}
		if (area != null) {
			MapController.SingletonHolder.instance.fitWorldAreaToRect(area, bound);
		}
	}

	/**
	 * 显示或隐藏地图上的沿途搜索结果
	 */
	void switchIts() {
		// Toggles visibility only; the stored POIs are kept.
		if (alongOverlay.isVisible()) {
			alongOverlay.hideAll();
		} else {
			alongOverlay.showAll();
		}
	}

	public boolean hasOverlayItems() {
		return alongOverlay.getCount() > 0;
	}

	/**
	 * 取消沿途搜索，清除地图上的结果和留待的关键字
	 */
	public void clearAlongSearch() {
		cancelAlongSearch();
		laterAlongSearchKeyWord = null;
		// The overlay is cleared and the event sent only when there were items, so repeated clears
		// send nothing.
		if (hasOverlayItems()) {
			alongOverlay.setPois(new ArrayList<Poi>());
			alongOverlay.clearOverlays();
			EventManager.getInstance().sendToCycle(R.id.event_receive_along_search_poi);
		}
	}

	private void cancelAlongSearch() {
		if (alongRouteSearch != null) {
			alongRouteSearch.cancel();
			// The field is dropped after cancel, so a second call does nothing.
			alongRouteSearch = null;
		}
	}
}
