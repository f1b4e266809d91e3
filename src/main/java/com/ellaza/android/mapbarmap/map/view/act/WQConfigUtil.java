/*
 * Reads device settings from the XML asset wq_config.xml with a pull parser. The app key and the
 * two "as" values are collected into a DeviceInfo object, but only after a deviceinfo start tag
 * has been seen. It also provides a lenient string-to-boolean helper.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class WQConfigUtil {
	public static final String DEVICEINFO = "deviceinfo";
	public static final String appKey = "appkey";
	public static final String vipAs = "vip_as";
	public static final String freeAs = "free_as";
	private final static String KEYWORD_FILE = "wq_config.xml";
	
	public static class DeviceInfo{
		private String appKey;
		private String vipAs;
		private String freeAs;
		public String getAppKey() {
			return appKey;
		}
		public void setAppKey(String appKey) {
			this.appKey = appKey;
		}
		public String getVipAs() {
			return vipAs;
		}
		public void setVipAs(String vipAs) {
			this.vipAs = vipAs;
		}
		public String getFreeAs() {
			return freeAs;
		}
		public void setFreeAs(String freeAs) {
			this.freeAs = freeAs;
		}
		@Override
		public String toString() {
			return "DeviceInfo [appKey=" + appKey + ", vipAs=" + vipAs
					+ ", freeAs=" + freeAs + "]";
		}
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; null, an empty string or
	 * any other text gives false.
	 */
	public static final boolean String2Boolean(String boolStr) {
		boolean flag = true;
		try {
			flag = Boolean.parseBoolean(boolStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns null when the asset has no deviceinfo element or opening it fails. A parse error
	 * returns whatever fields were read before it. If several deviceinfo elements appear, each one
	 * starts a fresh object, so the last one wins.
	 */
	public static DeviceInfo readDeviceInfo(Context mContext) {
		DeviceInfo device = null;
		InputStream in = null;
		boolean isClose = false;
		try {
			in = mContext.getResources().getAssets().open(KEYWORD_FILE);
			// Set only once the asset has opened, so the finally block never closes a stream that
			// does not exist.
			isClose = true;
			XmlPullParser pullparser = Xml.newPullParser();
			pullparser.setInput(in, "UTF-8");
			int event = pullparser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (DEVICEINFO.equals(pullparser.getName())) {
						device = new DeviceInfo();
					}
					if (device != null) {
						if (appKey.equals(pullparser.getName())) {
							// nextText leaves the parser on the matching end tag, so the next()
							// call at the bottom of the loop moves past this element.
							device.setAppKey(pullparser.nextText());
							break;
						}
						if (vipAs.equals(pullparser.getName())) {
							device.setVipAs(pullparser.nextText());
							break;
						}
						if (freeAs.equals(pullparser.getName())) {
							device.setFreeAs(pullparser.nextText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				event = pullparser.next();
			}
			return device;
		} catch (Exception e) {
			Log.e("SearchUtil", e.toString());
			e.printStackTrace();
			return device;
		} finally {
			if (isClose) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("SearchUtil", e.toString());
				}
			}
		}
	}
}
