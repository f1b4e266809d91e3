/*
 * Base for a sync job covering one category of POIs; subclasses supply the local list, defaults,
 * category, user id and per-item callbacks. loadLocal, fetchFromServer and uploadChanges each
 * record their outcome in localLoadState, remoteLoadState or uploadState and then call step().
 * fetchFromServer GETs the category list, and parseResponse fills remotePois, timeSpan,
 * remoteLimit and remoteCount. uploadChanges POSTs addList, modifyList and deleteList as one batch
 * and reports accepted items through onItemAdded, onItemModified and onDeleteConfirmed. The change
 * lists are read here but not filled.
 */
package com.ellaza.android.sync.task;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenMapTaskHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.JsonUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PoiSyncTask extends SynchroJob {

	/**
	 * Local states: 0 before loading, 1 when queryLocalPois returned a list, -1 when it returned
	 * null.
	 */
	static final protected int LOCAL_LOAD_IDLE = 0;
	static final protected int LOCAL_LOAD_SUCCESS = 1;
	static final protected int LOCAL_LOAD_FAILED = -1;

	/**
	 * Remote states 2 and 3 record server codes 1203 and 1202 and still count as loaded. -3 is set
	 * for 401 or 403 on fetch, and -4 for 401 on upload.
	 */
	static final protected int REMOTE_LOAD_IDLE = 0;
	static final protected int REMOTE_LOAD_SUCCESS = 1;
	static final protected int REMOTE_LOAD_CODE_1203 = 2;
	static final protected int REMOTE_LOAD_CODE_1202 = 3;
	static final protected int REMOTE_LOAD_FAILED = -1;
	static final protected int REMOTE_LOAD_PARSE_FAILED = -2;
	static final protected int REMOTE_LOAD_FORBIDDEN = -3;
	static final protected int REMOTE_LOAD_UNAUTHORIZED = -4;

	/**
	 * Upload states: -1 when building the JSON fails or a 200 reply has no body, -2 for a non-200
	 * code other than 401, -3 when the reply cannot be parsed.
	 */
	static final protected int UPLOAD_IDLE = 0;
	static final protected int UPLOAD_SUCCESS = 1;
	static final protected int UPLOAD_FAILED = -1;
	static final protected int UPLOAD_HTTP_FAILED = -2;
	static final protected int UPLOAD_PARSE_FAILED = -3;

	/**
	 * Sent in the fetch URL path and as use_product on every added item.
	 */
	static final protected String productName = AppConstants.ANDROID_TRINITY_KEY;

	/** 本地数据库数据 */
	protected List<Poi> localPois = null;
	/** 服务器数据 */
	protected List<Poi> remotePois = null;
	/** 临时存放 */
	protected List<Poi> tempPois = new Vector<Poi>();
	/** 需求：进行比较后的 本地新增的 */
	protected List<Poi> addList = new Vector<Poi>();
	/** 需求：进行比较后的 本地更改的 */
	protected List<Poi> modifyList = new Vector<Poi>();
	/** 需求：进行比较后的 本地删除的 */
	protected List<Poi> deleteList = new Vector<Poi>();

	/** 上一次同步后的，服务器时间值 */
	protected String timeSpan = "0";

	/** 服务器规定的数据上限 */
	protected int remoteLimit = 0;
	/** 服务器返回的数据数量 */
	protected int remoteCount = 0;
	/** 本地原始数据数量 */
	protected int localLoadCount = 0;

	/** 本地加载结果标志 */
	protected int localLoadState = LOCAL_LOAD_IDLE;
	/** 从服务器加载结果标志 */
	protected int remoteLoadState = REMOTE_LOAD_IDLE;
	/** 数据向服务器上传结果标志 */
	protected int uploadState = UPLOAD_IDLE;

	abstract protected List<Poi> queryLocalPois();

	/**
	 * Used as the limit when the response has no limit entry for this category.
	 */
	abstract protected int getLimit();

	/**
	 * Used as the count when the response has no result array.
	 */
	abstract protected int getCount();

	abstract protected String getCategory();

	abstract protected String getUserId();

	abstract protected void onRemoteStatus(int state);

	abstract protected void onDeleteConfirmed();

	abstract protected void onItemRemoved(String key);

	/**
	 * index is the position string sent with the item in the add batch; key is the id the server
	 * returned for it.
	 */
	abstract protected void onItemAdded(String index, String key);

	abstract protected void onItemModified(String key);

	abstract protected void onUploadStatus(int state);

	/**
	 * The URL is built from category, product and user id, and the request bypasses the cache.
	 */
	protected void fetchFromServer() {
		String userId = getUserId();
		TokenMapTaskHandler group = new TokenMapTaskHandler(
				GlobalUtil.getContext());
		String url = "https://usercenter.example/uc/favorites/get/" + getCategory()
				+ "/" + productName + "/" + userId;
		group.setRequest(url, HttpHandler.HttpRequestType.GET);
		group.setCacheType(HttpHandler.CacheType.NOCACHE);
		group.setGzipEnabled(false);
		group.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int httpCode, String str, byte[] json) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					if (json != null) {
						Log.i(LogTag.USER_CENTER, PoiSyncTask.this.getClass().getSimpleName() + ".onResponse()" +
								"httpCode=" + httpCode + ",str=" + str + ",json=" + new String(json));
					}
				}
				// A missing body fails before the code is checked, so a 1203 or 1202 reply without
				// a body is a failure.
				if (json == null) {
					remoteLoadState = REMOTE_LOAD_FAILED;
					step();
					return;
				}
				// 1203 and 1202 still parse the body; parseResponse keeps these states on success
				// and replaces them when the body fails to parse.
				if (httpCode == 1203) {
					remoteLoadState = REMOTE_LOAD_CODE_1203;

				} else if (httpCode == 1202) {
					remoteLoadState = REMOTE_LOAD_CODE_1202;
				} else if (httpCode == 401 || httpCode == 403) {
					// 401 and 403 skip parsing, so remotePois and timeSpan keep their earlier
					// values.
					remoteLoadState = REMOTE_LOAD_FORBIDDEN;
					step();
					return;
				} else if (httpCode != 200) {
					remoteLoadState = REMOTE_LOAD_FAILED;
					step();
					return;
				}
				// Only codes 200, 1203 and 1202 reach parsing.
				parseResponse(json);
				step();
			}
		});
		group.startGroupRequest();
	}

	/**
	 * Starts from getLimit and getCount and overrides each only when the body carries the value.
	 */
	private void parseResponse(byte[] json) {
		int limit = getLimit();
		int count = getCount();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, getClass().getSimpleName()
					+ ".loadLimit() -->> " + getLimit());
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, getClass().getSimpleName()
					+ ".loadCount() -->> " + getCount());
		}
		List<Poi> resultList = new Vector<Poi>();
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(new String(json));

			// For category "search", a body containing {"limit":{"search":30}} sets limit to 30; a
			// missing key keeps getLimit().
			if (!jObject.isNull("limit")) {
				JSONObject limitObject = jObject.getJSONObject("limit");
				if (!limitObject.isNull(getCategory())) {
					limit = limitObject.getInt(getCategory());
					if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER, getClass().getSimpleName()
								+ ".onResponse() limit=" + limit);
					}
				}
			}
			// The timespan defaults to "0" when the body has none.
			String ts = "0";
			if (!jObject.isNull("timespan")) {
				ts = jObject.getString("timespan");
			}
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, getClass().getSimpleName()
						+ ".onResponse() timespan=" + ts);
			}

			if (!jObject.isNull("result")) {
				JSONArray jArray = jObject.getJSONArray("result");
				// When a result array is present, count becomes its length, so remoteCount equals
				// the number of parsed items. Without the array, count keeps getCount() and
				// remotePois is an empty list.
				count = jArray.length();
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER,
							getClass().getSimpleName()
									+ ".onResponse() count=" + count);
				}
				Poi poi;
				JSONObject jobject;
				for (int i = 0; i < count; i++) {
					jobject = jArray.getJSONObject(i);
					poi = new Poi();
					poi.setServerId(JsonUtil.optString(jobject, "id", (String) null));
					poi.setNid(JsonUtil.optString(jobject, "pid", (String) null));
					poi.setName(JsonUtil.optString(jobject, "name", (String) null));
					poi.setAddress(JsonUtil.optString(jobject, "address", (String) null));
					poi.setCity(JsonUtil.optString(jobject, "city", (String) null));
					poi.setPhone(JsonUtil.optString(jobject, "phone", (String) null));
					poi.setLonSource(JsonUtil.optString(jobject, "lon", (String) null));
					poi.setLatSource(JsonUtil.optString(jobject, "lat", (String) null));
					poi.setNaviLonSource(JsonUtil.optString(jobject, "dlon", (String) null));
					poi.setNaviLatSource(JsonUtil.optString(jobject, "dlat", (String) null));
					poi.setOftenAddressTrench(JsonUtil.optInt(jobject, "self_flag", Integer.valueOf(0)));
					poi.setStation(0 != JsonUtil.optInt(jobject, "is_station", Integer.valueOf(0)).intValue());
					poi.setTypeName(JsonUtil.optString(jobject, "poi_type", (String) null));

					poi.setCustomName(JsonUtil.optString(jobject, "often_name", (String) null));
					try {
						// A missing usetime parses as 0; a non-numeric one leaves the update time
						// unset.
						final String updateTime = JsonUtil.optString(jobject, "usetime", "0");
						poi.setUpdateTime(Long.valueOf(updateTime));
					} catch (NumberFormatException e) {
						// 时间无效时不设置
					}
					resultList.add(poi);

				}
			}
			// Fields are assigned only after the whole body parses, so a parse failure leaves
			// earlier values unchanged.
			timeSpan = ts;
			remoteLimit = limit;
			remoteCount = count;
			remotePois = resultList;
			// Keeps a 1203 or 1202 state set before parsing; only an idle state becomes success.
			remoteLoadState = (remoteLoadState != REMOTE_LOAD_IDLE) ? 
					remoteLoadState : REMOTE_LOAD_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			remoteLoadState = REMOTE_LOAD_PARSE_FAILED;
		} catch (Exception e) {
			e.printStackTrace();
			remoteLoadState = REMOTE_LOAD_PARSE_FAILED;
		}
	}

	/**
	 * Runs synchronously on the calling thread, then calls step().
	 */
	protected void loadLocal() {
		localPois = queryLocalPois();
		localLoadState = (localPois != null) ? LOCAL_LOAD_SUCCESS
				: LOCAL_LOAD_FAILED;
		step();
	}

	public void uploadChanges() {
		if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG) ){
			Log.i(LogTag.USER_CENTER,  getClass().getSimpleName()
					+ ".uploadData() deleteList.size()=" + deleteList.size()
				+ ",addList.size()=" + addList.size()
				+ ",modifyList.size()=" + modifyList.size());
		}
		// With nothing to send, no request is made and uploadState keeps its current value (idle
		// at first).
		if (deleteList.size() <= 0 && addList.size() <= 0
				&& modifyList.size() <= 0) {
			step();
			return;
		}

		String url = "https://usercenter.example/uc/favorites/batchall/";
		TokenMapTaskHandler group = new TokenMapTaskHandler(
				GlobalUtil.getContext());
		group.setRequest(url,HttpHandler.HttpRequestType.POST);
		group.setCacheType(HttpHandler.CacheType.NOCACHE);
		group.setGzipEnabled(false);

		try {
			Poi poi;
			JSONObject jObject;
			JSONArray dArray = new JSONArray();
			// Deletions carry only the server id.
			for (int i = 0; i < deleteList.size(); i++) {
				poi = deleteList.get(i);
				jObject = new JSONObject();
				jObject.put("id", poi.getServerId());
				dArray.put(jObject);
			}
			JSONArray aArray = new JSONArray();

			for (int i = 0; i < addList.size(); i++) {
				poi = addList.get(i);
				jObject = new JSONObject();
				// The position in addList goes out as a string, and the reply's msg.add entries
				// carry it back to onItemAdded.
				jObject.put("index", String.valueOf(i));
				jObject.put("name", poi.getName());
				jObject.put("address", poi.getAddress());
				jObject.put("city", poi.getCity());
				jObject.put("phone", poi.getPhone());
				// The search category omits pid and both coordinate pairs.
				if (!"search".equals(getCategory())) {
					jObject.put("pid", poi.getPid());
					jObject.put("lon", poi.getLonSource());
					jObject.put("lat", poi.getLatSource());
					jObject.put("dlon", poi.getNaviLonSource());
					jObject.put("dlat", poi.getNaviLatSource());
				}
				// An empty type name is sent as "0".
				jObject.put("poi_type", TextUtils.isEmpty(poi.getTypeName()) ? "0" : poi.getTypeName());
				jObject.put("self_flag", String.valueOf(poi.getOftenAddressTrench()));
				jObject.put("often_name", poi.getFitName());
				jObject.put("is_station", poi.isStation() ? "1" : "0");
				jObject.put("usetime", String.valueOf(poi.getUpdateTime()));
				jObject.put("category", getCategory());
				jObject.put("use_product", productName);
				aArray.put(jObject);
			}

			JSONArray mArray = new JSONArray();
			for (int i = 0; i < modifyList.size(); i++) {
				poi = modifyList.get(i);
				jObject = new JSONObject();
				// Modifications are keyed by server id and carry no coordinates, category or
				// product.
				jObject.put("id", poi.getServerId());
				jObject.put("name", poi.getName());
				jObject.put("address", poi.getAddress());
				jObject.put("city", poi.getCity());
				jObject.put("phone", poi.getPhone());
				jObject.put("poi_type", TextUtils.isEmpty(poi.getTypeName()) ? "0" : poi.getTypeName());
				jObject.put("self_flag", String.valueOf(poi.getOftenAddressTrench()));
				jObject.put("often_name", poi.getFitName());
				jObject.put("is_station", poi.isStation() ? "1" : "0");
				jObject.put("usetime", String.valueOf(poi.getUpdateTime()));
				mArray.put(jObject);
			}

			// delete、add、 modify
			String dString = dArray.toString();
			String aString = aArray.toString();
			String mString = mArray.toString();
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER,
						getClass().getSimpleName()
								+ ".uploadData() dString="
								+ dString);
			}
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER,
						getClass().getSimpleName()
								+ ".uploadData() aString="
								+ aString);
			}
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER,
						getClass().getSimpleName()
								+ ".uploadData() mString="
								+ mString);
			}
			// All three arrays are always sent, even when empty ("[]").
			group.addParamDeprecated("del", dString);
			group.addParamDeprecated("add", aString);
			group.addParamDeprecated("modify", mString);
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER,
						getClass().getSimpleName()
								+ ".uploadData() params="
								+ group.getHeaders());
			}
		} catch (JSONException e) {
			// No request is sent when the payload cannot be built.
			e.printStackTrace();
			uploadState = UPLOAD_FAILED;
			step();
			return;
		}
		group.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int id, String str, byte[] json) {
				if (json != null) {
					if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER,
								PoiSyncTask.this.getClass().getSimpleName()
										+ ".onResponse() httpCode="
										+ id + ",str="
										+ str + ",json=" + new String(json));
					}
				}
				// A 401 here sets remoteLoadState, not uploadState, so uploadState keeps its
				// previous value.
				if(id == 401){
					remoteLoadState = REMOTE_LOAD_UNAUTHORIZED;
					step();
					return;
				}

				if (id != 200) {
					uploadState = UPLOAD_HTTP_FAILED;
					step();
					return;
				}

				if (json == null) {
					uploadState = UPLOAD_FAILED;
					step();
					return;
				}

				try {
					String resultStr = new String(json);
					JSONArray resultArray = null;
					JSONObject resultObject = new JSONObject(resultStr);
					// A reply without msg throws and becomes a parse failure. Add callbacks
					// already made for earlier entries are not undone.
					JSONObject subObject = resultObject.getJSONObject("msg");
					// add
					if (!subObject.isNull("add")) {
						resultArray = subObject.getJSONArray("add");
						int count = resultArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jobject = resultArray.getJSONObject(i);
							String index = jobject.getString("index");
							String id1 = jobject.getString("id");
							String errorCode = jobject.getString("error_code");
							// Entries whose error_code is not "200" are skipped without changing
							// uploadState.
							if ("200".equals(errorCode)) {
								onItemAdded(index, id1);
							}
						}
					}
					// modify
					if (!subObject.isNull("modify")) {
						resultArray = subObject.getJSONArray("modify");
						int count = resultArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jobject = resultArray.getJSONObject(i);
							String id1 = jobject.getString("id");
							String errorCode = jobject.getString("error_code");
							if ("200".equals(errorCode)) {
								onItemModified(id1);
							}
						}
					}

					// delete
					if (!subObject.isNull("del")) {
						// Deletion has one error_code for the whole batch, so onDeleteConfirmed
						// runs at most once.
						JSONObject jObject = subObject.getJSONObject("del");
						if (!jObject.isNull("error_code")) {
							String errorCode = jObject.getString("error_code");
							if ("200".equals(errorCode)) {
								onDeleteConfirmed();
							}
						}
					}
					// Success means the reply parsed, not that the server accepted every item.
					uploadState = UPLOAD_SUCCESS;
				} catch (JSONException e) {
					e.printStackTrace();
					uploadState = UPLOAD_PARSE_FAILED;
				}
				step();
			}
		});
		group.startGroupRequest();
	}

	protected boolean isLocalLoaded() {
		return localLoadState == LOCAL_LOAD_SUCCESS;
	}

	/**
	 * The 1203 and 1202 states count as loaded alongside plain success.
	 */
	protected boolean isRemoteLoaded() {
		return (remoteLoadState == REMOTE_LOAD_SUCCESS) ||
				remoteLoadState == REMOTE_LOAD_CODE_1203 ||
	            remoteLoadState == REMOTE_LOAD_CODE_1202;
	}
}
