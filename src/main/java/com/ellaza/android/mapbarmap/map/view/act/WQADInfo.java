/*
 * Holds one ad entry and decides whether it may be shown now. nowValid() combines three checks:
 * the ad is not the one id stored as closed, the present moment falls within its absolute
 * start/end date-time window, and the time of day falls within one of its daily time frames. The
 * URL is split into a download address with no query, which names the material folder, and a query
 * string that is passed on to the local page.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class WQADInfo {
	/** 广告id */
	private String ad_id;
	/** 广告类型 */
	private String type;
	/** 请求服务器时候的长 */
	private int width;
	/** 请求服务器时候的宽 */
	private int height;
	/** 广告URL */
	private String url;
	/** 持续时间 */
	private String duration;
	/** 广告开始时间,时:分:秒 */
	private String start_time;
	/** 广告结束时间,时:分:秒 */
	private String end_time;
	/** 广告开始日期,年-月-日 */
	private String start_date;
	/** 广告结束日期,年-月-日 */
	private String end_date;
	/** 显示权值 	*/
	private String weight;
	/** 观看类型 */
	private String limit_view;
	/** 广告组id */
	private String adgroup_id;
	/** 广告组观看类型 */
	private String adgroup_limit_view;
	/** 广告权重限制 */
	private String ad_limit_weight;
	/** 
	 * 时间段,时:分:秒 <br>
	 * 每个子列表为开始时间和结束时间<br>
	 * 一个子列表若元素个数不为2,则表示一直有效 
	 * */
	private List<List<String>> time_frame;
	/** 回传地址 */
	private List<WQADBeacon> beacons;
	@SuppressWarnings("unused")
	private long _floor;

	/**
	 * 该广告现在是否有效<br>
	 * 判断是否被关闭过以及时间是否满足
	 * @return true 有效；false 非有效
	 */
	public boolean nowValid() {
		// 是否被关闭过了
		String readSharedData = InitPreferenceUtil.readSharedData(NaviApplication.getInstance(),
				"ExpireKey");
		// Only one closed ad id is stored under this key, so an earlier closed id no longer blocks
		// its ad once another id replaces it.
		boolean adExpire = readSharedData.equals(this.getAd_id());
		// The checks short-circuit in this order, so the time-frame check and its app-flag side
		// effect run only for ads that pass the first two.
		return !adExpire && this.nowValidWithStartAndEnd() && this.nowValidWithTimeSlice();
	}

	/**
	 * 规定一个起始结束的绝对时间段,现在的时间在其中
	 * 
	 * @return true 有效；false 非有效
	 */
	private boolean nowValidWithStartAndEnd() {
		boolean result = false;
		// Date and time strings are joined with a space to fit the "yyyy-MM-dd HH:mm:ss" pattern
		// of FORMAT_DATE.
		String startStr = this.getStart_date() + " " + this.getStart_time();
		String endStr = this.getEnd_date() + " " + this.getEnd_time();
		try {
			long start = FORMAT_DATE.parse(startStr).getTime();
			long end = FORMAT_DATE.parse(endStr).getTime();
			long now = System.currentTimeMillis();
			// Both bounds are inclusive; an unparsable start or end lands in the catch block and
			// leaves the ad invalid.
			if (now >= start && now <= end) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 规定一个每天的时间段,现在的时间在其中
	 * 
	 * @return true 有效；false 非有效
	 */
	private boolean nowValidWithTimeSlice() {
		boolean result = false;
		// 时间片
		List<List<String>> timeSlice = this.getTime_frame();
		// 没有任何时间断,在全天直接展示
		if (timeSlice == null || timeSlice.size() == 0) {
			return true;
		}
		// 现在的时间
		long now = Utils.parse2Long(FORMAT_TIME.format(System
				.currentTimeMillis()).toString());
		for (List<String> subTimeFrame : timeSlice) {
			// 元素个数不为2时一直有效
			if (subTimeFrame.size() != 2) {
				return true;
			}
			long start = Utils.parse2Long(subTimeFrame.get(0));
			long end = Utils.parse2Long(subTimeFrame.get(1));
			long deadTime = Utils.parse2Long("22:59:59");
			// Each frame checked before a match that ends at or before 22:59:59 sets the
			// application-wide ad flag, whether or not the present time falls inside it.
			if(end <= deadTime){
				NaviApplication.getInstance().setMapbarAd(true);
			}
			// Frames are tried in list order and the first one containing the present time wins;
			// if none does, the result stays false.
			if (now >= start && now <= end) {
				return true;
			}
		}
		return result;
	}

	private static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat(
			"HH:mm:ss");

	public String getAd_id() {
		return ad_id;
	}

	public String getType() {
		return type;
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getUrl() {
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> url=" + url);
		}
		return url;
	}

	/**
	 * 取到下载素材的url
	 * 
	 * @return
	 */
	public String getMaterialDownloadUrl() {
		String fullUrl = this.getUrl();
		String result = fullUrl;
		// Everything from the first "?" on is dropped, so "a.zip?x=1" yields "a.zip", and a URL
		// without "?" is returned unchanged.
		int index = fullUrl.indexOf("?");
		if (index != -1) {
			result = fullUrl.substring(0, index);
		}
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> result=" + result);
		}
		return result;
	}

	public String getUrlQuery() {
		String fullUrl = this.getUrl();
		// Returns the text after the first "?", or an empty string when there is none;
		// showMaterials appends it after "api=1&".
		String result = "";
		int index = fullUrl.indexOf("?");
		if (index != -1) {
			result = fullUrl.substring(index + 1, fullUrl.length());
		}
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> result=" + result);
		}
		return result;
	}

	public String getDuration() {
		return duration;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getWeight() {
		return weight;
	}

	public String getLimit_view() {
		return limit_view;
	}

	public String getAdgroup_id() {
		return adgroup_id;
	}

	public String getAdgroup_limit_view() {
		return adgroup_limit_view;
	}

	public String getAd_limit_weight() {
		return ad_limit_weight;
	}

	public List<List<String>> getTime_frame() {
		return time_frame;
	}

	public List<WQADBeacon> getBeacons() {
		return beacons;
	}
	
	
	public long get_floor() {
		return _floor;
	}

}
