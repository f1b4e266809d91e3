/*
 * Decides at app start whether to show a cached splash ad in a web view, and otherwise logs why
 * not and schedules refreshes. initAct reads a cached file: the text before the first "|" is a
 * version-and-user-type line, and the text after it is the ad config JSON. Only the first ad in
 * that config is considered. Offline, it only records analytics events. Online, the ad must pass
 * the version/user check, the expiry key, the date range, the time window and a downloaded-assets
 * check before its local index.html is loaded; failures start a download or a config re-request
 * through background tasks, which receive the measured view size kept in the fields.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.util.DebugWrite;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 启动广告展示逻辑
 */
public class SplashImageController {

	/**
	 * Target ad size in pixels, set by resetWidthAndHeight and sent with config requests and show
	 * events; both stay 0 until the online branch sets them.
	 */
	private int viewHeight;
	private int viewWidth;

	public SplashImageController() {
	}

	/**
	 * Returns true only when the ad page was loaded into wv; every other path returns false. In
	 * the online branch context must be an Activity, because resetWidthAndHeight casts it.
	 */
	public boolean initAct(CustomWebView wv, Context context) {
		writeLog("--------------图吧地图应用启动,初始化帷千模块---------------");
		MapNaviAnalysis.onEvent(context, "softwareopen",
				"软件启动");// 软件启动
		new DeleteExpireProductTask().execute();
		if (!NetInfoUtil.getInstance().isNetLinked()) {// 判断有没有网络
			writeLog("广告不展示原因:没有网络");
			MapNaviAnalysis.onEvent(context, "offlinestart",
					"离线启动");// 软件离线启动
			String jsonContent = com.ellaza.android.mapbarmap.util.Utils.getDataFromDataPath(context,
					"weiqian", "splashScreens.json");
			if (!StringUtil.isNull(jsonContent)) {
				// conArr[0] holds the version line and conArr[1] the config JSON; the offline
				// branch skips the version check and uses only the JSON part.
				String conArr[] = jsonContent
						.split("\\|");
				Gson g = new Gson();
				ConfigJson confjson = g.fromJson(conArr[1], ConfigJson.class);
				List<InfoJson> infojsonList = confjson.getAds();// 判断JSON中有没有广告
				if (null != infojsonList && infojsonList.size() > 0) {
					InfoJson infojson = infojsonList.get(0);// 取得jsonInfo结构体
					if (SdcardExtendUtil.isExsitsSdcard()) {
						String[] arr = infojson.getUrl().split(
								"\\?");
						// Offline the ad is never shown; this only records that both the JSON and
						// its assets are present.
						if (isResourceLoaded(arr[0])) {
							MapNaviAnalysis
									.onEvent(
											context,
											"act_event",
											"离线有物料和JOSN");
						}
					}
				}
			}
		} else {
			MapNaviAnalysis.onEvent(context, "onlinestart",
					"在线启动");// 软件在线启动
			// Must run before requestAdJson or SendShowEventTask so they receive the measured size
			// rather than 0.
			resetWidthAndHeight(context);
			String jsonContent = com.ellaza.android.mapbarmap.util.Utils.getDataFromDataPath(context,
					"weiqian", "splashScreens.json");
			if (!StringUtil.isNull(jsonContent)) {
				MapNaviAnalysis.onEvent(context, "act_event",
						"有JSON");
				String conArr[] = jsonContent
						.split("\\|");
				if (isVersionAndUserTypeMatch(context, conArr[0])) {
					Gson g = new Gson();
					ConfigJson confjson = g
							.fromJson(conArr[1], ConfigJson.class);
					List<InfoJson> infojsonList = confjson.getAds();// 判断JSON中有没有广告
					if (null != infojsonList && infojsonList.size() > 0) {
						InfoJson infojson = infojsonList.get(0);// 取得jsonInfo结构体
						String curExpire = InitPreferenceUtil.readSharedData(
								context, "ExpireKey");
						// The stored ExpireKey holds an ad id; when it equals this ad's id the ad
						// counts as expired.
						boolean bExpire = curExpire.equals(infojson.getAd_id());// 判断广告是否过期
						boolean bDate = isInSpecialDate(
								infojson.getStart_date(), infojson.getEnd_date());// 判断是否在投放日期内
						boolean bTime = isInSpecialTime(infojson.getTime_frame());// 判断是否在展示时间段内
						if (!bExpire && bDate && bTime) {// 如果过期⇒无法展示;如果没有指定投放日期。无法展示，如果没有指定时间段，无法展示
							MapNaviAnalysis.onEvent(context,
									"act_event",
									"符合展示条件");
							if (SdcardExtendUtil.isExsitsSdcard()) {
								String[] arr = infojson.getUrl().split(
										"\\?");
								String sendUrl = arr[0];
								String parm = arr.length > 1 ? arr[1] : "";
								if (isResourceLoaded(sendUrl)) {
									MapNaviAnalysis.onEvent(context,
											"act_event",
											"有物料");
									writeLog("展示广告:"
											+ "file://"
											+ Utils.getDownLaodPath(sendUrl)
											+ File.separator
											+ "index.html?api=1&" + parm);
									wv.loadUrl("file://"
											+ Utils.getDownLaodPath(sendUrl)
											+ File.separator
											+ "index.html?api=1&" + parm);
									new SendShowEventTask(context).execute(
											infojson, viewWidth, viewHeight);
									return true;
								}
								MapNaviAnalysis.onEvent(context,
										"act_event",
										"缺少物料");
								if (InitPreferenceUtil
										.readSharedBoolean(
												context,
												"haveDownloadStuffKey",
												false)) {
									MapNaviAnalysis.onEvent(
											context,
											"act_event",
											"有下载过物料");
								}

								writeLog("广告不展示原因:物料没有下载");
								// Assets are missing, so they are fetched in the background; the
								// ad can show on a later start once index.html and an image exist.
								new DownloadProductTask(context)
										.execute(sendUrl);
							} else {
								MapNaviAnalysis.onEvent(context,
										"act_event",
										"缺少物料");
								if (InitPreferenceUtil
										.readSharedBoolean(
												context,
												"haveDownloadStuffKey",
												false)) {
									MapNaviAnalysis.onEvent(
											context,
											"act_event",
											"有下载过物料");
								}

								writeLog("广告不展示原因:Sd卡不可用");
							}
						} else {
							String info = (bExpire ? "过期" : "")
									+ (!bDate ? "不在投放日期内" : "")
									+ (!bTime ? "不在展示时间段内" : "");
							writeLog("广告不展示原因:" + info);
							// Being outside the daily time window alone triggers no refresh, since
							// the same config may match at another hour.
							if (bExpire || !bDate) {// 过期或不在投放日期内,重新下载Json
								requestAdJson(context);
							}
						}

					} else {
						writeLog("广告不展示原因:Json中没有广告");
						requestAdJson(context);
					}

				} else {
					requestAdJson(context);
				}

			} else {
				requestAdJson(context);
				writeLog("广告不展示原因:没有本地缓存Json");
				MapNaviAnalysis.onEvent(context, "act_event",
						"缺少JSON");
				if (InitPreferenceUtil.readSharedBoolean(context,
						"haveDownloadJsonKey", false)) {
					MapNaviAnalysis.onEvent(context, "act_event",
							"有下载过JSON");
				}
			}

		}
		return false;
	}

	/**
	 * Returns true when no window is given, when now (HH:mm:ss passed through parse2Long) lies
	 * inclusively inside any [start, end] pair, or as soon as a frame without exactly two entries
	 * is reached; frames before that one are still checked first. Returns false only when every
	 * frame is a well-formed pair that excludes now.
	 */
	private boolean isInSpecialTime(List<List<String>> time_frame) {
		if (time_frame == null || time_frame.size() == 0) {// 没有指定时间段
			return true;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Object curTimeObj = Long.valueOf(System.currentTimeMillis());
		String curStrStr = formatter.format(curTimeObj).toString();
		long curTime = Utils.parse2Long(curStrStr);// 获取当前的时间戳
		for (List<String> curFrame : time_frame) {
			if (curFrame.size() != 2) {// 不是两个时间的形式
				return true;
			}
			long startTime = Utils.parse2Long(curFrame.get(0));// 起始时间
			long endTime = Utils.parse2Long(curFrame.get(1));// 结束时间
			// Side effect: for each frame visited before a return, an end at or below
			// parse2Long("22:59:59") sets the application's setMapbarAd flag to true.
			if (endTime <= Utils.parse2Long("22:59:59")) {
				NaviApplication.getInstance().setMapbarAd(true);
			}

			if (curTime >= startTime && curTime <= endTime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares yyyy-MM-dd strings lexicographically, which matches calendar order because the
	 * fields are zero-padded and ordered year, month, day. Both bounds are inclusive, so an ad
	 * whose start and end are both today is in range. The bounds must use the same format.
	 */
	private boolean isInSpecialDate(String start_date, String end_date) {
		long curTime = System.currentTimeMillis();
		String curStr = DateFormat.format("yyyy-MM-dd", curTime)
				.toString();
		if (curStr.compareTo(start_date) >= 0
				&& curStr.compareTo(end_date) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Counts assets as ready only if the URL's download directory holds a regular file named
	 * index.html and at least one .png or .jpg file; listFiles returns null for a missing
	 * directory, which yields false.
	 */
	private boolean isResourceLoaded(String url) {
		File file = new File(Utils.getDownLaodPath(url));
		File indexFile = new File(file, "index.html");
		File[] files = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if ("png".equals(Utils
						.getExtensionName(filename))
						|| "jpg".equals(Utils
								.getExtensionName(filename))) {
					return true;
				}
				return false;
			}
		});
		if (indexFile.isFile() && null != files && files.length > 0) {
			return true;
		}
		return false;
	}

	// 检查版本和用户类型
	private boolean isVersionAndUserTypeMatch(Context context, String line1) {
		// The cached line must equal the app version code immediately followed by the SVN_VERSION
		// meta value, and the stored LastUserTypeKey must equal the license old-user flag. Their
		// defaults differ (false versus true), so with neither stored the check fails and the
		// config is re-requested.
		String svnVersion = com.ellaza.android.mapbarmap.util.Utils.getMetaIntValue(context, "SVN_VERSION");
		String verName = Utils.getAppVersionCode(context);
		boolean bUserType = InitPreferenceUtil.readSharedBoolean(context,
				"LastUserTypeKey",
				false);
		boolean bOldUser = InitPreferenceUtil.readSharedBoolean(context,
				LicenseCheck.LICENSE_OLD_USER,
				true);
		boolean bVer = (verName + svnVersion).equals(line1);
		boolean bUser = (bUserType == bOldUser);
		boolean ret = (bVer && bUser);
		if (!ret) {
			writeLog("广告不展示原因:");
			writeLog("wq--------(svnVersion=" + verName + svnVersion
					+ ")==arr[0]=(" + line1 + ")?------" + line1.equals(verName + svnVersion));
			writeLog("wq--------(bUserType=" + bUserType + ")==(bOldUser="
					+ bOldUser + ")?------" + !(bUserType != bOldUser));
		}
		return ret;
	}

	/**
	 * Sends the current view size as two strings, width then height, to GetConfigJsonTask.
	 */
	private void requestAdJson(Context context) {
		String[] arrSize = new String[2];
		arrSize[0] = String.valueOf(viewWidth);
		arrSize[1] = String.valueOf(viewHeight);
		new GetConfigJsonTask(context).execute(arrSize);
	}

	private void resetWidthAndHeight(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Devices at or below 240 dpi get 480x680; for example a 320 dpi screen gets 720x1270.
		if (displayMetrics.densityDpi <= 240) {// 如果是240DPI或者以下设备
			viewHeight = 680;
			viewWidth = 480;
		} else {
			viewHeight = 1270;
			viewWidth = 720;
		}
	}

	private void writeLog(String msg) {

		DebugWrite
				.writeLog(DebugWrite.MODE.WQAD, msg);
	}


}
