/*
 * Builds and runs POI queries: the public setters write into one pending Parameters object, and
 * execute hands that object to a new NormalQuerySearcher as its online or offline parameters,
 * depending on the NetMode. execute then clears the pending object, so the next setter call starts
 * from a clone of the parameters of the most recent searcher whose response is disabled. Responses
 * stored through cacheHistoryResponse are looked up by Parameters equality and delivered to the
 * listener at once instead of searching again. The last response drives nextPage and prevPage, and
 * the searcher list tells cancel and getCurrentExecutor which request is still active.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.QueryRequestListener;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.search.KeywordSearch;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 一般的查询请求.
 * <p>
 * 每次执行都会创建一个{@link NormalQuerySearcher}, 按照{@link NetMode}设置在线或离线的参数,
 * 相同参数的请求直接使用缓存的{@link NormalQueryResponse}.
 */
public class NormalQueryRequest extends BaseQueryRequest<NormalQueryResponse> implements Serializable {
	/**
	 * 普通的搜索
	 */
	public static final String SEARCH_NORMAL = "normal";
	/**
	 * 按分布搜索, fdis
	 */
	public static final String SEARCH_FROM_DISTRIBUTION = "fdis";
	/**
	 * 附近搜索, faround
	 */
	public static final String SEARCH_FROM_ROUND = "faround";
	/**
	 * 联想搜索 fsug
	 */
	public static final String SEARCH_FROM_SUGGEST = "fsug";
	/**
	 * 餐饮类搜索 fcater
	 */
	private static final String SEARCH_FROM_CATERING = "fcater";
	/**
	 * 加油类搜索 fgas
	 */
	private static final String SEARCH_FROM_GAS = "fgas";
	/**
	 * 停车类搜索 fpark
	 */
	private static final String SEARCH_FROM_PARK = "fpark";
	/**
	 * 充电类搜索 fcharge
	 */
	private static final String SEARCH_FROM_CHARGE = "fcharge";
	/**
	 * 用车类搜索 fcar
	 */
	private static final String SEARCH_FROM_CAR = "fcar";
	/**
	 * 关键字搜索 fkws
	 */
	private static final String SEARCH_FROM_KEYWORD = "fkws";
	/**
	 * 回城 fijump
	 */
	public static final String SEARCH_FROM_IMPORTANT_JUMP = "fijump";
	/**
	 * 分布跳转
	 */
	public static final String SEARCH_FROM_DISTRIBUTION_JUMP = "fdjump";
	/**
	 * 纠错搜索
	 */
	private static final String SEARCH_FROM_CORRECTION = "fcor";
	/**
	 * Kept only for the package-level getter and setter; nothing else in this class reads it.
	 */
	private List<SortOrFilter> sortOrFilters;
	/**
	 * Chooses which parameter slot of the searcher execute fills, and which online flag
	 * getParameters forces onto the pending parameters.
	 */
	private NetMode netMode = NetMode.ONLINE_FIRST;
	private boolean executing;
	/**
	 * 是否允许参与, 默认为true.
	 */
	private boolean allowParticipate = true;
	/**
	 * Read by nextPage and prevPage to find the current page and page count; set by execute on a
	 * cache hit and by the public setter.
	 */
	private NormalQueryResponse lastResponse;
	/**
	 * Relies on Parameters.equals and hashCode, so two requests that differ only in fields those
	 * methods skip map to the same cached response.
	 */
	private Map<Parameters, NormalQueryResponse> historyResponse = new HashMap<Parameters, NormalQueryResponse>();
	/**
	 * 搜索执行器
	 */
	private List<NormalQuerySearcher> queryExecutorList = new ArrayList<NormalQuerySearcher>();
	/**
	 * 当前未被执行的请求参数.
	 */
	private Parameters parameters;
	private Point locationPoint;

	/**
	 * 默认值，不清楚是谁搜索的
	 */
	public static final String VISITOR_SRC_DEFAULT = "-1";
	/**
	 * 地图中心点
	 */
	public static final String VISITOR_SRC_SEARCH_CENTER = "1010";
	/**
	 * 附近快速类型
	 */
	public static final String VISITOR_SRC_SEARCH_NEARBY_QUICK_TYPE = "1030";
	/**
	 * 附近关键字
	 */
	public static final String VISITOR_SRC_SEARCH_NEARBY_KEYWORD = "1031";
	/**
	 * 附近停车场
	 */
	public static final String VISITOR_SRC_SEARCH_NEARBY_PARK = "10010";
	/**
	 * 家
	 */
	public static final String VISITOR_SRC_SEARCH_HOME = "2010";
	/**
	 * 公司
	 */
	public static final String VISITOR_SRC_SEARCH_COMPANY = "2020";
	/**
	 * 目的地
	 */
	public static final String VISITOR_SRC_SEARCH_END = "2120";
	/**
	 * 起点
	 */
	public static final String VISITOR_SRC_SEARCH_START = "2110";
	/**
	 * 途经点
	 */
	public static final String VISITOR_SRC_SEARCH_APPROACH = "2130";
	
	
	
	/**
	 * 封装请求参数.
	 */
	public static class Parameters implements Serializable, Cloneable {
		/**
		 * Read directly by NormalQueryRequest.getLocationPoint and setLocationPoint, which bypass
		 * any accessor.
		 */
		private Point achorPoint;

		/** 锚点; 锚点无效时为设置的位置 (as NormalQueryRequest.getLocationPoint). */
		public Point getAchorPoint() {
			// A null anchor or one with a negative coordinate counts as unset; for example, an
			// anchor of (-1, 5) yields the location instead.
			if (achorPoint == null || achorPoint.x < 0 || achorPoint.y < 0) {
				return location;
			}
			return achorPoint;
		}
		/**
		 * 关系级别.
		 */
		private int relationDeep;
		/**
		 * 排序规则.
		 */
		private String sort;
		/**
		 * 输出信息控制项.
		 */
		@RequestParam(value = "exinfo", encode = true, sendEmpty = false)
		private int exinfo;
		/**
		 * 左下角和右上角坐标
		 */
		private String lonlat;
		/**
		 * 附近搜索的半径
		 */
		private int radius;
		/**
		 * 是否使用定位点. 用于 〔附近搜索〕时.
		 */
		private boolean useLocation = false;
		/**
		 * 可见范围的四边 left, top, right, bottom
		 */
		private RectF area;
		/**
		 * 当前地图的级别
		 */
		private float zoom;
		/**
		 * 离线数据的版本号
		 */
		private int offlineDataVersion = Integer.MIN_VALUE;
		/**
		 * 一键搜索地点标签, 默认值为{@link #VISITOR_SRC_DEFAULT}.
		 */
		private String visitorSrc = VISITOR_SRC_DEFAULT ;
		
		/**
		 * @return ☆{@link #relationDeep}
		 */
		public int getRelationDeep() {
			return this.relationDeep;
		}
		
		/**
		 * @param relationDeep
		 *            关系级别.
		 * @see #relationDeep
		 */
		public void setRelationDeep(int relationDeep) {
			this.relationDeep = relationDeep;
		}
		
		/**
		 * @return ☆{@link #sort}
		 */
		public String getSort() {
			return this.sort;
		}
		
		/**
		 * @param sort
		 *            排序规则.
		 * @see #sort
		 */
		public void setSort(String sort) {
			this.sort = sort;
		}
		
		/**
		 * @return ☆{@link #exinfo}
		 */
		public int getExinfo() {
			return this.exinfo;
		}
		
		/**
		 * @param exinfo
		 *            输出信息控制项.
		 * @see #exinfo
		 */
		public void setExinfo(int exinfo) {
			this.exinfo = exinfo;
		}
		
		/**
		 * @return ☆{@link #lonlat}
		 */
		public String getLonlat() {
			return this.lonlat;
		}
		
		/**
		 * @param lonlat
		 *            左下角和右上角坐标
		 * @see #lonlat
		 */
		public void setLonlat(String lonlat) {
			this.lonlat = lonlat;
		}
		
		/**
		 * @return ☆{@link #radius}
		 */
		public int getRadius() {
			return this.radius;
		}
		
		/**
		 * @param radius
		 *            附近搜索的半径
		 * @see #radius
		 */
		public void setRadius(int radius) {
			this.radius = radius;
		}
		
		/**
		 * @return ☆{@link #useLocation}
		 */
		public boolean isUseLocation() {
			return this.useLocation;
		}
		
		/**
		 * @param useLocation
		 *            是否使用定位点. 用于 〔附近搜索〕时.
		 * @see #useLocation
		 */
		public void setUseLocation(boolean useLocation) {
			this.useLocation = useLocation;
		}
		
		/**
		 * @return ☆{@link #area}
		 */
		public RectF getArea() {
			return this.area;
		}
		
		/**
		 * @param area
		 *            可见范围的四边 left, top, right, bottom
		 * @see #area
		 */
		public void setArea(RectF area) {
			this.area = area;
		}

		/**
		 * @return ☆{@link #zoom}
		 */
		public float getZoom() {
			return this.zoom;
		}

		/**
		 * @param zoom
		 *            当前地图的级别
		 * @see #zoom
		 */
		public void setZoom(float zoom) {
			this.zoom = zoom;
		}
		
		
		
		/**
		 * @return ☆{@link #offlineDataVersion}
		 */
		public int getOfflineDataVersion() {
			return this.offlineDataVersion;
		}
		
		/**
		 * @param offlineDataVersion
		 *            设置离线数据的版本号.
		 * @see #offlineDataVersion
		 */
		public void setOfflineDataVersion(int offlineDataVersion) {
			this.offlineDataVersion = offlineDataVersion;
		}
		
		public String getVisitorSrc() {
			return visitorSrc;
		}
		
		public void setVisitorSrc(String visitorSrc) {
			this.visitorSrc = visitorSrc;
		}
		
		/**
		 * Holds at most one option per filter parameter name, and is part of equals and hashCode,
		 * so the selected options change the cache key.
		 */
		private Map<String, SortOrFilterOption> selectOptions = new HashMap<String, SortOrFilterOption>();
		
		public Map<String, SortOrFilterOption> getSelectOptions() {
			return selectOptions;
		}
		
		/**
		 * Selecting a second option of the same filter replaces the first, because both share the
		 * filter's parameter name as their key.
		 */
		public void putSortOrFilterOption(SortOrFilterOption sortOrFilterOption) {
			SortOrFilter sortOrFilter = sortOrFilterOption.getFilter();
			selectOptions.put(sortOrFilter.getParamName(), sortOrFilterOption);
		}
		
		/**
		 * 类别.
		 */
		private String typeId;
		/**
		 * @return ☆{@link #typeId}
		 */
		public String getTypeId() {
			return this.typeId;
		}
		
		/**
		 * @param typeId
		 *            类别.
		 * @see #typeId
		 */
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}
		
		/**
		 * 关键字.
		 */
		@RequestParam(value = "keywords", encode = true, sendEmpty = false)
		private String keywords;
		/**
		 * @return ☆{@link #keywords}
		 */
		public String getKeywords() {
			return this.keywords;
		}
		
		/**
		 * @param keywords
		 *            关键字.
		 * @see #keywords
		 */
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		
		/**
		 * 开发者的key.
		 */
		@RequestParam(value = "ak", encode = true, sendEmpty = false)
		private String ak = "";
		/**
		 * @return ☆{@link #ak}
		 */
		public String getAk() {
			return this.ak;
		}
		
		/**
		 * @param ak
		 *            开发者的key.
		 * @see #ak
		 */
		public void setAk(String ak) {
			this.ak = ak;
		}
		
		/**
		 * 城市.
		 */
		@RequestParam(value = "city", encode = true, sendEmpty = false)
		private String city;
		/**
		 * @return ☆{@link #city}
		 */
		public String getCity() {
			return this.city;
		}
		
		/**
		 * @param city
		 *            城市.
		 * @see #city
		 */
		public void setCity(String city) {
			this.city = city;
		}
		
		/**
		 * 指定的位置.
		 */
		@RequestParam(value = "location", sendEmpty = false)
		private Point location;
		/**
		 * @return ☆{@link #location}
		 */
		public Point getLocation() {
			return this.location;
		}
		
		/**
		 * @param location
		 *            指定的位置.
		 * @see #location
		 */
		public void setLocation(Point location) {
			this.location = location;
		}
		
		/**
		 * 当前页码.
		 */
		@RequestParam(value = "page_num")
		private int pageNum = 1;
		/**
		 * @return ☆{@link #pageNum}
		 */
		public int getPageNum() {
			return this.pageNum;
		}
		
		/**
		 * @param pageNum
		 *            当前页码.
		 * @see #pageNum
		 */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
		
		/**
		 * 返回结果的数量.
		 */
		@RequestParam(value = "page_size")
		private int pageSize;
		/**
		 * @return ☆{@link #pageSize}
		 */
		public int getPageSize() {
			return this.pageSize;
		}
		
		/**
		 * @param pageSize
		 *            返回结果的数量.
		 * @see #pageSize
		 */
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
		/**
		 * 是否为在线的请求.
		 */
		private boolean isOnline = true;
		/**
		 * @return ☆{@link #isOnline}
		 */
		public boolean isOnline() {
			return this.isOnline;
		}
		
		/**
		 * @param isOnline
		 *            是否为在线的请求.
		 * @see #isOnline
		 */
		public void setOnline(boolean isOnline) {
			this.isOnline = isOnline;
		}
		/**
		 * 搜索的类型.
		 */
		private Set<String> searchTypeCache = new HashSet<String>();
		
		/**
		 * 添加一个{@code searchType}.
		 * 
		 * @param searchType
		 *            当前搜索的类型.
		 */
		public void addSearchType(String searchType) {
			// Null, empty or whitespace-only types are dropped; since this is a set, adding the
			// same type twice has no effect.
			if (searchType != null && !searchType.trim().equals("")) {
				searchTypeCache.add(searchType);
			}
		}
		
		/**
		 * 删除一个{@code searchType}.
		 * 
		 * @param searchType
		 *             当前搜索的类型.
		 */
		private void removeSearchType(String searchType) {
			searchTypeCache.remove(searchType);
		}
		
		/**
		 * @return 返回全部的{@code searchType}.
		 */
		public Set<String> getSearchType() {
			return searchTypeCache;
		}
		
		/**
		 * @return 以"|"连接的全部{@code searchType}, 没有时为null.
		 * @throws UnsupportedEncodingException
		 */
		public String getSearchTypeStr() throws UnsupportedEncodingException {
			// Returns null rather than an empty string when no type was added.
			String searchTypeStr = null;
			if (searchTypeCache.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (String temp : searchTypeCache) {
					// Each type is followed by "|", and the trailing separator is removed below;
					// for example, {fsug, fdis} gives "fsug|fdis" or "fdis|fsug", in HashSet
					// iteration order.
					sb.append(temp + "|");
				}
				sb.deleteCharAt(sb.length() - 1);
				searchTypeStr = sb.toString();
			}
			return searchTypeStr;
		}
		
		/**
		 * @return 判断是否为附近的搜索.
		 */
		public boolean isNearby() {
			// Only the presence of SEARCH_FROM_ROUND matters here; useLocation and radius are not
			// consulted.
			return searchTypeCache.contains(SEARCH_FROM_ROUND);
		}
		
		/**
		 * Object.clone copies fields shallowly, so location, the search type set and the option
		 * map are copied here to keep later edits of the clone from changing the original, which a
		 * searcher may hold or a cache may use as a key. achorPoint and area stay shared
		 * references.
		 */
		@Override
		protected Object clone() {
			Object obj = null;
			try {
				obj = super.clone();
				Parameters parameters = ((Parameters) obj);
				parameters.location = this.location != null ? new Point(this.location) : null;
				parameters.searchTypeCache = new HashSet<String>(this.searchTypeCache);
				parameters.selectOptions = new HashMap<String, SortOrFilterOption>(selectOptions);
			} catch (CloneNotSupportedException e) {
				// On failure the method returns null, and getParameters casts that result and
				// calls setters on it.
				e.printStackTrace();
			}
			return obj;
		}
		
		// 用于判断请求是否已有缓存的结果
		@Override
		public boolean equals(Object o) {
			// Compares only isOnline, pageNum, pageSize, typeId, keywords, city, location, the
			// search types and the selected options; relationDeep, sort, exinfo, lonlat, radius,
			// useLocation, area, zoom, offlineDataVersion, ak, visitorSrc and achorPoint are not
			// compared.
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			
			Parameters that = (Parameters) o;
			
			if (isOnline != that.isOnline) return false;
			if (pageNum != that.pageNum) return false;
			if (pageSize != that.pageSize) return false;
			if (typeId != null ? !typeId.equals(that.typeId) : that.typeId != null) return false;
			if (keywords != null ? !keywords.equals(that.keywords) : that.keywords != null) return false;
			if (city != null ? !city.equals(that.city) : that.city != null) return false;
			if (location != null ? !location.equals(that.location) : that.location != null) return false;
			if (searchTypeCache != null ? !searchTypeCache.equals(that.searchTypeCache) : that.searchTypeCache != null)
				return false;
			return !(selectOptions != null ? !selectOptions.equals(that.selectOptions) : that.selectOptions != null);
		}
		
		@Override
		public int hashCode() {
			// Uses the same fields as equals, so parameters that are equal also hash alike and
			// HashMap lookups in historyResponse stay consistent.
			int result = isOnline ? 1 : 0;
			result = 31 * result + (typeId != null ? typeId.hashCode() : 0);
			result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
			result = 31 * result + (city != null ? city.hashCode() : 0);
			result = 31 * result + (location != null ? location.hashCode() : 0);
			result = 31 * result + pageNum;
			result = 31 * result + pageSize;
			result = 31 * result + (searchTypeCache != null ? searchTypeCache.hashCode() : 0);
			result = 31 * result + (selectOptions != null ? selectOptions.hashCode() : 0);
			return result;
		}
		
		@Override
		public String toString() {
			// Prints offlineDataVersion, achorPoint and visitorSrc for logging even though equals
			// ignores them.
			return "Parameters{" +
					"isOnline=" + isOnline +
					", typeId='" + typeId + '\'' +
					", offlineDataVersion=" + offlineDataVersion +
					", keywords='" + keywords + '\'' +
					", city='" + city + '\'' +
					", location=" + location +
					", pageNum=" + pageNum +
					", pageSize=" + pageSize +
					", searchTypeCache=" + searchTypeCache +
					", selectOptions=" + selectOptions +
					", achorPoint=" + achorPoint +
					", visitorSrc='" + visitorSrc + '\'' +
					'}';
		}
	}
	
	public NormalQueryRequest(Context context) {
		super(context);
	}
	
	void setSortOrFilters(List<SortOrFilter> sortOrFilters) {
		this.sortOrFilters = sortOrFilters;
	}
	
	/**
	 * @return 分类、排序信息列表
	 */
	List<SortOrFilter> getSortOrFilters() {
		return sortOrFilters;
	}
	
	/**
	 * @param typeId
	 *            类别.
	 */
	public void setTypeId(String typeId) {
		// Like the other request-level setters, this writes to the pending Parameters, which
		// getParameters creates or clones on demand; the value carries into later executions
		// because the next pending object is cloned from the last finished searcher.
		getParameters().setTypeId(typeId);
	}
	
	/**
	 * @param keywords
	 *            关键字.
	 */
	public void setKeywords(String keywords) {
		getParameters().setKeywords(keywords);
	}
	
	/**
	 * @param ak
	 *            开发者的key.
	 */
	public void setAk(String ak) {
		getParameters().setAk(ak);
	}
	
	/**
	 * @param offlineDataVersion
	 * 设置离线数据的版本号.
	 */
	public void setOfflineDataVersion(int offlineDataVersion) {
		this.getParameters().setOfflineDataVersion(offlineDataVersion);
	}
	
	/**
	 * @param city
	 *            城市.
	 */
	public void setCity(String city) {
		getParameters().setCity(city);
	}
	
	/**
	 * 是否使用定位点. 用于 〔附近搜索〕时.
	 */
	public void setUseLocation(boolean useLocation) {
		getParameters().setUseLocation(useLocation);
	}
	
	/**
	 * @param pageSize
	 *            返回结果的数量.
	 */
	public void setPageSize(int pageSize) {
		getParameters().setPageSize(pageSize);
	}
	
	/**
	 * @param pageNum
	 *            当前页码.
	 */
	public void setPageNum(int pageNum) {
		getParameters().setPageNum(pageNum);
	}

	/**
	 * @param relationDeep
	 *            关系级别.
	 */
	public void setRelationDeep(int relationDeep) {
		getParameters().setRelationDeep(relationDeep);
	}

	public void setVisitorSrc(String visitorSrc) {
		getParameters().setVisitorSrc(visitorSrc);
	}
	
	@Deprecated
	public void setLocation(Point location) {
		// Location is part of the cache key, unlike the anchor set through setLocationPoint.
		getParameters().setLocation(location);
	}
	
	/**
	 * 设置搜索点, 与{@link #setLocation(Point)}相同.
	 * @param searchPoint
	 */
	public void setSearchPoint(Point searchPoint) {
		// Delegates to the deprecated setter, so both write the same location field.
		setLocation(searchPoint);
	}
	
	/**
	 * @param exinfo
	 *            输出信息控制项.
	 */
	public void setExinfo(int exinfo) {
		getParameters().setExinfo(exinfo);
	}
	
	/**
	 * @param lonlat
	 *            左下角和右上角坐标
	 */
	public void setLonlat(String lonlat) {
		getParameters().setLonlat(lonlat);
	}
	
	/**
	 * @param radius
	 *            附近搜索的半径
	 */
	public void setRadius(int radius) {
		getParameters().setRadius(radius);
	}
	
	public NetMode getNetMode() {
		return netMode;
	}
	
	/**
	 * 设置模式. 默认为{@link NetMode#ONLINE_FIRST}
	 * 
	 * @param netMode
     */
	public void setNetMode(NetMode netMode) {
		// The mode only takes effect on the next getParameters or execute call; the pending
		// parameters get their online flag overwritten there.
		if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
			Log.i(LogTag.QUERY, " -->> , this = " + this + ", netMode = " + netMode);
		}
		this.netMode = netMode;
	}
	
	/**
	 * 搜索成功后保存记录.
	 * 
	 * @param parameters
	 *            可能为null.
	 * @param response
	 *            可能为null.
	 */
	void cacheHistoryResponse(Parameters parameters, NormalQueryResponse response) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 搜索成功后添加缓存："
					+ (parameters != null ? parameters.isOnline() + "" : ","
							+ (response != null ? response.isOnline() + "" : "")));
		}
		// The key is stored as given, without a copy, so a Parameters object later edited after
		// being cached would no longer be found by equal lookups.
		historyResponse.put(parameters, response);
	}

	public boolean isAllowParticipate() {
		return allowParticipate;
	}
	
	/**
	 * 是否允许参与.
	 * 
	 * @see #allowParticipate
	 */
	public void setAllowParticipate(boolean allowParticipate) {
		this.allowParticipate = allowParticipate;
	}

	/**
	 * 请求下一页的结果.
	 */
	public void nextPage() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 执行下一页搜索");
		}
		NormalQueryResponse response = getLastResponse();
		if (response != null) {
			PageNumInfo pageNumInfo = response.getPageNumInfo();
			if (pageNumInfo != null) {
				int currentPageNum = pageNumInfo.getPageNum();
				int pageCount = pageNumInfo.getPageCount();
				// Advances only while a later page exists; for example, page 2 of 5 sets page 3
				// and executes, while page 5 of 5 does nothing.
				if (currentPageNum > 0 && currentPageNum < pageCount) {
					Parameters temp = getParameters();
					// Writes into the pending parameters, so any other setters called before
					// nextPage go out with this page request.
					temp.setPageNum(currentPageNum + 1);
					execute();
				}
			}
		}
	}
	
	/**
	 * 请求上一页的结果.
	 */
	public void prevPage() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 执行上一页搜索");
		}
		NormalQueryResponse response = getLastResponse();
		if (response != null) {
			PageNumInfo pageNumInfo = response.getPageNumInfo();
			if (pageNumInfo != null) {
				int currentPageNum = pageNumInfo.getPageNum();
				int pageCount = pageNumInfo.getPageCount();
				// Requires a previous page within range; for example, page 3 of 5 requests page 2,
				// while page 1 does nothing.
				if (currentPageNum > 1 && currentPageNum <= pageCount) {
					Parameters temp = getParameters();
					temp.setPageNum(currentPageNum - 1);
					execute();
				}
			}
		}
	}
	
	/**
	 * 设置排序、过滤.
	 * 
	 * @param sortOrFilterOption
	 *            item;
	 */
	public void selectSortOrFilterOption(SortOrFilterOption sortOrFilterOption) {
		getParameters().putSortOrFilterOption(sortOrFilterOption);
	}
	
	/**
	 * 取消当前请求.
	 */
	public void cancel() {
		// Acts only when the newest searcher still has its response enabled; a finished or
		// cache-served searcher is left alone.
		NormalQuerySearcher currentRequest = getCurrentExecutor();
		if (currentRequest != null) {
			if (currentRequest.isResponseEnabled()) {
				currentRequest.setResponseEnabled(false);
				// Removing the cancelled searcher keeps getParameters from using its parameters as
				// the base of the next request.
				queryExecutorList.remove(currentRequest);
			}
		}
	}
	
	/**
	 * @return 最后一个{@link NormalQueryResponse}.
	 */
	private NormalQueryResponse getLastResponse() {
		return lastResponse;
	}
	
	/**
	 * @param lastResponse
	 *            上一个搜索的缓存.
	 */
	public void setLastResponse(NormalQueryResponse lastResponse) {
		this.lastResponse = lastResponse;
	}
	
	/**
	 * Must be called after the setters, because it takes the pending parameters and clears them; a
	 * second execute without setters rebuilds equal parameters from this searcher.
	 */
	@Override
	public void execute() {
		QueryListener queryListener = getQueryListener();
		// The listener is notified of the request before any cache lookup or search.
		if (queryListener instanceof QueryRequestListener) {
			((QueryRequestListener) queryListener).onRequest(this);
		}
		Parameters temp;
		Parameters parameters = getParameters();
		NormalQuerySearcher queryExecutor = new NormalQuerySearcher(this);
		queryExecutor.setNetMode(netMode);
		// Only one slot is filled, matching the mode; getParameters later falls back to the other
		// slot when the mode has been switched in between.
		switch (netMode) {
		case ONLINE_FIRST:
			queryExecutor.setOnlineParameters(parameters);
			break;
		case OFFLINE_FIRST:
			queryExecutor.setOfflineParameters(parameters);
			break;
		default:
			break;
		}
		queryExecutor.setParticipate(allowParticipate);
		// Lookup uses Parameters equality, so an equal earlier request is answered without a new
		// search.
		if (historyResponse.containsKey(parameters)) {
			NormalQueryResponse cachedResponse = historyResponse.get(parameters);
			// Delivers the cached response synchronously, before execute returns.
			getQueryListener().onResult(cachedResponse);
			setLastResponse(cachedResponse);
			temp = null;
			setParameters(temp);
			// Disabled at once and still added to the list, so it never reports a result, yet
			// getParameters can clone its parameters for the next request.
			queryExecutor.setResponseEnabled(false);
			queryExecutorList.add(queryExecutor);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "缓存数据 -->> parameters online:" + parameters.isOnline());
			}
		} else {
			// Clearing before search means setters called while this search runs go to a fresh
			// pending object and do not change the running searcher's parameters.
			temp = null;
			setParameters(temp);
			queryExecutorList.add(queryExecutor);
			queryExecutor.search();
		}
	}
	
	/**
	 * 获取在上一次保存的parameters的基础上新建的parameters.是一个当前未被执行的请求参数.
	 * 
	 * @return 当前未被执行的parameters.
	 */
	private Parameters getParameters() {
		// The pending object persists until execute clears it, so repeated calls, such as the two
		// in setCorrection, act on the same instance.
		if (parameters == null) {
			// Walks the searchers from newest to oldest and uses the first one whose response is
			// disabled, which skips a searcher that is still running.
			ListIterator<NormalQuerySearcher> iterator = queryExecutorList.listIterator(queryExecutorList.size());
			while (iterator.hasPrevious()) {
				NormalQuerySearcher queryExecutor = iterator.previous();
				if (queryExecutor.isResponseEnabled() == false) {
					Parameters temp;
					switch (netMode) {
					case ONLINE_FIRST:
						if (queryExecutor.getOnlineParameters() != null) {
							// Clones the searcher's parameters so later setters on the new pending
							// object leave the searcher's copy untouched.
							temp = (Parameters) queryExecutor.getOnlineParameters().clone();
						} else {
							// The offline parameters are used when the mode changed since that
							// search; the page is reset to 1 because the other mode's page
							// numbering may differ.
							temp = (Parameters) queryExecutor.getOfflineParameters().clone();
							temp.setPageNum(1);
						}
						temp.setOnline(true);
						break;
					case OFFLINE_FIRST:
						if (queryExecutor.getOfflineParameters() != null) {
							temp = (Parameters) queryExecutor.getOfflineParameters().clone();
						} else {
							temp = (Parameters) queryExecutor.getOnlineParameters().clone();
							temp.setPageNum(1);
						}
						temp.setOnline(false);
						break;
					default:
						// Leaves the pending object null, so the block below creates fresh
						// parameters.
						temp = null;
						break;
					}
					setParameters(temp);
					break;
				}
			}
			// Reached when the list is empty, holds only enabled searchers, or the mode matched
			// neither case.
			if (parameters == null) {
				Parameters temp = new Parameters();
				temp.setOnline(netMode == NetMode.ONLINE_FIRST);
				setParameters(temp);
			}
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> parameters = " + parameters + ", inonline = " + parameters.isOnline());
		}
		// The online flag always follows the current mode, even on an existing pending object, so
		// calling setNetMode between setters and execute changes the cache key.
		boolean isOnline = netMode == NetMode.ONLINE_FIRST;
		parameters.setOnline(isOnline);
		return parameters;
	}
	
	/**
	 * 保存当前未被执行的网络参数.
	 * 
	 * @param parameters
	 *            将被执行的parameters.
	 */
	private void setParameters(Parameters parameters) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> parameters = " + parameters);
		}
		this.parameters = parameters;
	}
	
	/**
	 * 获取最后加入且处于激活状态的{@link NormalQuerySearcher}.
	 * 
	 * @return 处于激活状态的executor,可能为null.
	 */
	public NormalQuerySearcher getCurrentExecutor() {
		// Only the newest searcher is checked; an older searcher that is still enabled is not
		// reported.
		if (queryExecutorList.size() != 0) {
			NormalQuerySearcher executor = queryExecutorList.get(queryExecutorList.size() - 1);
			if (executor != null) {
				if (executor.isResponseEnabled()) {
					return executor;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取最后一次的执行的{@link NormalQuerySearcher}.
	 */
	private NormalQuerySearcher getLastExecutor() {
		// Returns the newest searcher only when its response is disabled, and throws when that
		// searcher is still active.
		if (queryExecutorList.size() != 0) {
			NormalQuerySearcher executor = queryExecutorList.get(queryExecutorList.size() - 1);
			if (executor != null) {
				if (executor.isResponseEnabled()) {
					throw new RuntimeException("last executor is executing!");
				}
				return executor;
			}
		}
		return null;
	}
	
	/**
	 * 检查当前的状态, 有执行中的请求时抛出异常.
	 */
	private void checkExecuting() {
		// The exception is raised only when verbose query logging is loggable; otherwise an active
		// searcher passes silently.
		NormalQuerySearcher executor = getCurrentExecutor();
		if (executor != null) {
			if (executor.isResponseEnabled()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					throw new RuntimeException("current executor is executing, can't set property value");
				}
			}
		}
	}
	
	/**
	 * 纠错搜索.
	 * 
	 * @param keywords
	 *            关键字.
	 */
	public void setCorrection(String keywords) {
		// Both calls reach the same pending object, and the correction type stays in the set for
		// later requests cloned from it.
		getParameters().setKeywords(keywords);
		getParameters().addSearchType(SEARCH_FROM_CORRECTION);
	}
	
	/**
	 * 设置页面搜索的城市. 回城
	 * 
	 * @param cityName
	 *            城市名称。
	 */
	public void setBackCity(String cityName) {
		// Drops the distribution type so that the city request is marked only as
		// SEARCH_FROM_IMPORTANT_JUMP, and sets the caller flag to false, whereas the city
		// distribution setters set it to true.
		getParameters().setCity(cityName);
		getParameters().removeSearchType(SEARCH_FROM_DISTRIBUTION);
		getParameters().addSearchType(SEARCH_FROM_IMPORTANT_JUMP);
		putCallerParam("key_for_search_put_city", false);
	}
	
	/**
	 * 进行城市分布搜索. 点击分布中的城市
	 * 
	 * @param cityDistribution
	 */
	public void setDistribution(CityDistribution cityDistribution) {
		// Goes through setCity, which writes the same pending parameters as the direct calls here.
		setCity(cityDistribution.getName());
		getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
		putCallerParam("key_for_search_put_city", true);
	}
	
	/**
	 * 点击分布中的区县
	 * 
	 * @param districtDistribution
	 */
	public void setDistribution(DistrictDistribution districtDistribution) {
		// Unlike the city and simple-city variants, this one sets no caller parameter, so any
		// earlier value of that flag stays.
		setCity(districtDistribution.getName());
		getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
	}
	
	/**
	 * 使用分布
	 * @param simpleCity
	 */
	public void setDistribution(SimpleCity simpleCity) {
		// Uses the simple name as the city, then marks the request as a distribution search.
		setCity(simpleCity.getSimpleName());
		putCallerParam("key_for_search_put_city", true);
		getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
	}

	/**
	 * 联想的搜索. <br>
	 * 设置关键字并添加{@link #SEARCH_FROM_SUGGEST}.
	 * 
	 * @param keywords
	 *            关键字.
	 */
	public void setSuggest(String keywords) {
		// Since the search type set is carried into later requests, SEARCH_FROM_SUGGEST stays set
		// until a new Parameters is created.
		setKeywords(keywords);
		getParameters().addSearchType(SEARCH_FROM_SUGGEST);
	}
	
	/**
	 * 附近搜索.
	 */
	public void userNearby() {
		// Makes isNearby return true for this and later cloned parameters.
		getParameters().addSearchType(SEARCH_FROM_ROUND);
	}
	
	/**
	 * 关键字搜索. 使用关键字搜索
	 */
	public void useKeyword() {
		getParameters().addSearchType(SEARCH_FROM_KEYWORD);
	}
	
	/**
	 * 本次执行的搜索点。锚点无效时返回设置的位置.
	 * @return
	 */
	public Point getLocationPoint() {
		// Repeats Parameters.getAchorPoint on the pending parameters, so calling it may create the
		// pending object as a side effect.
		Point achorPoint = getParameters().achorPoint;
		if (achorPoint == null || achorPoint.x < 0 || achorPoint.y < 0) {
			return getParameters().getLocation();
		} else {
			return achorPoint;
		}
	}
	
	
	/**
	 * @param anchorPoint
	 *            搜索的锚点.
	 */
	public void setLocationPoint(Point anchorPoint) {
		// Changes only the anchor, which equals ignores, so it does not affect cache lookups.
		getParameters().achorPoint = anchorPoint;
	}
	
	/**
	 * 设置地图缩放级别
	 */
	public void setZoom(float zoom) {
		getParameters().setZoom(zoom);
	}
	
	/**
	 * 获取可见范围
	 * 
	 * @return 可见范围
	 */
	public RectF getArea() {
		return getParameters().getArea();
	}
	
	public void setArea(RectF area) {
		getParameters().setArea(area);
	}
	
	/**
	 * Package-visible so code in this package can assign it; clearSearchResult does nothing while
	 * it is null.
	 */
	KeywordSearch keywordPoiSearch;
	
	/**
	 * 清除搜索结果。
	 */
	public void clearSearchResult() {
		if (this.keywordPoiSearch != null) {
			// The clear is posted to the handler from GlobalUtil, so it runs later on that
			// handler's thread rather than inside this call.
			GlobalUtil.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					keywordPoiSearch.clearResult();
				}
			});
		}
	}

}
