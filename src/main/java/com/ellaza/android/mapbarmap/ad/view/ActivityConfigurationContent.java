/*
 * Holds one server-configured campaign (image, page URL, time window, key, title, version and
 * channel limits) and decides once whether it may be shown. Setters are filled first. isValidation
 * then runs an ordered chain of checks on its first call and caches the verdict in validation, so
 * the fields must be complete before that call. getPageUrl renders the stored URL through
 * dynamicParameters on every call, substituting the activity key, and validation tests that
 * rendered URL.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.graphics.Bitmap;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.ScriptTemplate;
import com.ellaza.android.util.VariableResolver;

import java.util.HashSet;
import java.util.Set;

/**
 * 功能：配置的活动内容
 * 
 */
public class ActivityConfigurationContent {

	/** 设置器 */
	private MapActivityButtonSetter setter = null;
	/** 图片的URL */
	private String imageUrl = null;
	/** 网页地址 */
	private String pageUrl = null;
	/** 屏幕方向 */
	private String screenOrientation = null;
	/**
	 * Defaults to GET with gzip off; here these values are only stored and returned.
	 */
	private HttpHandler.HttpRequestType requestType = HttpHandler.HttpRequestType.GET;
	private boolean gzip = false;
	/** 开始时间 */
	private long startTime = 0;
	/** 结束时间 */
	private long endTime = 0;
	/** 活动标识，默认为一个常量 */
	private String activityKey = "defaultActivityKey";
	/** 活动标题，默认为空 */
	private String activityTitle = null;
	/**
	 * 版本号<br>
	 * 必须大于0，且客户端版本不小于该值时活动才有效
	 */
	private int versionCode = 0;
	/**
	 * Allowed distribution channels. An empty set means no channel restriction, and duplicate adds
	 * are ignored by the HashSet.
	 */
	private Set<String> channels = new HashSet<String>();
	/** 检查标识，仅在第一次需要验证时，会进行验证 */
	private Boolean validation = null;
    /**
	 * 是否显示地图广告复选框
	 */
	private boolean isMapAdCheckBoxShow = true;
	/**
	 * Image kept alongside imageUrl for display; nothing here loads or checks it.
	 */
	private Bitmap bitmap;

	/**
	 * 功能：获取图片的url
	 * 
	 * @return url
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * 功能：设置图片的url
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 功能：获取处理过动态参数的pageurl
	 */
	public String getPageUrl() {
		// The raw URL is re-rendered on each call, so a changed activity key appears in the next
		// result without resetting pageUrl.
		String result = pageUrl;

		result = dynamicParameters(result);
		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
			Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
					+ " 动态参数处理好之后的网页URL：" + result);
		}

		return result;
	}

	/**
	 * 功能：设置pageurl
	 */
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	/**
	 * 功能：获取屏幕方向
	 */
	public String getScreenOrientation() {
		return screenOrientation;
	}

	/**
	 * 功能：设置屏幕方向
	 */
	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	/**
	 * 功能：获取请求类型
	 */
	public HttpHandler.HttpRequestType getRequestType() {
		return requestType;
	}

	/**
	 * 功能：设置请求类型
	 */
	public void setRequestType(HttpHandler.HttpRequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * 功能：获取是否是gzip
	 */
	public boolean isGzip() {
		return gzip;
	}

	/**
	 * 功能：设置是否是gzip
	 */
	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	/**
	 * 功能：获取开始时间
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * 功能：设置开始时间
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 功能：获取结束时间
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * 功能：设置结束时间
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 功能：获取活动标识
	 */
	public String getActivityKey() {
		 return activityKey;
	}

	/**
	 * 功能：设置活动标识
	 */
	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	/**
	 * 功能：获取活动标题
	 */
	public String getActivityTitle() {
		return activityTitle;
	}

	/**
	 * 功能：设置活动标题
	 */
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	/**
	 * 功能：获取版本号
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * 功能：设置版本号
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * 功能：包含渠道信息
	 */
	public boolean containsChannel(String channelName) {
		return channels.contains(channelName);
	}

	/**
	 * 功能：添加渠道信息
	 */
	public void addChannel(String channelName) {
		channels.add(channelName);
	}

	/**
	 * 功能：判断是否合法
	 */
	public boolean isValidation() {

		if (Log.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
			Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
					+ " 首次验证：validation=" + validation);
		}
		// Only the first call runs the checks; later calls return the cached Boolean even if
		// fields change afterwards. The chain starts at true, and the first failing branch sets
		// false, which skips every later branch.
		if (validation == null) {
			validation = true;

			// Tests the rendered URL, so a template that renders to nothing fails here just like a
			// missing URL.
			if (StringUtil.isNull(getPageUrl())) {
				// pageUrl为空
				// 注意处理了动态参数后
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 网页URL存在问题");
				}
				validation = false;

			} else if (0 >= getStartTime()) {
				// 开始时间为空
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 开始时间存在问题");
				}
				// Start and end times only have to be positive. Neither is compared with the other
				// or with the clock, so an expired window still passes.
				validation = false;

			} else if (0 >= getEndTime()) {
				// 结束时间为空
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 结束时间存在问题");
				}
				validation = false;

			} else if (StringUtil.isNull(getActivityKey())
					|| "adwoshijia@2013-10-25 00:00:00".equals(getActivityKey())) {
				// 活动标识为空，或者是被排除的活动标识
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 活动标识存在问题");
				}
				// The key fails when empty or when it equals the one excluded literal above; any
				// other non-empty key passes.
				validation = false;

			} else if (StringUtil.isNull(getActivityTitle())) {
				// 标题为空
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 活动标题存在问题");
				}
				validation = false;

			} else if (getVersionCode() <= 0
					|| getVersionCode() > NaviApplication.getInstance()
							.getVersion()) {
				// 版本号存在问题，可能是版本小于制定的版本，可能是版本号没获取到
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 版本号存在问题，可能是客户端版本小于服务端所规定的版本。客户端版本："
							+ NaviApplication.getInstance()
									.getVersion());
				}
				// Passes only when 0 < versionCode <= client version. For a client at 118, a
				// campaign requiring 120 fails, and one requiring 118 or 100 passes.
				validation = false;

			} else if (!channels.isEmpty()
					&& !containsChannel(NaviApplication
							.getInstance().getChannel())) {
				// 渠道限制存在问题，可能是客户端渠道并不符合服务端所要求的渠道。如果没有渠道限制，则看成符合
				if (Log
						.isLoggable(LogTag.ACTIVITY_CONFIG, Log.DEBUG)) {
					Log.i(LogTag.ACTIVITY_CONFIG, "this=" + getSetter()
							+ " 渠道限制存在问题，可能是客户端渠道并不符合服务端所要求的渠道。客户端渠道："
							+ NaviApplication.getInstance()
									.getChannel());
				}
				// Reached only when the channel set is non-empty and lacks the client's channel;
				// an empty set lets every channel through.
				validation = false;

			}
		}
		// Auto-unboxes the cached Boolean, which the first call has already assigned by this
		// point.
		return validation;
	}

	
	/**
	 * @return isMapAdCheckBoxShow
	 */
	public boolean isMapAdCheckBoxShow() {
		return isMapAdCheckBoxShow;
	}

	/**
	 * 设置 isMapAdCheckBoxShow 的值
	 */
	public void setMapAdCheckBoxShow(boolean isMapAdCheckBoxShow) {
		this.isMapAdCheckBoxShow = isMapAdCheckBoxShow;
	}

	/** 替换URL中的动态参数，目前支持activityKey */
	private String dynamicParameters(String result) {
		// The fallback resolver answers only the name activityKey, with the current key. Any other
		// plain name, and every call-style expression with arguments, resolves to null, and
		// ScriptTemplate decides how those render.
		ScriptTemplate scriptHelper = new ScriptTemplate(result);
		scriptHelper.setFallbackResolver(new VariableResolver() {

			@Override
			public String resolve(String parameterName) {
				String result = null;

				if ("activityKey".equals(parameterName)) {
					result = getActivityKey();								
				}
				return result;
			}

			@Override
			public String resolveWithArgs(String methodName, String methodParameters) {
				return null;
			}

		});
		return scriptHelper.render();
	}

	/**
	 * @return setter
	 */
	public MapActivityButtonSetter getSetter() {
		return setter;
	}

	/**
	 * 设置 setter 的值
	 * 
	 * @param setter
	 */
	public void setSetter(MapActivityButtonSetter setter) {
		this.setter = setter;
	}
	
   /**
    * Plain setter and getter for the display bitmap; no copy or recycling is done here.
    */
   public void setbitmap (Bitmap bitmap){
	   this.bitmap = bitmap;
   }
   
   public Bitmap getbitmap (){
	   return bitmap;
   }

}
