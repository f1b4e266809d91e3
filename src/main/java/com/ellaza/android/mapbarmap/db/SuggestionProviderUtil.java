/*
 * Keeps keyword, place and city history rows in a content-provider table through ContentResolver.
 * Rows are split by the integer mark column, passed around as category, and track their sync with
 * a server through the synchrostate (add, modify, delete, none) and serverid columns. Writers mark
 * a changed row add when it has no server id and modify when it has one. Deleters drop rows
 * without a server id outright but only flag the others delete, which some readers then filter
 * out. Reads come back newest first, either as full Poi objects or as the lighter Bean, which the
 * city queries turn into CityInfo. synchroData reconciles one server-sent Poi against the local
 * row, and the writers that change data from the app side tell a shared static listener set
 * afterwards.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.sync.SyncManager;
import com.ellaza.android.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All members are static, so each call passes a Context to reach the ContentResolver, and the only
 * state kept between calls is the listener set at the end.
 */
public class SuggestionProviderUtil {
	
	/**
	 * The number of rows the trimming keeps: getAllKeywordsWithDelete always trims to it,
	 * getAllKeywordsWithoutDelete only when asked, and rows past it, the oldest by updatetime, go
	 * through deleteSuggestion.
	 */
	public static final int HISTORY_LIMIT = 50;
	
	/**
	 * Mirrors a row's _id, keyword, location, serverid, synchrostate and updatetime columns as
	 * filled by data2Bean; id stays -1 only on a Bean no query has filled.
	 */
	public static class Bean {
		private int id = -1;
		private String keyword = null;
		private String location = null;
		private String serverId = null;
		private String synchroState = null;
		private long updateTime = 0;

		/**
		 * 获取 <code>id</code>。
		 * 
		 * @return 返回 <code>id</code>。
		 */
		public int getId() {
			return id;
		}
		/**
		 * 设置 <code>id</code>。
		 * 
		 * @param id 要设置的 <code>id</code>。
		 */
		public void setId(int id) {
			this.id = id;
		}
		/**
		 * 获取 <code>keyword</code>。
		 * 
		 * @return 返回 <code>keyword</code>。
		 */
		public String getKeyword() {
			return keyword;
		}
		/**
		 * 设置 <code>keyword</code>。
		 * 
		 * @param keyword 要设置的 <code>keyword</code>。
		 */
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		/**
		 * 获取 <code>location</code>。
		 * 
		 * @return 返回 <code>location</code>。
		 */
		public String getLocation() {
			return location;
		}
		/**
		 * 设置 <code>location</code>。
		 * 
		 * @param location 要设置的 <code>location</code>。
		 */
		public void setLocation(String location) {
			this.location = location;
		}
		/**
		 * 获取 <code>serverId</code>。
		 * 
		 * @return 返回 <code>serverId</code>。
		 */
		public String getServerId() {
			return serverId;
		}
		/**
		 * 设置 <code>serverId</code>。
		 * 
		 * @param serverId 要设置的 <code>serverId</code>。
		 */
		public void setServerId(String serverId) {
			this.serverId = serverId;
		}
		/**
		 * 获取 <code>synchroState</code>。
		 * 
		 * @return 返回 <code>synchroState</code>。
		 */
		public String getSynchroState() {
			return synchroState;
		}
		/**
		 * 设置 <code>synchroState</code>。
		 * 
		 * @param synchroState 要设置的 <code>synchroState</code>。
		 */
		public void setSynchroState(String synchroState) {
			this.synchroState = synchroState;
		}
		/**
		 * 获取 <code>updateTime</code>。
		 * 
		 * @return 返回 <code>updateTime</code>。
		 */
		public long getUpdateTime() {
			return updateTime;
		}
		/**
		 * 设置 <code>updateTime</code>。
		 * 
		 * @param updateTime 要设置的 <code>updateTime</code>。
		 */
		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
		
		@Override
		public String toString(){
			return "Bean [id=" + id + ", keyword=" + keyword + ", location="
					+ location + ", serverId=" + serverId + ", synchroState="
					+ synchroState + ", updateTime=" + updateTime + "]";
		}
	}


	/**
	 * 描述: 根据查询关键字查询POI历史记录，如果关键字为空则返回所有的poi记录
	 * 注意：不要把此方法和{@link #querySearchKeywords}混淆
	 */
	public static List<Poi> findAlls(Context context,String searchKeyword,int category) {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// The result is always a fresh non-null list, empty when nothing matches.
		List<Poi> resultList = new ArrayList<Poi>();
		// An empty keyword lists every row of the category not flagged delete and trims it to
		// HISTORY_LIMIT as a side effect of the read; otherwise a LIKE match returns rows whose
		// keyword contains the text, deleted ones included, with no trimming.
		if(StringUtil.isNull(searchKeyword)){
			List<Poi> list = getAllKeywordsWithoutDelete(context, category, true);
			if(list != null && !list.isEmpty()){				
				resultList.addAll(list);
			}
		}else{
			List<Poi> list = queryPoiExistInDB(context, searchKeyword, category, false);
			if(list != null && !list.isEmpty()){				
				resultList.addAll(list);
			}
		}
		
		return resultList;
	}
	/**
	 * 描述: 根据查询关键字查询POI历史记录，返回第一条，若不存在则返回null
	 * 注意：不要把此方法和{@link #querySearchKeywords}混淆
	 */
	public static Poi findSearchHistoryBean(Context context, String keyword,int category) {
		// Both paths of findAlls sort by updatetime descending, so element 0 is the newest match;
		// a non-empty keyword matches by substring, so "Bei" can return a row whose keyword is
		// longer.
		List<Poi> pois = findAlls(context, keyword, category);
		if(pois != null && !pois.isEmpty()){
			return pois.get(0);
		}
		return null;
	}
	
	/**
	 * 查询所有数据，并删除多余（超过规定范围）的数据
	 * @param category
	 * @return
	 */
	public static List<Poi> getAllKeywordsWithDelete(Context context,int category) {
		// No synchrostate filter here, so rows flagged delete are returned and count toward the
		// limit.
		StringBuilder builder = new StringBuilder();
		builder.append("mark");
		builder.append(" = ");
		builder.append(category);
		
		List<Poi> resultList = new ArrayList<Poi>();
		Cursor cursor = null;
		try {
			// A null projection returns every column, which getSearchHistoryBean needs because it
			// reads far more than the Bean columns.
			cursor = context.getContentResolver().query(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI,
					null, 
					builder.toString(), 
					null,
					"updatetime desc");
			
			if (cursor != null && cursor.getCount() > 0) {
				convert2SearchHistoryBean(resultList,cursor);
			}
		} finally{ 
			// Closing in finally releases the cursor even when conversion throws; the trimming
			// below runs only after the cursor is closed.
			if (cursor != null) {
				cursor.close();
			}			
		}
		//只保留50条数据，删除多余的数据
		int size = resultList.size();
		if(size > HISTORY_LIMIT){
			// Walks from the tail so each remove(i) leaves lower indices intact; with 53 rows it
			// removes indices 52, 51 and 50, the three oldest, makes three deleteSuggestion calls
			// without notifying listeners, and returns the 50 newest.
			for (int i = size - 1; i >= HISTORY_LIMIT; i--) {
				deleteSuggestion(context,resultList.remove(i).getName(),category, false);
			}
		}
		return resultList;
	}
	
	/**
	 * 查询所有未删除的数据，需要时删除多余（超过规定范围）的数据
	 * @param category
	 * @return
	 */
	public static List<Poi> getAllKeywordsWithoutDelete(Context context,int category, boolean isNeedDeleteMore) {
		// Unlike getAllKeywordsWithDelete, rows whose synchrostate is delete are excluded, so the
		// count checked by the trimming covers only live rows.
		StringBuilder builder = new StringBuilder();
		builder.append("mark");
		builder.append(" = ");
		builder.append(category);
		builder.append(" AND ");
		builder.append("synchrostate");
		builder.append(" != '");
		builder.append("delete");
		builder.append("'");
		
		List<Poi> resultList = new ArrayList<Poi>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI,
					null, 
					builder.toString(), 
					null,
					"updatetime desc");
			
			if (cursor != null && cursor.getCount() > 0) {
				convert2SearchHistoryBean(resultList,cursor);
			}
		} finally{ 
			if (cursor != null) {
				cursor.close();
			}			
		}
		//只保留50条数据，删除多余的数据
		int size = resultList.size();
		// Trimming happens only when the caller asks; findAlls always passes true.
		if(isNeedDeleteMore && size > HISTORY_LIMIT){
			for (int i = size - 1; i >= HISTORY_LIMIT; i--) {
				deleteSuggestion(context,resultList.remove(i).getName(),category, false);
			}
		}
		return resultList;
	}
	
	private static void convert2SearchHistoryBean(@NonNull List<Poi> resultList, @NonNull Cursor cursor) {
		// Precondition: the cursor holds at least one row, because the do-while reads the first
		// row before moveToNext is checked; each caller checks getCount() > 0 first.
		cursor.moveToFirst();
		do{
			resultList.add(getSearchHistoryBean(cursor));
		}while(cursor.moveToNext());		
	}
	
	/**
	 * 从数据库中查询出来的数据转换为POI对象
	 * @param cursor
	 * @return
	 */
	private static Poi getSearchHistoryBean(@NonNull Cursor cursor) {
		Poi poi = new Poi();
		poi.setName(cursor.getString(cursor.getColumnIndex("keyword")));
		poi.setCity(cursor.getString(cursor.getColumnIndex("location")));
		poi.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
		poi.setSynchroState(cursor.getString(cursor.getColumnIndex("synchrostate")));
		poi.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
		// Coordinates are stored as strings and read back with
		// CoordinateFormatter.parseCoordinate, paired with the formatCoordinate calls
		// convertPoi2ContentValues uses when writing.
		int naviLat = CoordinateFormatter.parseCoordinate(cursor.getString(cursor.getColumnIndex("navilatitude")));
		int naviLon = CoordinateFormatter.parseCoordinate(cursor.getString(cursor.getColumnIndex("navilonitude")));
		poi.setNid(cursor.getString(cursor.getColumnIndex("nid")));

		// poiname and poicity act as fallbacks when the keyword or location column is empty, so a
		// row still gets a name and city if only the POI columns were filled.
		if(StringUtil.isEmpty(poi.getName())){
			poi.setName(cursor.getString(cursor.getColumnIndex("poiname")));
		}
		if(StringUtil.isEmpty(poi.getCity())){
			poi.setCity(cursor.getString(cursor.getColumnIndex("poicity")));
		}
		poi.setLat(CoordinateFormatter.parseCoordinate(cursor.getString(cursor.getColumnIndex("latitude"))));
		poi.setLon(CoordinateFormatter.parseCoordinate(cursor.getString(cursor.getColumnIndex("longitude"))));
		poi.setNaviLat(naviLat);
		poi.setNaviLon(naviLon);
		poi.setAddress(cursor.getString(cursor.getColumnIndex("poiaddress")));
		poi.setPhone(cursor.getString(cursor.getColumnIndex("poiphone")));
		poi.setDiscription(cursor.getString(cursor.getColumnIndex("poidetail")));
		poi.setLink(cursor.getString(cursor.getColumnIndex("poilink")));
		poi.setTypeName(cursor.getString(cursor.getColumnIndex("poitype")));
		poi.setCustomName(cursor.getString(cursor.getColumnIndex("oftenaddressname")));
		// convertPoi2ContentValues writes isstation as 1 or 0, so only 1 reads back as a station.
		poi.setStation(cursor.getInt(cursor.getColumnIndex("isstation")) == 1);
		// The row's _id is kept as the favorite id, and the category is taken from poiflag rather
		// than from mark.
		poi.setFavID(cursor.getInt(cursor.getColumnIndex("_id")));
		poi.setOftenAddressTrench(cursor.getInt(cursor.getColumnIndex("state")));
		poi.setCategory(cursor.getInt(cursor.getColumnIndex("poiflag")));
		return poi;
	}

	/**
	 * 描述:插入或者修改搜索记录
	 * 如果已存在则更新数据
	 */
	public static void insertOrUpdateSuggestion(Context context,
			String keyword, int category, String location) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		try {
			// Exact keyword match within the category, newest row first; this lookup does not
			// filter synchrostate, so a row flagged delete is found here and its state is
			// overwritten with add or modify.
			Bean bean = queryDataByKeywordAndCategory(context, keyword, category, true);
			if(bean != null){
				//修改currentlocation
				ContentValues values = new ContentValues();
				values.put("location",location);
				// A row that never got a server id still counts as add for sync; a row that has
				// one becomes modify.
				if(StringUtil.isNull(bean.getServerId())){
					values.put("synchrostate","add");
				}else {
					values.put("synchrostate","modify");
				}
				context.getContentResolver().update(Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, bean.getId()+""), values,null,null);
			}else{
				// A new row gets only mark, keyword and location; synchrostate, serverid and
				// updatetime are left to whatever the provider fills in.
				ContentValues values = new ContentValues();
				values.put("mark", category);
				values.put("keyword", keyword);
				values.put("location", location);
				context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
			}
			
			// Listeners hear of the change only when no write threw, because this call sits inside
			// the try.
			noticeDataChange();
		} catch (Exception e) {
			
			e.printStackTrace();
		} 
	}
	
	/**
	 * Builds a full row from a Poi: address, phone, detail, city, link and type pass through
	 * ViewUtils2.nullToEmpty, while keyword, nid and oftenaddressname are put as given.
	 */
	public static ContentValues convertPoi2ContentValues(Poi poi){
		ContentValues values = new ContentValues();
		values.put("keyword", poi.getName());
		values.put("location", poi.getCity());
		String latitude = CoordinateFormatter.formatCoordinate(poi.getLat());
		String longitude = CoordinateFormatter.formatCoordinate(poi.getLon());
		//插入category数据
		values.put("mark", 5);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("poiname", poi.getName());
		values.put("nid", poi.getNid());
		values.put("navilatitude", CoordinateFormatter.formatCoordinate(poi.getNaviLat()));
		values.put("navilonitude", CoordinateFormatter.formatCoordinate(poi.getNaviLon()));
		values.put("poiaddress", ViewUtils2.nullToEmpty(poi.getAddress()));
		values.put("poiphone", ViewUtils2.nullToEmpty(poi.getPhone()));
		values.put("poidetail", ViewUtils2.nullToEmpty(poi.getDiscription()));
		values.put("poicity", ViewUtils2.nullToEmpty(poi.getCity()));
		values.put("poilink", ViewUtils2.nullToEmpty(poi.getLink()));
		values.put("poitype", ViewUtils2.nullToEmpty(poi.getTypeName()));
		values.put("oftenaddressname", poi.getCustomName());
		values.put("isstation", poi.isStation()?1:0);
		String synchroState = poi.getSynchroState();
		// synchrostate and serverid are added only when non-empty, so an insert leaves those
		// columns to the provider and an update with these values keeps the stored ones.
		if(!StringUtil.isEmpty(synchroState)){
			values.put("synchrostate", synchroState);
		}
		if(!StringUtil.isEmpty(poi.getServerId())){
			values.put("serverid", poi.getServerId());
		}
		
		return values;
	}
	
	/**
	 * 插入或者修改用户历史搜索记录poi
	 * @param context
	 * @param poi
	 */
	public static void insertOrUpdateSuggestion(Context context, Poi poi) {
		if(poi == null){
			return;
		}
		List<Poi> oldList;
		try {
			ContentValues values = null;
			// Exact name match in category 5 with deleted rows included, so adding a place that
			// was deleted revives its row with state add or modify.
			oldList = queryPoiExistInDB(context, poi.getName(),5, true);
			if (oldList != null && !oldList.isEmpty()) {
				//修改
				Poi oldPoi = oldList.get(0);
				// When the new Poi has navigation data and the stored row lacks it, every column
				// is rewritten; otherwise only synchrostate changes and the stored details stay.
				boolean oldPoiHasNavi = oldPoi.isNaviAvailable();
				if(poi.isNaviAvailable() && !oldPoiHasNavi){
					//新poi有导航数据，而老poi无，直接将新poi覆盖老poi
					values = convertPoi2ContentValues(poi);
				}else{
					values = new ContentValues();
				}
				//修改同步状态
				if (StringUtil.isNull(oldPoi.getServerId())) {
					values.put("synchrostate","add");
				}else {
					values.put("synchrostate","modify");
				}
				// This update selects by mark and keyword rather than by _id, so every category-5
				// row with that keyword receives the same values.
				context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
						values,"mark = 5 AND keyword = ?", new String[]{oldPoi.getName()});
			} else {
				values = convertPoi2ContentValues(poi);
				context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
			}

			noticeDataChange();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * An empty keyword acts on the whole category; otherwise only the newest row whose keyword
	 * equals it exactly is touched. Either way rows without a server id are deleted and rows with
	 * one stay in the table flagged delete. Listeners are told only when isNoticeChange is true,
	 * and the trimming in the getAllKeywords methods passes false.
	 */
	public static void deleteSuggestion(Context context,String keyword, int category, boolean isNoticeChange) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		if (StringUtil.isNull(keyword)) {
			// The physical delete runs first and the flagging update second; the two clauses split
			// the category's rows by whether serverid equals the empty string.
			StringBuilder builder = new StringBuilder();
			builder.append("mark");
			builder.append(" = ");
			builder.append(category);
			builder.append(" AND ");
			builder.append("serverid");
			builder.append(" == ");
			builder.append("''");
			context.getContentResolver().delete(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI, 
					builder.toString(),
					null);
			
			builder = new StringBuilder();
			ContentValues values = new ContentValues();
			values.put("synchrostate", "delete");
			builder.append("mark");
			builder.append(" = ");
			builder.append(category);
			builder.append(" AND ");
			builder.append("serverid");
			builder.append(" != ");
			builder.append("''");
			context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, builder.toString(), null);
		} else {

			Bean bean = queryDataByKeywordAndCategory(context, keyword, category, true);
			// A keyword with no matching row changes nothing, apart from the optional
			// notification.
			if(bean != null){
				if(!StringUtil.isNull(bean.getServerId())){
					//设置删除标记
					ContentValues values = new ContentValues();
					values.put("synchrostate", "delete");
					context.getContentResolver().update(Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, bean.getId()+""), values,null,null);
				}else{
					context.getContentResolver().delete(Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, bean.getId()+""),
							null,null);
				}
			}
		}
		if(isNoticeChange){
			noticeDataChange();
		}
	}
	
	/**
	 * 清除指定类型的数据库数据
	 */
	public static void clearSearchHistory(Context context,int... category) {
		// Null or empty varargs only log an error and leave the table as it is.
		if(category != null && category.length >0){
			//拼接查询语句
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < category.length; i++) {
				if(i == 0){
					buffer.append("mark" + " = " + category[i]);
				}else{
					buffer.append(" OR " + "mark" + " = " + category[i]);
				}
			}
			// The OR chain is wrapped in parentheses because AND binds tighter than OR in SQL; for
			// categories 1 and 6 the delete clause becomes (mark = 1 OR mark = 6) AND serverid ==
			// ''.
			String where = "(" + buffer.toString() + ")";
			context.getContentResolver().delete(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI, 
					where + " AND " + "serverid" + " == " + "''",
					null);
			
			// Same split as deleteSuggestion: rows with a server id are flagged delete instead of
			// removed, and no listener is notified afterwards.
			ContentValues values = new ContentValues();
			values.put("synchrostate", "delete");
			context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values,
					where + " AND " + "serverid" + " != " + "''", null);
		}else{
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.e(LogTag.USER_CENTER, " -->> clearSearchHistory parameter exception ");
			}
		}
		
	}
	
	/**
	 * 历史城市查询
	 * @return
	 */
	public static List<CityInfo> getHistoryCityList(Context context,String searchKeyword) {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)){
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		List<CityInfo> resultList = new ArrayList<CityInfo>();
		// The string weather_flag selects category 6 and an empty keyword selects category 1, both
		// through queryDatasByCategory, newest first and without rows flagged delete; the fuzzy
		// branch below does not exclude those rows.
		if("weather_flag".equals(searchKeyword)){
			resultList = beanList2CityInfoList(queryDatasByCategory(context, 6));
		}else if (StringUtil.isNull(searchKeyword)) {
			//关键字为空，默认查询所有数据
			resultList = beanList2CityInfoList(queryDatasByCategory(context, 1));
		}else {
			//关键字不为空，模糊匹配
			// Only the newest fuzzy match is returned, as a one-element list, or an empty list
			// when nothing matches.
			Bean matchBean = queryDataByKeywordAndCategory(context, searchKeyword,1,false);
			if(matchBean != null){
				CityInfo cityInfo = new CityInfo();
				bean2CityInfo(cityInfo, matchBean);
				resultList.add(cityInfo);
			}
		}
		return resultList;
	}
	/**
	 * 获取搜索关键字列表
	 * @desc 注意：不要把此方法和{@link #findAlls}混淆
	 * @param context
	 * @return
	 */
	public static  List<Poi> querySearchKeywords(Context context) {
		// Category 5 with trimming always on and deleted rows included, so it can differ from
		// findAlls with an empty keyword, which leaves out rows flagged delete.
		return getAllKeywordsWithDelete(context, 5);
	}

	/**
	 * 用户历史和服务端同步
	 * @param poi
	 */
	public static void synchroData(Context context,Poi poi,int categoryForServer) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + poi);
		}
		// poi must be non-null. The local row is found by exact name in categoryForServer with
		// deleted rows included; this lookup sits outside any try, so a query failure propagates,
		// while a failed write below is only printed. Listeners are never notified here.
		Bean bean = queryDataByKeywordAndCategory(context, poi.getName(), categoryForServer, true);
		// A row changed strictly after the last sync time and before now counts as a local edit to
		// upload; any other time, including one equal to the last sync time, lets the server copy
		// win. With last sync 1000, now 2000 and updatetime 1500 the upload branch runs; with
		// updatetime 900 the server branch runs.
		if(bean != null){
			//存在
			if(bean.getUpdateTime() > SyncManager.getInstance().getLastSyncTime() && 
					bean.getUpdateTime() < System.currentTimeMillis()){
				//updatetime >上次同步时间 && updatetime < 系统当前时间；网络
				if("add".equals(bean.getSynchroState()) || 
						"modify".equals(bean.getSynchroState())){
					// For add or modify rows, an incoming Poi without a server id keeps the row as
					// add; one with an id has it stored and the row marked modify.
					if(StringUtil.isNull(poi.getServerId())){
						//1.2.2上传serverId为空
						try {
							ContentValues values = new ContentValues();
							values.put("synchrostate", "add");
							context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values,
									"_id" + " = " + bean.getId(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						//1.2.1上传serverId不为空
						try {
							ContentValues values = new ContentValues();
							values.put("synchrostate", "modify");
							values.put("serverid", poi.getServerId());
							context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, 
									"_id" + " = " + bean.getId(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if("delete".equals(bean.getSynchroState())){
					// A locally deleted row the server never knew is removed for good; if the
					// server sent back an id, it is stored and the state stays delete.
					if(StringUtil.isNull(poi.getServerId())){
						//1.3.2上传serverId为空
						try {
							context.getContentResolver().delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
									"_id" + " = " + bean.getId(),null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						//1.3.1上传serverId不为空
						try {
							ContentValues values = new ContentValues();
							values.put("serverid", poi.getServerId());
							context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, 
									"_id" + " = " + bean.getId(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}else{
				//updatetime <= 上次同步时间 || updatetime >= 系统当前时间；服务端下发
				if("none".equals(poi.getSynchroState())){
					//2.1.1下发数据状态为none，删除本地数据
					try {
						// In the server branch an incoming state of none removes the local row.
						context.getContentResolver().delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI, "_id" + " = " + bean.getId(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					//2.1.2用下发数据更新本地数据
					try {
						// Any other incoming state overwrites keyword (with getFitName, not the
						// getName used for the lookup), location, state, server id and updatetime,
						// the last written as a string.
						ContentValues values = new ContentValues();
						values.put("keyword", poi.getFitName());
						values.put("location", poi.getCity());
						values.put("synchrostate", poi.getSynchroState());
						values.put("serverid", poi.getServerId());
						values.put("updatetime", poi.getUpdateTime()+"");
						context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, "_id" + " = " + bean.getId(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			//不存在
			if(poi.isServerToClient()){
				//服务端下发数据为有效数据，直接插入数据
				try {
					// With no local row, a Poi the server sends as valid is inserted whole, with
					// mark replaced by categoryForServer.
					ContentValues values = convertPoi2ContentValues(poi);
					values.put("mark", categoryForServer);
					
					context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				//服务端下发数据为无效数据，find不到需要插入数据为无效数据，表示本地已经删除了
				if(!StringUtil.isNull(poi.getServerId())){
					// A Poi not marked as valid but carrying a server id is inserted already
					// flagged delete, so the deletion is kept under that id; without an id nothing
					// is written.
					try {
						ContentValues values = convertPoi2ContentValues(poi);
						values.put("synchrostate", 
								"delete");
						values.put("mark", categoryForServer);
						
						context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Newest first and without rows flagged delete; the city list uses this form.
	 */
	private static List<Bean> queryDatasByCategory(Context context,int category){
		return queryDatasByCategory(context, category,"updatetime desc",false);
	}
	
	
	/**
	 * With isIncludeDeleteData false the clause adds synchrostate != 'delete'; the projection
	 * SuggestionProviderConfigs.Suggestion.project has to cover the columns data2Bean reads.
	 */
	private static Vector<Bean> queryDatasByCategory(Context context,int category, String sortOrder, boolean isIncludeDeleteData){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		StringBuilder builder = new StringBuilder();
		builder.append("mark");
		builder.append(" = ");
		builder.append(category);
		if(!isIncludeDeleteData){
			builder.append(" AND ");
			builder.append("synchrostate");
			builder.append(" != '");
			builder.append("delete");
			builder.append("'");
		}
		
		Vector<Bean> resultList = new Vector<Bean>();
		Cursor cursor = null;
		Bean bean;
		try {
			cursor = context.getContentResolver().query(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI,
					SuggestionProviderConfigs.Suggestion.project, 
					builder.toString(), 
					null,
					sortOrder);
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					bean = new Bean();
					data2Bean(bean, cursor);
					resultList.add(bean);
				}while(cursor.moveToNext());
			}
		} finally{ 
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}
	/**
	 * Returns the newest matching row, because the query below sorts by updatetime descending, or
	 * null when nothing matches.
	 */
	private static Bean queryDataByKeywordAndCategory(Context context,String keyword,int category,boolean isExactMatch){
		List<Bean> beans = queryDatasByKeywordAndCategory(context, keyword, category, isExactMatch);
		if(beans.size() > 0){
			return beans.get(0);
		}
		return null;
	}
	
	/**
	 * 查询数据库中是否已经存在搜索记录
	 * @param name 查询关键字
	 * @param category 类型
	 * @param isEqual 是否需要精确查询，true：精确查询，false：模糊查询
	 * @return
	 */
	private static List<Poi> queryPoiExistInDB(Context context,String name,int category,boolean isEqual){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		StringBuilder builder = new StringBuilder();
		ArrayList<String> arraySelectionArgs = new ArrayList<String>();
		
		builder.append("mark");
		builder.append(" = ");
		builder.append(category);
		
		builder.append(" AND ");
		builder.append("keyword");
		builder.append(isEqual ? " = ?" : " like ?");
		// Exact matching compares with "=". The fuzzy form uses LIKE and wraps the name
		// in "%", so "abc" matches any keyword containing it. The results include rows marked
		// "delete".
		if(isEqual){
			arraySelectionArgs.add(name);
		}else{
			arraySelectionArgs.add("%"+name+"%");
		}
		
		// Only the where clause is logged; the name travels as a bound argument and does not show
		// up in it.
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
			Log.d(LogTag.QUERY, " -->>sql : "+builder.toString());
		}
		
		List<Poi> poiList = new ArrayList<Poi>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI,
					null, 
					builder.toString(), 
					toStrings(arraySelectionArgs),
					"updatetime desc");
			
			if (cursor != null && cursor.getCount() > 0) {
				convert2SearchHistoryBean(poiList, cursor);
			}
		} finally{ 
			if (cursor != null) {
				cursor.close();
			}
		}
		return poiList;
	}
	
	
	/**
	 * Builds the same clause as queryPoiExistInDB but uses the Bean projection; it also returns
	 * rows flagged delete, which lets the insert, delete and sync paths find and reuse them.
	 */
	private static List<Bean> queryDatasByKeywordAndCategory(Context context,String keyword,int category,boolean isEqual){
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		List<Bean> resultList = new ArrayList<Bean>();
		
		StringBuilder builder = new StringBuilder();
		ArrayList<String> arraySelectionArgs = new ArrayList<String>();
		
		builder.append("mark");
		builder.append(" = ");
		builder.append(category);
		
		builder.append(" AND ");
		builder.append("keyword");
		// Because the keyword is bound as a ? argument, quotes inside it do not change the clause;
		// with LIKE, % and _ in the keyword still act as wildcards.
		builder.append(isEqual ? " = ?" : " like ?");
		if(isEqual){
			arraySelectionArgs.add(keyword);
		}else{
			arraySelectionArgs.add("%"+keyword+"%");
		}
		
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
			Log.d(LogTag.QUERY, " -->>sql : "+builder.toString());
		}
		
		Cursor cursor = null;
		Bean bean;
		try {
			cursor = context.getContentResolver().query(
					SuggestionProviderConfigs.Suggestion.CONTENT_URI,
					SuggestionProviderConfigs.Suggestion.project, 
					builder.toString(), 
					toStrings(arraySelectionArgs),
					"updatetime desc");
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					bean = new Bean();
					data2Bean(bean, cursor);
					resultList.add(bean);
				}while(cursor.moveToNext());
			}
		} finally{ 
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}
	
	
	/**
	 * Passes no selection, so the update is not limited to any category: rows become add with an
	 * empty serverid, and a later delete then removes them outright instead of flagging them.
	 * Listeners are not notified.
	 */
	public static void userChange(Context context){
		try {
			ContentValues values = new ContentValues();
			values.put("synchrostate", "add");
			values.put("serverid", "");
			context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * getColumnIndex gives -1 for a column missing from the cursor, so every query feeding this
	 * must include these six columns.
	 */
	private static void data2Bean(Bean bean,Cursor cursor){
		//id
		bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		bean.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
		bean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		bean.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
		bean.setSynchroState(cursor.getString(cursor.getColumnIndex("synchrostate")));
		bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
	}
	
	private static List<CityInfo> beanList2CityInfoList(List<Bean> beanList){
		List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
		CityInfo cityInfo;
		for (Bean bean : beanList) {
			cityInfo = new CityInfo();
			bean2CityInfo(cityInfo, bean);
			cityInfoList.add(cityInfo);
		}
		return cityInfoList;
	}
	
	private static void bean2CityInfo(CityInfo cityInfo,Bean bean){
		cityInfo.setName(bean.getKeyword());
		// Appending "" turns a null location into the string "null".
		cityInfo.setLocation(bean.getLocation()+"");
	}
	
	
	/**
	 * Copies the list into an array in order, the form ContentResolver expects for selection
	 * arguments.
	 */
	public static String[] toStrings(ArrayList<String> list){
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	
	/**
	 * Static, so every caller in the process shares one listener set; addSuggestionListeners adds
	 * to it and noticeDataChange fires conveyEvent on it.
	 */
	private static WeakSuccinctListeners suggestionListeners = new WeakSuccinctListeners();

	public static void addSuggestionListeners(Listener.SuccinctListener listener) {
		suggestionListeners.add(listener);
	}
	
	/**
	 * Called by both insertOrUpdateSuggestion methods and by deleteSuggestion when asked;
	 * clearSearchHistory, synchroData and userChange change rows without calling it.
	 */
	private static void noticeDataChange() {
		suggestionListeners.conveyEvent();
	}
}
