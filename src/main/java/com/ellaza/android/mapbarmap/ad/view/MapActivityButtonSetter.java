/*
 * Manages the rotating campaign buttons shown in three places of the app, with one lazily created
 * instance per place. Each instance parses a JSON configuration cached in default
 * SharedPreferences into a list of entries and keeps an index to the entry currently shown. On the
 * first isShow call it downloads a fresh configuration once, saves it and rebuilds the list.
 * Entries are shown only inside their start/end time and when their key is absent from a static
 * comma-separated closed-key list that all instances share and that is persisted in preferences.
 * State changes reach registered listeners as UPDATE events.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.core.JsonUtils;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.listener.EventInfoBase;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.net.HttpHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivityButtonSetter {
	
	public enum ActivityConfigurationEvent {
		/**
		 * 活动内容更新事件，切换活动内容。
		 */
		UPDATE;
	}
	/**
	 * Event payload that carries the UPDATE event together with the instance that raised it, so a
	 * listener can read the new content through getSetter().
	 */
	public static class MapActivityEventInfo extends EventInfoBase<ActivityConfigurationEvent> {
		private MapActivityButtonSetter setter;
		
		private MapActivityEventInfo(ActivityConfigurationEvent event,MapActivityButtonSetter mapSetter) {
			super();
			setEvent(event);
			setSetter(mapSetter);
		}

		public MapActivityButtonSetter getSetter() {
			return setter;
		}
		
		public void setSetter(MapActivityButtonSetter mSetter) {
			setter = mSetter;
		}
	}
	
	/**
	 * 是否已经尝试过下载网络配置
	 */
	private boolean init = false;
	/**
	 * 显示的活动配置类列表
	 */
	private ArrayList<ActivityConfigurationContent> configurationContentList;
	/**
	 * True only while the one-time configuration download is in flight;
	 * tryInitConfigurationContent returns it on later calls, so isShow reports false until the
	 * response arrives.
	 */
	private boolean initLoading = false;
	private WeakGenericListeners<MapActivityEventInfo> listeners = new WeakGenericListeners<MapActivityEventInfo>();
	private static final String CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY = "closeActivityKeys";
	/**
	 * Closed keys held as one string shared by all instances, with each key preceded by a comma,
	 * e.g. ",a,b"; the first element after splitting is always ignored. Null until first read from
	 * preferences.
	 */
	private static String mCloseActivityKeys = null;
	
	private String configurationContentSharedPreferencesKey;
	private String url;
	/**
	 * Position of the shown entry in the parsed list; -1 means none is chosen yet, and parsing
	 * sets it to the first entry that canShow accepts.
	 */
	private int index = -1;
	
	private MapActivityButtonSetter(String configurationContentSharedPreferencesKey,String url) {
		super();
		this.configurationContentSharedPreferencesKey = configurationContentSharedPreferencesKey;
		this.url = url;
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ACTIVITY_CONFIG, "this="+this
					+",configurationContentSharedPreferencesKey="+configurationContentSharedPreferencesKey
					+",url="+url);
		}
	}
	
	/**
	 * Holder class: the three instances are built on first access to it, which the JVM does once
	 * and thread-safely, with each URL ending in the app version.
	 */
	private static class Handler {
		/**
		 * 闪屏下方按钮(INDEX)对应的Key&名称&日志控制:
		 */
		private static final MapActivityButtonSetter INDEX_ACTIVITY_INSTANCE = new MapActivityButtonSetter(
				"activityConfigurationContent",
				"http://activity-config.example/w/android/3in1_activity_config/TRINITY-CAMPAIGN/" + NaviApplication.getInstance().getVersion()
				);
		
		/**
		 * 我的页面按钮（MY-ACTIVITY-1)活动Key&名称&日志控制:
		 */
		private static final MapActivityButtonSetter MY_ACTIVITY_1_INSTANCE = new MapActivityButtonSetter(
				"myActivity1ConfigurationContent",
				"http://activity-config.example/w/android/3in1_activity_config/TRINITY-MY-ACTIVITY1/" + NaviApplication.getInstance().getVersion()
				);
		
		/**
		 * 我的页面按钮（MY-ACTIVITY-2)活动Key&名称&日志控制:
		 */
		private static final MapActivityButtonSetter MY_ACTIVITY_2_INSTANCE = new MapActivityButtonSetter(
				"myActivity2ConfigurationContent",
				"http://activity-config.example/w/android/3in1_activity_config/TRINITY-MY-ACTIVITY2/" + NaviApplication.getInstance().getVersion()
				);
	}
	
	/**
	 * Advances index to the next showable entry, wrapping to 0 and trying at most size entries;
	 * e.g. with size 3 and index 1 it tries 2, 0, then 1. UPDATE fires only when an entry is
	 * found; if none is, index ends where it started, or at size-1 when it started at -1.
	 */
	public void nextToLoad() {
		int size = getRotateConfigurationContent().size();
		for (int i = 0; i < size; i++) {
			index++;
			if (index >= size)
				index = 0;
			if (canShow(getConfigurationContent())) {
				listeners.conveyEvent(new MapActivityEventInfo(ActivityConfigurationEvent.UPDATE,this));
				break;
			}
		}
	}
	
	public static MapActivityButtonSetter getIndexActivityInstance() {
		return Handler.INDEX_ACTIVITY_INSTANCE;
	}
	
	public static MapActivityButtonSetter getMyActivity1Instance() {
		return Handler.MY_ACTIVITY_1_INSTANCE;
	}
	
	public static MapActivityButtonSetter getMyActivity2Instance() {
		return Handler.MY_ACTIVITY_2_INSTANCE;
	}

	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getInstance());
	}
	
	/**
	 * Starts the configuration download once per instance and reports whether content is not ready
	 * yet. The first call always returns true, whether or not the network is linked; later calls
	 * return true only while the request is pending. Without a network no request is made, so the
	 * second call already reads the stored configuration.
	 */
	private boolean tryInitConfigurationContent() {
		if (init) {
			return initLoading;
		}
		init = true;
		// 获取网络配置
		NetInfoUtil instance = NetInfoUtil.getInstance();
		if (instance.isNetLinked()) {
			HttpHandler http = new MapHttpHandler(NaviApplication.getInstance());
			if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
				Log.i(LogTag.ACTIVITY_CONFIG, "this="+this+" 下载配置URL："+url);
			}
			http.setRequest(url, HttpHandler.HttpRequestType.GET);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(true);
			http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int httpCode, String str, byte[] json) {
					if (json != null && Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
						Log.i(LogTag.ACTIVITY_CONFIG, "this="+MapActivityButtonSetter.this+" 下载配置：httpCode="+httpCode+",str="+str+",json="+new String(json));
					}
					// Only a 200 response replaces the stored configuration; any other code keeps
					// the old one but still ends the loading state and notifies listeners.
					if (httpCode == 200) {
						String cfgStr = new String(json);
						updateConfigurationContent(cfgStr);
					}
					initLoading = false;
					// Listeners are notified through the application's handler rather than on the
					// callback's thread.
					NaviApplication.getHandler().post(new Runnable() {
						@Override
						public void run() {
							listeners.conveyEvent(new MapActivityEventInfo(ActivityConfigurationEvent.UPDATE,MapActivityButtonSetter.this));
						}
					});
				}
			});
			// Set before execute so that isShow calls made while the request runs keep returning
			// false.
			initLoading = true;
			http.execute();
		}
		return true;
	}
	
	public void close() {
		close(null);
	}
	
	/**
	 * Marks every entry's key, prefixed with locationName when one is given, as closed. A prefixed
	 * close hides the button only for isShow(locationName); canShow checks the bare key, so only
	 * close() or close(null) stops it everywhere.
	 */
	public void close(String locationName) {
		ArrayList<ActivityConfigurationContent> configurationContents = getRotateConfigurationContent();
		for (int i = 0; i < configurationContents.size(); i++) {
			closeActivity(((StringUtil.isNull(locationName)) ? "" : locationName) + configurationContents.get(i).getActivityKey());
		}
		listeners.conveyEvent(new MapActivityEventInfo(ActivityConfigurationEvent.UPDATE,this));
	}
	
	public void open() {
		open(null);
	}
	
	/**
	 * Reverses close for the same prefix: each prefixed key is removed from the closed list and
	 * listeners are told to refresh.
	 */
	public void open(String locationName) {
		ArrayList<ActivityConfigurationContent> configurationContents = getRotateConfigurationContent();
		for (int i = 0; i < configurationContents.size(); i++) {
			openActivity(((StringUtil.isNull(locationName)) ? "" : locationName) + configurationContents.get(i).getActivityKey());
		}
		listeners.conveyEvent(new MapActivityEventInfo(ActivityConfigurationEvent.UPDATE,this));
	}
	public boolean isOpen() {
		return isOpen(null);
	}
	/**
	 * True when at least one entry's prefixed key is not closed; an empty list gives false.
	 */
	public boolean isOpen(String locationName) {
		boolean result = false;
		ArrayList<ActivityConfigurationContent> configurationContents = getRotateConfigurationContent();
		for (ActivityConfigurationContent c : configurationContents) {
			if (!isCloseActivity(((StringUtil.isNull(locationName)) ? "" : locationName) + c.getActivityKey())) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Combines the time and closed check of the current entry with the closed state for this
	 * location.
	 */
	public synchronized boolean isShow(String locationName) {
		return isShow() && isOpen(locationName);
	}
	
	/**
	 * Returns false while the first download is just started or still pending; otherwise judges
	 * the entry at index, which is an empty default entry when index is out of range.
	 */
	public synchronized boolean isShow() {
		boolean result = false;
		boolean isReadying = tryInitConfigurationContent();
		if (!isReadying) {
			result = canShow(getConfigurationContent());
		} else {
			if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.WARN))) {
				Log.e(LogTag.ACTIVITY_CONFIG, "this="+this+"配置请求初始化未成功！");
			}
		}
		return result;
	}
	
	/**
	 * Never returns null: an index outside the list yields a new empty
	 * ActivityConfigurationContent.
	 */
	public ActivityConfigurationContent getConfigurationContent() {
		ActivityConfigurationContent content = null;
		ArrayList<ActivityConfigurationContent> contentList = getRotateConfigurationContent();
		
		if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.WARN))) {
			Log.e(LogTag.ACTIVITY_CONFIG, "this="+this+"index==="+index);
		}
		if (index >= 0 && index < contentList.size()) {
			content = contentList.get(index);
		}
		return (content == null) ? new ActivityConfigurationContent() : content;
	}

	/**
	 * Parses the stored configuration lazily and caches the result; updateConfigurationContent
	 * clears the cache so the next call reparses the freshly saved JSON.
	 */
	public ArrayList<ActivityConfigurationContent> getRotateConfigurationContent() {
		if (configurationContentList == null) {
			configurationContentList = processConfigurationContent(loadConfigurationContent());
		}
		return configurationContentList;
	}
	
	/**
	 * Builds entries from the "result" member: a single object is wrapped into a one-element
	 * array, an array is used as is, and a string or any other value yields an empty list. A
	 * missing "result" or a malformed item throws JSONException, which is logged and leaves the
	 * entries added so far.
	 */
	private ArrayList<ActivityConfigurationContent> processConfigurationContent(String cfgStr) {
		ArrayList<ActivityConfigurationContent> adLists = new ArrayList<ActivityConfigurationContent>();
		if (!StringUtil.isNull(cfgStr)) {
			try {
				JSONObject j = new JSONObject(cfgStr);
				JSONArray jsonArray;
				Object object = j.get("result");
				if (object instanceof JSONObject) {
					jsonArray = new JSONArray();
					JSONObject object1 = (JSONObject)object;
					jsonArray.put(object1);
				} else if (object instanceof JSONArray) {
					jsonArray = (JSONArray)object;
				} else if (object instanceof String) {
					String s = (String)object;
					if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.VERBOSE)) {
						StringBuilder sb = new StringBuilder();
						sb.append(" -->> ");
						sb.append(",s=");
						sb.append(s);
						Log.d(LogTag.ACTIVITY_CONFIG, sb.toString());
					}
					return adLists;
				} else {
					if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
						StringBuilder sb = new StringBuilder();
						sb.append(" -->> ");
						sb.append(",object=");
						sb.append(object);
						Log.d(LogTag.TEMP, sb.toString());
					}
					return adLists;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					ActivityConfigurationContent cfg = new ActivityConfigurationContent();
					cfg.setSetter(this);
					cfg.setImageUrl(JsonUtils.convertString(jsonArray.getJSONObject(i), "imageURL", null));
					
					String pageUrlStr = JsonUtils.convertString(jsonArray.getJSONObject(i), "pageURL", null);
					cfg.setPageUrl(pageUrlStr);
					String screenOrientation = JsonUtils.convertString(jsonArray.getJSONObject(i), "screenOrientation", null);
					cfg.setScreenOrientation(screenOrientation);
					
					// Times are parsed in the device's default time zone; an unparsable value
					// leaves the entry's default time in place.
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String startTimeStr = JsonUtils.convertString(jsonArray.getJSONObject(i), "start-time", null);
					if (!StringUtil.isNull(startTimeStr)) {
						try {
							cfg.setStartTime(format.parse(startTimeStr).getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					String endTimeStr = JsonUtils.convertString(jsonArray.getJSONObject(i), "end-time", null);
					if (!StringUtil.isNull(endTimeStr)) {
						try {
							cfg.setEndTime(format.parse(endTimeStr).getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					
					cfg.setActivityKey(JsonUtils.convertString(jsonArray.getJSONObject(i), "key", null));
					cfg.setActivityTitle(JsonUtils.convertString(jsonArray.getJSONObject(i), "text", null));
					// Blank or non-string channel values are skipped.
					JSONArray convertArray = JsonUtils.convertArray(jsonArray.getJSONObject(i), "channel");
					if (convertArray != null) {
						String s;
						for (int k = 0; k < convertArray.length(); k++) {
							s = null;
							try {
								s = convertArray.getString(k);
							} catch (JSONException e1) {
							}
							if (!StringUtil.isNull(s))
								cfg.addChannel(s);
						}
					}
					String requestTypeStr = JsonUtils.convertString(jsonArray.getJSONObject(i), "requestType", null);
					if (!StringUtil.isNull(requestTypeStr)) {
						// Only the exact value "post" changes the request type, and anything else
						// keeps the entry's default; gzip is handled the same way with "true".
						if ("post".equals(requestTypeStr)) {
							cfg.setRequestType(HttpHandler.HttpRequestType.POST);
						}
					}
					String gzipStr = JsonUtils.convertString(jsonArray.getJSONObject(i), "gzip", null);
					if (!StringUtil.isNull(gzipStr)) {
						if ("true".equals(gzipStr)) {
							cfg.setGzip(true);
						}
					}

					String versionCodeStr = JsonUtils.convertString(jsonArray.getJSONObject(i), "versionCode", null);
					if (!StringUtil.isNull(versionCodeStr)) {
						try {
							cfg.setVersionCode(Integer.parseInt(versionCodeStr));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Invalid entries are dropped entirely. For each kept entry the image download
					// starts at once, and the first entry that canShow accepts becomes the current
					// index; after a reset to -1, entries [expired, live, live] give index 1.
					if (cfg.isValidation()) {
						adLists.add(cfg);
						downloadImage(cfg);
						if (index == -1) {
							if (canShow(cfg))
								index = adLists.size()-1;
						}
					}
				}
			} catch (JSONException e) {
				if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.WARN))) {
					Log.e(LogTag.ACTIVITY_CONFIG, new StringBuilder().append("this=").append(this).append(" JSON格式存在问题：").append(e.getMessage()).toString());
				}
			}
		}
		return adLists;
	}
	
	private String loadConfigurationContent() {
		String result = getSharedPreferences().getString(configurationContentSharedPreferencesKey, "");
		if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG))) {
			Log.i(LogTag.ACTIVITY_CONFIG, "this="+this+" 获取磁盘配置："+result);
		}
		return result;
	}
	
	private void saveConfigurationContent(String cfgStr) {
		getSharedPreferences().edit().putString(configurationContentSharedPreferencesKey, cfgStr).commit();
		Log.i(LogTag.ACTIVITY_CONFIG, "this="+this+" 保存磁盘配置："+cfgStr);
	}
	
	/**
	 * Order matters: the JSON is persisted first, then index and list are reset so the next read
	 * reparses it and picks a new starting entry.
	 */
	private void updateConfigurationContent(String cfgStr) {
		saveConfigurationContent(cfgStr);
		index = -1;
		configurationContentList = null;
	}
	
	
	/**
	 * Start and end are exclusive bounds in epoch milliseconds, checked only when the bare key is
	 * not closed.
	 */
	private static boolean canShow(ActivityConfigurationContent cfg) {
		boolean result = false;
		if (!isCloseActivity(cfg.getActivityKey())) {
			// 获取当前系统时间
			long nowTime = new java.util.Date().getTime();
			if (cfg.getStartTime() < nowTime && nowTime < cfg.getEndTime()) {
				result = true;
			} else {
				if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG))) {
					Log.i(LogTag.ACTIVITY_CONFIG, "当前系统时间不在活动时间段内：activityKey="+cfg.getActivityKey());
				}
			}
		}
		return result;
	}

	/**
	 * Reads the closed keys from preferences once and then serves the cached string; changes go
	 * through updateCloseActivityKeys, which also saves them.
	 */
	private static synchronized String getCloseActivityKeys() {
		if (mCloseActivityKeys == null)
			loadCloseActivityKeys();
		if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG))) {
			Log.i(LogTag.ACTIVITY_CONFIG, "已关闭的活动："+mCloseActivityKeys);
		}
		return mCloseActivityKeys;
	}

	/**
	 * Keeps at most 50 split elements by dropping from the front, then rebuilds the string with a
	 * comma before each element. E.g. an empty lead element plus 51 keys makes 52 elements: the
	 * lead and the oldest key are dropped, and the 50 remaining keys are rebuilt as ",k2,...,k51".
	 */
	private static synchronized void updateCloseActivityKeys(String closeActivityKeys) {
		if ((Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG))) {
			Log.i(LogTag.ACTIVITY_CONFIG, "更新和记录已关闭的活动："+closeActivityKeys);
		}
		mCloseActivityKeys = closeActivityKeys;
		String[] split = mCloseActivityKeys.split(",");
		if (split.length > 50) {
			int removeCount = split.length-50;
			for (int i = 0; i < removeCount; i++) {
				// 删除第一个
				split = deleteByIndex(split, 0);
			}
			mCloseActivityKeys = "";
			for (int i = 0; i < split.length; i++) {
				mCloseActivityKeys += ("," + split[i]);
			}
		}
		saveCloseActivityKeys();
	}

	private static synchronized void loadCloseActivityKeys() {
		mCloseActivityKeys = getSharedPreferences().getString(CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY, "");
	}
	
	private static synchronized void saveCloseActivityKeys() {
		getSharedPreferences().edit().putString(CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY, mCloseActivityKeys).commit();
	}

	/**
	 * Skips element 0, the part before the first comma, so a key matches only entries written
	 * after a comma.
	 */
	private static boolean isCloseActivity(String activityKey) {
		String[] split = getCloseActivityKeys().split(",");
		for (int i = 0; i < split.length; i++) {
			if (i > 0) {
				if (split[i].equals(activityKey))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends ",key" only when the key is absent, so keys are not duplicated.
	 */
	private static synchronized void closeActivity(String activityKey) {
		if (!isCloseActivity(activityKey)) {
			String temp = getCloseActivityKeys();
			updateCloseActivityKeys(temp+","+activityKey);
		}
	}
	
	/**
	 * Keeps element 0 as written, drops every occurrence of the key from the rest, then saves
	 * through updateCloseActivityKeys.
	 */
	private static synchronized void openActivity(String activityKey) {
		String[] split = getCloseActivityKeys().split(",");
		StringBuilder sb = new StringBuilder(split[0]);
		for (int i = 1; i < split.length; i++) {
			if (!split[i].equals(activityKey))
				sb.append(",").append(split[i]);
		}
		updateCloseActivityKeys(sb.toString());
	}

	public void addListener(Listener.GenericListener<MapActivityEventInfo> l) {
		listeners.add(l);
	}
	
	/**
	 * Skips entries that already hold a bitmap or have no image URL. The image is requested with a
	 * one-month cache; on a 200 response the decoded bitmap, which BitmapFactory returns as null
	 * for undecodable data, is stored on the entry and listeners are told to refresh.
	 */
	private void downloadImage(final ActivityConfigurationContent cfg) {
		if (cfg.getbitmap() != null) {
			return;
		}
		if (StringUtil.isNull(cfg.getImageUrl())) {
			if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
				Log.i(LogTag.ACTIVITY_CONFIG, "this="+this+" 图片URL存在问题：activityKey="+cfg.getActivityKey());
			}
			return;
		}
		
		HttpHandler http = new MapHttpHandler(NaviApplication.getInstance());
		http.setRequest(cfg.getImageUrl(), HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.ONE_MONTH);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] responseData) {
				if (responseData != null && Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this="+MapActivityButtonSetter.this+" 图片下载：httpCode="+httpCode+",str="+str+",dataLength="+responseData.length);
				}
				if (httpCode == 200) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseData, 0, responseData.length);
					cfg.setbitmap(bitmap);
					NaviApplication.getHandler().post(new Runnable() {
						@Override
						public void run() {
							listeners.conveyEvent(new MapActivityEventInfo(ActivityConfigurationEvent.UPDATE,MapActivityButtonSetter.this));
						}
					});
				}
			}
		});
		http.execute();
	}

	/**
	 * 删除数组中的指定索引值
	 * @param array
	 *            操作的数组
	 * @param index
	 *            指定索引
	 * @return 新的数组
	 */
	public static String[] deleteByIndex(String[] array, int index) {
		// Copies all elements except the one at index, shifting later ones left; e.g. [a,b,c] with
		// index 0 gives [b,c]. The array must not be empty, or the new length would be negative.
		String[] newArray = new String[array.length - 1];
		for (int i = 0; i < newArray.length; i++) {
			if (i < index) {
				newArray[i] = array[i];
			} else {
				newArray[i] = array[i + 1];
			}
		}
		return newArray;
	}
}
