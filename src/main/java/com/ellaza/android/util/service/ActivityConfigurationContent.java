/*
 * Holds one campaign entry's configuration, its page address, image address, title, key, validity
 * times, channels and flags, as a serializable value filled by setters. getPageUrl renders the
 * stored address through a new ScriptTemplate on every call, with a fallback resolver that
 * supplies this entry's activityKey, so the result reflects current values. The request type and
 * bitmap are transient, so after deserialization both are null and the bitmap has to be set again.
 */
package com.ellaza.android.util.service;

import android.graphics.Bitmap;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.ScriptTemplate;
import com.ellaza.android.util.VariableResolver;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 运营活动配置（横幅、消息盒子、商城等网页入口）：页面地址、标题、图片和有效期。
 * 页面之间经 Bundle 传递，所以可序列化；图片只在内存中。
 */
public class ActivityConfigurationContent implements Serializable {

	/**
	 * A fixed id lets serialized instances be read back while the class stays compatible, instead
	 * of depending on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String pageUrl;
	private String screenOrientation;
	/**
	 * Not serialized; null after the object passes through a Bundle.
	 */
	private transient HttpHandler.HttpRequestType requestType;
	private boolean gzip;
	/**
	 * Start and end times are stored exactly as given, with no ordering check.
	 */
	private long startTime;
	private long endTime;
	private String activityKey;
	private String activityTitle;
	private int versionCode;
	private boolean mapAdCheckBoxShow;
	/**
	 * A HashSet, so adding the same channel name twice keeps one entry; the field is final and
	 * only ever added to.
	 */
	private final Set<String> channels = new HashSet<String>();
	private transient Bitmap bitmap;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 页面地址，其中的动态参数（如 ${channelName}、${cityName}、${activityKey}）在每次取时替换
	 */
	public String getPageUrl() {
		// A fresh template per call means the rendered address uses the activityKey current at
		// call time.
		ScriptTemplate template = new ScriptTemplate(pageUrl);
		// The fallback answers only the key "activityKey" with this entry's field; every other key
		// and every formatted lookup get null.
		template.setFallbackResolver(new VariableResolver() {

			@Override
			public String resolve(String key) {
				return "activityKey".equals(key) ? activityKey : null;
			}

			@Override
			public String resolveWithArgs(String format, String arg) {
				return null;
			}
		});
		return template.render();
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public void setRequestType(HttpHandler.HttpRequestType requestType) {
		this.requestType = requestType;
	}

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getActivityKey() {
		return activityKey;
	}

	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void addChannel(String channelName) {
		channels.add(channelName);
	}

	public void setMapAdCheckBoxShow(boolean mapAdCheckBoxShow) {
		this.mapAdCheckBoxShow = mapAdCheckBoxShow;
	}

	public void setbitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getbitmap() {
		return bitmap;
	}
}
