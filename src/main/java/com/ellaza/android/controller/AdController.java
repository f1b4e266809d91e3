/*
 * Manages the advertisement slots (map, search box, route and two user slots): each slot downloads
 * its JSON configuration, stores the raw text in the default SharedPreferences and parses it into
 * ActivityConfigurationContent entries. loadConfiguration is the entry point: tryInitConfiguration
 * either reuses the cached state or starts an HTTP GET whose listener saves the response, reparses
 * the list and, depending on needShowImg and firstPageLoaded, sends a slot event or downloads the
 * first image. filterActiveContents prunes the shared list to entries that are in their time
 * window and not blacklisted, and events reach EventManager via sendEvent then submitEvent. Each
 * public or private action builds a JoinPoint from a StaticPart prepared in initPointcuts and
 * hands a closure to AspectDispatcher, while the matching static ...Body method holds the actual
 * work.
 */
package com.ellaza.android.controller;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.ellaza.android.AppConstants;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.AdBlacklist;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.JsonUtil;
import com.ellaza.android.util.service.ActivityConfigurationContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per ad slot, created only through AdControllerHolder, so the getters below always
 * return the same object for a slot and code compares slots by identity.
 */
@SuppressWarnings("unused")
@AspectAnnotation
public class AdController {
	/**
	 * Preference keys under which each slot saves its raw configuration JSON; every slot needs its
	 * own key or slots would overwrite each other's cache.
	 */
	public static final String mapConfigKey = "mapActivityConfigurationContent";
	public static final String searchConfigKey = "searchActivityConfigurationContent";
	public static final String routeConfigKey = "routeActivityConfigurationContent";
	public static final String userConfigKey1 = "userActivityConfigurationContent1";
	public static final String userConfigKey2 = "userActivityConfigurationContent2";
	public static final String closeActivityKeysKey = "closeActivityKeys";
	/**
	 * Holder class: the first call to any getter initializes it, which creates all five
	 * controllers together; each one differs only in its preference key and in the column value
	 * from AppConstants in its request URL.
	 */
	private static class AdControllerHolder {
		/** 地图界面广告 */
		private static final AdController mapAd = new AdController(
				mapConfigKey,
				"http://config.example/market/config/searchConfigureDatePro?column=" 
						+ AppConstants.DYNAMIC_ACTION_KEY + "&versionCode=820010100");
		/** 搜索框广告 */
		private static final AdController searchAd = new AdController(
				searchConfigKey,
				"http://config.example/market/config/searchConfigureDatePro?column=" + AppConstants.DYNAMIC_SEARCH_AD_KEY + "&versionCode=820010100");
		/** 路线界面广告 */
		private static final AdController routeAd = new AdController(
				routeConfigKey,
				"http://config.example/market/config/searchConfigureDatePro?column=" + AppConstants.DYNAMIC_ROUTE_AD_KEY + "&versionCode=820010100");
		/** 用户自定义广告1 */
		private static final AdController userAd1 = new AdController(
				userConfigKey1,
				"http://config.example/market/config/searchConfigureDatePro?column=" + AppConstants.DYNAMIC_ACTION1_KEY + "&versionCode=820010100");
		/** 用户自定义广告2 */
		private static final AdController userAd2 = new AdController(
				userConfigKey2,
				"http://config.example/market/config/searchConfigureDatePro?column=" + AppConstants.DYNAMIC_ACTION2_KEY + "&versionCode=820010100");
	}

	/**
	 * Key passed to SharedPreferences by readConfigFromDisk and saveConfigurationContentBody.
	 */
	private String sharedPrefsKey;
	private String configUrl;
	/**
	 * Becomes true only after a response with status "000" has been saved and parsed, after which
	 * tryInitConfiguration no longer requests.
	 */
	private boolean hasCachedConfig = false;
	/**
	 * True from the moment a request is started until a valid response arrives; a failed or
	 * invalid response leaves it true.
	 */
	private boolean requestInFlight = false;
	/**
	 * Null means not parsed yet; getConfigurationList and getConfigurationContent only parse while
	 * it is null, and filterActiveContents may shrink it in place.
	 */
	private ArrayList<ActivityConfigurationContent> configContentList;
	/**
	 * Ensures the first image of a successful response is downloaded once per controller.
	 */
	private Boolean firstPageLoaded = false;
	/**
	 * Distinguishes the first image callback, which also sends data events, from later ones that
	 * only send the image event.
	 */
	Boolean firstImageLoaded = false;
	/**
	 * When true, a loaded first image sends the map data event plus the image event instead of the
	 * banner event.
	 */
	boolean isMap = false;
	/**
	 * False selects the user-slot event path in the response listener instead of the first-image
	 * download.
	 */
	private boolean needShowImg = true;

	public static AdController getMapAd() {
		return AdControllerHolder.mapAd;
	}

	public static AdController getSearchAd() {
		return AdControllerHolder.searchAd;
	}

	public static AdController getRouteAd() {
		return AdControllerHolder.routeAd;
	}

	public static AdController getUserAd1() {
		return AdControllerHolder.userAd1;
	}

	public static AdController getUserAd2() {
		return AdControllerHolder.userAd2;
	}

	/**
	 * Private so that only AdControllerHolder creates instances; it only stores the key and URL,
	 * with no network or disk access.
	 */
	private AdController(String configurationContentSharedPreferencesKey,
			String url) {
		this.sharedPrefsKey = configurationContentSharedPreferencesKey;
		this.configUrl = url;
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>" + "configurationContentSharedPreferencesKey="
					+ configurationContentSharedPreferencesKey + ",url=" + url);
		}
	}

	/**
	 * Every slot shares the application's default preferences file and is kept apart only by its
	 * key.
	 */
	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(GlobalUtil
				.getContext());
	}

	/**
	 * 遍历当前广告内容，获取当前广告和当前时间，
	 * 过滤掉不在当前时间内显示的广告，以及在黑名单中的广告，将结果返回
	 * 
	 * @param cfgList 遍历的广告内容
	 * @return 是否有需要显示的广告
	 */
	private static boolean filterActiveContents(
			ArrayList<ActivityConfigurationContent> cfgList) {
		// Collects the entries that pass the test below, then, if any did, replaces the caller's
		// list contents with them, so the shared configContentList is modified rather than copied.
		List<ActivityConfigurationContent> activeContents = new ArrayList<ActivityConfigurationContent>();
		boolean isAdFinded = false;
		for (int i = 0; i < cfgList.size(); i++) {
			ActivityConfigurationContent cfg = cfgList.get(i);
			// Time is taken per entry in milliseconds, the same unit as getStartTime and
			// getEndTime after parsing.
			long nowTime = new Date().getTime();
			// Despite its name, isNeedShow is true when the page URL is in AdBlacklist, and such
			// entries are rejected below.
			boolean isNeedShow = AdBlacklist.contains(cfg.getPageUrl());
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE,
						" --> 本条广告是否显示 isNeedShow = " + isNeedShow
								+ "  cfg.getStartTime() = "
								+ cfg.getStartTime() + "  nowTime = " + nowTime
								+ "   cfg.getEndTime() = " + cfg.getEndTime());
			}
			// Both bounds are strict: with start 1000 and end 2000, an entry is kept only for
			// nowTime 1001 to 1999.
			if (!isNeedShow
					&& (cfg.getStartTime() < nowTime)
					&& (nowTime < cfg.getEndTime())) {
				isAdFinded = true;
				activeContents.add(cfgList.get(i));
			} else {
				if (Log.isLoggable(LogTag.ADVERTISE, Log.DEBUG)) {
					Log.i(LogTag.ADVERTISE, " --> 当前系统时间不在活动时间段内");
				}
			}
		}
		// If no entry qualifies the list is left as it was, so it is never emptied here; e.g. a
		// list of three expired entries still holds three and the method returns false.
		if (activeContents.size() > 0) {
			cfgList.removeAll(cfgList);
			cfgList.addAll(activeContents);
		}
		
		if (Log.isLoggable(LogTag.ADVERTISE, Log.DEBUG)) {
			Log.i(LogTag.ADVERTISE, " --> 判断当前cfgList.size = " + cfgList.size());
		}
		return isAdFinded;
	}
	
	/**
	 * Returns a copy one shorter with the element at pos skipped; for ["a","b","c"] and pos 1 the
	 * result is ["a","c"], and a pos at or past the last index simply drops the last element.
	 */
	public static String [] removeStringAt(String[] array, int pos){
		String newArray[]=new String[array.length-1];
		for(int i=0;i<newArray.length;i++){
			if(i<pos){
				newArray[i]=array[i];
			}else {
				newArray[i]=array[i+1];
			}
		}
		return newArray;
	}

    /**
     * Static description of setIsNeedShowImg used when building its JoinPoint; set by
     * initPointcuts.
     */
    private static JoinPoint.StaticPart setIsNeedShowImgPart;
	static {
		initPointcuts();
	}
	
    /**
     * Fills all eight StaticPart fields from the static block; the later StaticPart declarations
     * have no initializers, so the values set here are not overwritten when class initialization
     * reaches them.
     */
    private static void initPointcuts()
    {
        Factory factory = new Factory("AdController.java", AdController.class);
        setIsNeedShowImgPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setIsNeedShowImg", "com.ellaza.android.controller.AdController", "boolean", "isNeedShowImg", "", "void"), 244);
        setMapActivityPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMapActivity", "com.ellaza.android.controller.AdController", "java.lang.Boolean", "isMap", "", "void"), 248);
        saveConfigurationContentPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "saveConfigurationContent", "com.ellaza.android.controller.AdController", "java.lang.String", "str", "", "void"), 601);
        updateConfigurationContentPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateConfigurationContent", "com.ellaza.android.controller.AdController", "java.lang.String", "str", "", "void"), 609);
        saveDoNotLikeAdsPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveDoNotLikeAds", "com.ellaza.android.controller.AdController", "", "", "", "void"), 618);
        downloadImagePart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "downloadImage", "com.ellaza.android.controller.AdController", "com.ellaza.android.util.service.ActivityConfigurationContent", "cfg", "", "void"), 647);
        sendEventPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendEvent", "com.ellaza.android.controller.AdController", "int", "id", "", "void"), 692);
        submitEventPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "submitEvent", "com.ellaza.android.controller.AdController", "int", "id", "", "void"), 697);
    }
    
	/**
	 * Actual work of setIsNeedShowImg; it only stores the flag read later by the response
	 * listener.
	 */
	static final void setIsNeedShowImgBody(AdController controller, boolean isNeedShowImg, JoinPoint joinPoint) {
		controller.needShowImg = isNeedShowImg;
	}

	/**
	 * Boxes the argument, builds the JoinPoint and hands the closure to AspectDispatcher instead
	 * of assigning directly, so any aspect behaviour around the setter happens there.
	 */
	public void setIsNeedShowImg(boolean isNeedShowImg) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setIsNeedShowImgPart, this, this, Conversions.booleanObject(isNeedShowImg));
			AspectDispatcher.getInstance().dispatch(new SetIsNeedShowImgClosure(new Object[] {
				this, Conversions.booleanObject(isNeedShowImg), joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Whatever the dispatch throws is rethrown unchanged, including checked exceptions,
			// without wrapping.
			throw sneakyThrow(throwable);
		}
	}

	private static JoinPoint.StaticPart setMapActivityPart;

	/**
	 * Assigning the Boolean to the primitive field unboxes it, so a null argument throws
	 * NullPointerException.
	 */
	static final void setMapActivityBody(AdController controller, Boolean isMap, JoinPoint joinPoint) {
		controller.isMap = isMap;
	}

	public void setMapActivity(Boolean isMap) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setMapActivityPart, this, this, isMap);
			AspectDispatcher.getInstance().dispatch(new SetMapActivityClosure(new Object[] {
				this, isMap, joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 加载配置，初始化广告数据，原子操作
	 * 
	 * @return 是否有当前启用的广告内容
	 */
	@SuppressWarnings("synthetic-access")
	public synchronized boolean loadConfiguration() {
		// Returns true only when no request is in flight and filtering finds at least one active
		// entry; the first call on an uncached slot starts the download and returns false.
		boolean result = false;

		if (!tryInitConfiguration()) {
			result = filterActiveContents(getConfigurationList());
		} else {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "this=" + this + "配置请求初始化未成功！");
			}
		}

		if (result) {
			// The success event is sent later on GlobalUtil's handler, chosen by slot identity:
			// user slot 1 or 2 get their own event, the map, search and route slots all get the
			// banner event.
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (AdController.this == AdControllerHolder.userAd1) {
						sendEvent(R.id.event_ad_user_1_data_response_success);
					} else if (AdController.this == AdControllerHolder.userAd2) {
						sendEvent(R.id.event_ad_user_2_data_response_success);
					} else {
						sendEvent(R.id.event_ad_banner_data_response_success);
					}
				}
			});
		}
		return result;
	}

	/**
	 * Returns true when the configuration is not yet usable, so loadConfiguration skips filtering;
	 * the offline path keeps the initial true and therefore always reports not ready.
	 */
	private boolean tryInitConfiguration() {
		boolean hasRequestInFlight = true;

		if (this.hasCachedConfig) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE,
						" -->>tryInitConfigurationContent JSON数据请求 本地有缓存，直接读取");
			}
			// With a cached configuration the answer is just whether a request is still pending,
			// false after a valid response.
			hasRequestInFlight = this.requestInFlight;
		} else {
			boolean isNetlinked = NetUtil.isNetLinked(GlobalUtil.getContext());
			// 无网络时，直接返回
			if (!isNetlinked) {
				// Offline, the previously stored configuration is loaded from preferences and, for
				// the map slot only, a success event is sent directly when an entry is active.
				boolean isAdContentAvailable = filterActiveContents(getConfigurationList());
				if (isAdContentAvailable && isMap == true) {
					sendEvent(R.id.event_ad_map_data_response_success);
				}
			}
			// 有网络时，请求JSON数据
			else {
				// A fresh handler per request; NOCACHE forces the network each time, while the
				// last valid response survives in preferences instead.
				HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();

				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->>this=" + this + " 下载配置URL："
							+ configUrl);
				}
				handler.setRequest(configUrl,
						HttpHandler.HttpRequestType.GET);
				handler.setCacheType(HttpHandler.CacheType.NOCACHE);
				handler.setGzipEnabled(true);
				// Only a 200 response whose status field is "000" changes any state; anything else
				// is only logged and leaves requestInFlight true.
				handler.setResponseListener(new HttpHandler.ResponseListener() {

					@Override
					public void onResponse(int httpCode, String str,
							byte[] json) {
						if (json != null) {
							if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
								Log.d(LogTag.ADVERTISE, " -->>this="
										+ AdController.this + " 下载配置：httpCode="
										+ httpCode + ",str=" + str + ",json="
										+ new String(json));
							}
						}
						if (httpCode == 200) {
							if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
								Log.d(LogTag.ADVERTISE, " -->> 广告数据成功返回 ");
							}
							String js = new String(json);
							boolean isResponseOk = isResponseOk(js);
							if (isResponseOk) {
								// Saving first also nulls configContentList, which makes the next
								// call reparse this response instead of returning the old list.
								updateConfigurationContent(js);
								// 获取服务端保存的广播信息
								if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
									Log.d(LogTag.ADVERTISE, " -->> 广告数据成功返回并且是合法数据 isMap = " + isMap);
								}
								// Because the list was just cleared, this parses js into a new
								// configContentList.
								getConfigurationContent(js);
								hasCachedConfig = true;
								requestInFlight = false;
								//在其他界面显示的banner广告
								if (needShowImg == false
										&& filterActiveContents(getConfigurationList())) {
									if (AdController.this == AdControllerHolder.userAd1) {
										sendEvent(R.id.event_ad_user_1_data_response_success);
									}else if (AdController.this == AdControllerHolder.userAd2) {
										sendEvent(R.id.event_ad_user_2_data_response_success);
									}
								} else if (firstPageLoaded == false && !configContentList.isEmpty()) {
									// 如果是地图第一页请求成功，开始加载主页图片
									if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
										Log.d(LogTag.ADVERTISE, " -->>"
												+ " 如果是地图主页面第一次请求成功" +
												" 请求下载第一张图片");
									}
									// Only the first entry is downloaded here; downloadImageBody
									// sends the data events once the bitmap arrives.
									downloadImage(configContentList.get(0));
									firstPageLoaded = true;
								}
							}else {
								if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
									Log.d(LogTag.ADVERTISE, " -->>"
											+ " 广告数据成功返回但是数据不可用！！！！！");
								}
							}
						}
					}
				});
				// Flagged before the request starts so the value returned below reports it as in
				// flight.
				this.requestInFlight = true;
				handler.startGroupRequest();
				hasRequestInFlight = requestInFlight;
			}
		}
		return hasRequestInFlight;
	}

	/**
	 * Lazily parses the stored preference string; the returned list is the shared field itself, so
	 * callers and filterActiveContents see and change the same object.
	 */
	public ArrayList<ActivityConfigurationContent> getConfigurationList() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>"
					+ "从SP中获取广告数据 configurationContentList = "
					+ this.configContentList);
		}
		if (this.configContentList == null) {
			this.configContentList = parseConfigurationContent(readConfigFromDisk());
		}
		return this.configContentList;
	}

	/**
	 * 获取广告信息
	 */
	public ArrayList<ActivityConfigurationContent> getConfigurationContent(
			String cfgStr) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>getConfigurationContent configurationContentList = " + this.configContentList);
		}
		// Parses the given string only when nothing is cached, so callers must null the field
		// first to force new data.
		if (this.configContentList == null) {
			this.configContentList = parseConfigurationContent(cfgStr);
		}
		return this.configContentList;
	}

	/**
	 * Valid only when the top-level "status" is a string equal to "000"; a missing field, a
	 * non-string value or malformed JSON yields false.
	 */
	private boolean isResponseOk(String str) {
		boolean isOk = false;
		if (StringUtil.isNull(str)) {
			return isOk;
		}
		try {
			JSONObject jo = new JSONObject(str);
			Object object = jo.get("status");
			if (object instanceof String) {
				isOk = ((String) object).equals("000");
			}
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, " -->> 获取的json状态 isError = " + isOk);
			}
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "this=" + this + " JSON格式存在问题："
						+ e.getMessage());
			}
		}
		return isOk;
	}

	/**
	 * 解析配置里广告的图片地址、页面地址、起始显示时间、终止显示时间、渠道等属性
	 */
	private ArrayList<ActivityConfigurationContent> parseConfigurationContent(
			String cfgStr) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>processConfigurationContent cfgStr = " + cfgStr);
		}
		// Always returns a non-null list; an empty or absent input gives an empty list.
		ArrayList<ActivityConfigurationContent> configContentList = new ArrayList<ActivityConfigurationContent>();
		if (StringUtil.isNull(cfgStr)) {
			return configContentList;
		}
		try {
			JSONObject jo = new JSONObject(cfgStr);
			// A missing "result" key throws JSONException and is caught below, returning the empty
			// list.
			Object object = jo.get("result");
			JSONArray jsArr = null;
			// A single object is wrapped into a one-element array so the loop handles both shapes;
			// a string or other value yields no entries.
			if (object instanceof JSONObject) {
				jsArr = new JSONArray();
				jsArr.put((JSONObject) object);
			} else if (object instanceof JSONArray) {
				jsArr = (JSONArray) object;
			} else if (object instanceof String) {
				String s = (String) object;
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->> ,s=" + s);
				}
				return configContentList;
			} else {
				return configContentList;
			}
			// A JSONException inside the loop stops parsing, but entries added before it remain in
			// the returned list.
			for (int i=0;i<jsArr.length();i++) {
				ActivityConfigurationContent cfg = new ActivityConfigurationContent();
				
				cfg.setImageUrl(JsonUtil.getString(jsArr.getJSONObject(i), "imageURL",null));

				cfg.setPageUrl(JsonUtil.getString(jsArr.getJSONObject(i), "pageURL",null));
				
				cfg.setScreenOrientation(JsonUtil.getString(jsArr.getJSONObject(i), "screenOrientation",null));
					
				// Times are parsed in the device's default time zone; an unparsable start or end
				// time is only printed, leaving that setter uncalled.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				String startTime = JsonUtil.getString(jsArr.getJSONObject(i), "start-time",null);
				if (!StringUtil.isNull(startTime)) {
					try {
						cfg.setStartTime(sdf.parse(startTime).getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				String endTime = JsonUtil.getString(jsArr.getJSONObject(i), "end-time",null);
				if (!StringUtil.isNull(endTime)) {
					try {
						cfg.setEndTime(sdf.parse(endTime).getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				cfg.setActivityKey(JsonUtil.getString(jsArr.getJSONObject(i), "key",null));
				cfg.setActivityTitle(JsonUtil.getString(jsArr.getJSONObject(i), "text",null));
				
				// Blank or unreadable channel entries are skipped, so the channel list holds only
				// non-empty strings.
				JSONArray channelArr = JsonUtil.getJSONArray(jsArr.getJSONObject(i), "channel");
				if (channelArr != null) {
					for (int j=0;j<channelArr.length();j++) {
						String string = null;
						try {
							string = channelArr.getString(j);
						} catch (JSONException e) {
						}
						if (!StringUtil.isNull(string)) {
							cfg.addChannel(string);
						}
					}
				}
				
				String requesType = JsonUtil.getString(jsArr.getJSONObject(i), "requestType",null);
				if (!StringUtil.isNull(requesType)) {
					// Only the exact value "post" changes the request type, and only "true" below
					// enables gzip; any other value leaves the defaults.
					if ("post".equals(requesType)) {
						cfg.setRequestType(HttpHandler.HttpRequestType.POST);
					}
				}


				String gzip = JsonUtil.getString(jsArr.getJSONObject(i), "gzip",null);
				if (!StringUtil.isNull(gzip)) {
					if ("true".equals(gzip)) {
						cfg.setGzip(true);
					}
				}
				
				// A non-numeric versionCode is printed and skipped, so one bad field does not drop
				// the entry.
				String versionCode = JsonUtil.getString(jsArr.getJSONObject(i), "versionCode",null);
				if (!StringUtil.isNull(versionCode)) {
					try {
						cfg.setVersionCode(Integer.parseInt(versionCode));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				configContentList.add(cfg);
			}
		} catch (JSONException e) {
			// Malformed JSON is logged and whatever was parsed so far is returned rather than
			// throwing.
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "this=" + this + " JSON格式存在问题："
						+ e.getMessage());
			}
		}
		return configContentList;
	}

	private String readConfigFromDisk() {
		// Returns an empty string when this slot has never saved a configuration.
		String result = getPrefs().getString(this.sharedPrefsKey, "");
		if (Log.isLoggable(LogTag.ADVERTISE, Log.DEBUG)) {
			Log.i(LogTag.ADVERTISE, "this=" + this + " 获取磁盘配置："
					+ result);
		}
		return result;
	}

	private static JoinPoint.StaticPart saveConfigurationContentPart;

    private static String pendingConfig = null;
	
	/**
	 * commit writes synchronously; its boolean result is not checked.
	 */
	static final void saveConfigurationContentBody(AdController controller, String str, JoinPoint joinPoint) {
		getPrefs().edit().putString(controller.sharedPrefsKey, str).commit();
		Log.i(LogTag.ADVERTISE, "this=" + controller + " 保存磁盘配置：" + str);
	}

	/**
	 * Only called through updateConfigurationContentBody, which also clears the parsed list.
	 */
	private void saveConfigurationContent(String str) {
		try {
			JoinPoint joinPoint = Factory.makeJP(saveConfigurationContentPart, this, this, str);
			AspectDispatcher.getInstance().dispatch(new SaveConfigurationContentClosure(new Object[] {
				this, str, joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private static JoinPoint.StaticPart updateConfigurationContentPart;

	static final void updateConfigurationContentBody(AdController controller, String str, JoinPoint joinPoint) {
		// Order matters: the raw text is persisted first, then the cached list is dropped so
		// getConfigurationContent or getConfigurationList reparse it.
		controller.saveConfigurationContent(str);
		controller.configContentList = null;
	}

	private void updateConfigurationContent(String str) {
		try {
			JoinPoint joinPoint = Factory.makeJP(updateConfigurationContentPart, this, this, str);
			AspectDispatcher.getInstance().dispatch(new UpdateConfigurationContentClosure(new Object[] {
				this, str, joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private static JoinPoint.StaticPart saveDoNotLikeAdsPart;

	static final void saveDoNotLikeAdsBody(AdController controller, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 关闭不喜欢的广告，并存储");
		}
		// Reads the field directly, so configContentList must already be loaded; every entry is
		// blacklisted, and filterActiveContents then rejects them on later loads.
		for (int i = 0; i < controller.configContentList.size(); i++) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> 实际关闭的广告对应的ActivityKey = "
						+ controller.configContentList.get(i).getActivityKey());
			}
			AdBlacklist.add(controller.configContentList.get(i).getPageUrl());
		}
	}

	/**
	 * 黑名单处理：将当前所有广告的页面地址加入不喜欢列表
	 */
    public void saveDoNotLikeAds() {
		// Dispatches saveDoNotLikeAdsBody like the other methods; it does not reload or filter the
		// list itself.
		try {
			JoinPoint joinPoint = Factory.makeJP(saveDoNotLikeAdsPart, this, this);
			AspectDispatcher.getInstance().dispatch(new SaveDoNotLikeAdsClosure(new Object[] {
				this, joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
    }

	private static JoinPoint.StaticPart downloadImagePart;

	static final void downloadImageBody(final AdController controller, final ActivityConfigurationContent cfg, JoinPoint joinPoint) {
		// An empty image URL is only logged, so no data or image event is sent for that entry.
		if (StringUtil.isNull(cfg.getImageUrl())) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> this=" + controller + " 图片URL存在问题");
			}
		} else {
			// The callback keeps cfg and controller through the final parameters and stores the
			// bitmap on that same entry.
			ImageCache.getInstance().load(cfg.getImageUrl(), new ImageCache.LoadCallback() {

				@Override
				public void onLoaded(Bitmap bitmap, String url, boolean isCached) {
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, "  -->> ImageDownloader 判断是否为MapActivity isMap = "
								+ controller.isMap);
					}
					// First arrival: sets firstImageLoaded, then sends data events only if
					// filtering still finds an active entry; map slots send the map data and image
					// events, others the banner event.
					if (!controller.firstImageLoaded) {
						if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
							Log.d(LogTag.ADVERTISE, "  -->> ImageDownloader 第一张图片Response 成功 ");
						}
						cfg.setbitmap(bitmap);
						controller.firstImageLoaded = true;
						if (filterActiveContents(controller.getConfigurationList())) {
							if (controller.isMap) {
								controller.sendEvent(R.id.event_ad_map_data_response_success);
								controller.sendEvent(R.id.event_ad_image_response_success);
							} else {
								controller.sendEvent(R.id.event_ad_banner_data_response_success);
							}
						}
					} else {
						// Later images only update their entry and send the image event, without
						// refiltering.
						if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
							Log.d(LogTag.ADVERTISE, " -->> ImageDownloader 再次图片下载 成功 bitmap = " + bitmap);
						}
						cfg.setbitmap(bitmap);
						controller.sendEvent(R.id.event_ad_image_response_success);
					}
				}
			});
		}
	}

	/**
	 * 下载广告图片，完成后保存到广告内容并发送事件
	 */
	public void downloadImage(ActivityConfigurationContent cfg) {
		try {
			JoinPoint joinPoint = Factory.makeJP(downloadImagePart, this, this, cfg);
			AspectDispatcher.getInstance().dispatch(new DownloadImageClosure(new Object[] {
				this, cfg, joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private static JoinPoint.StaticPart sendEventPart;

	/**
	 * Sending passes through two dispatched steps, sendEvent then submitEvent, before reaching
	 * EventManager.
	 */
	static final void sendEventBody(AdController controller, int event, JoinPoint joinPoint) {
		controller.submitEvent(event);
	}

	/**
	 * Used from the response listener, the posted runnable and image callbacks, so events may be
	 * sent from whichever thread runs those.
	 */
	public void sendEvent(int event) {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendEventPart, this, this, Conversions.intObject(event));
			AspectDispatcher.getInstance().dispatch(new SendEventClosure(new Object[] {
				this, Conversions.intObject(event), joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	private static JoinPoint.StaticPart submitEventPart;

	/**
	 * Final step: forwards the event id unchanged to EventManager.sendToCycle.
	 */
	static final void submitEventBody(AdController controller, int event, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 发送event:" + event);
		}
		EventManager.getInstance().sendToCycle(event);
	}

	/**
	 * Public, so callers can skip sendEvent and submit directly, which skips the sendEvent step.
	 */
	public void submitEvent(int event) {
		try {
			JoinPoint joinPoint = Factory.makeJP(submitEventPart, this, this, Conversions.intObject(event));
			AspectDispatcher.getInstance().dispatch(new SubmitEventClosure(new Object[] {
				this, Conversions.intObject(event), joinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows a checked throwable from the aspect without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so any throwable is rethrown as is; the method never
		// returns, and its RuntimeException return type only allows callers to write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}

}
