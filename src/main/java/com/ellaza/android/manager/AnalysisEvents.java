/*
 * Sends analytics events through UMengAnalysis, each as a fixed category plus a label. Most
 * senders skip reporting while walking navigation is active, and the navigation and deviation
 * senders also require real navigation to be active, while the two suggest senders report
 * unconditionally. Numeric inputs such as result index, input length, selection time and deviation
 * count are folded into a small set of bucketed labels, so the set of labels stays bounded.
 */
package com.ellaza.android.manager;

import android.text.TextUtils;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviController;
import com.umeng.social.UMengAnalysis;

public class AnalysisEvents {
	
	/**
	 * Reported only during real, non-walking navigation, the same gate used by the navi senders
	 * further down.
	 */
	public static void sendDeviationCount() {
		if ( (!NaviStatus.NAVI_WALK.isActive()) && NaviStatus.REAL_NAVI.isActive()) {
			UMengAnalysis.sendEvent("route", "偏航次数");
		}
	}
	
	public static void sendHistoryDestination() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("route", "路线规划_历史目的地");
		}
	}
	
	public static void sendPredictDestination() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("route", "预测目的地");
		}
	}
	
	public static void sendManualRouteCall() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("route", "手动算路调用次数");
		}
	}
	
	public static void sendFavoriteGoHere() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("favorite", "收藏夹_到这去");
		}
	}
	
	private static final String SEARCH_EVENT_TYPE = "searchreslut";
	private static final String ONLINE_LABEL = "在线";
	private static final String OFFLINE_LABEL = "离线";
	/**
	 * Index 0, 1 and 2 each get their own label; any other index, including a negative one, shares
	 * one bucket, and the online flag picks the label prefix.
	 */
	public static void sendSearchResult(int index, boolean fetchFromMapbarCloud) {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			String label;
			if (index == 0) {
				label = buildSearchLabel(fetchFromMapbarCloud, "第一个结果");
			} else if (index == 1) {
				label = buildSearchLabel(fetchFromMapbarCloud, "第二个结果");
			} else if (index == 2) {
				label = buildSearchLabel(fetchFromMapbarCloud, "第三个结果");
			} else {
				label = buildSearchLabel(fetchFromMapbarCloud, "非前三搜索结果");
			}
			UMengAnalysis.sendEvent(SEARCH_EVENT_TYPE, label);
		}
	}
	
	/**
	 * Builds prefix_desc_suffix, where only the prefix depends on isOnline; the format string is
	 * the same in both branches.
	 */
	private static String buildSearchLabel(boolean isOnline, String desc) {
		return isOnline ? String.format("%s_%s_到这去", ONLINE_LABEL, desc) : String.format("%s_%s_到这去", OFFLINE_LABEL,desc);
	}
	
	/**
	 * Null or empty text sends nothing. Lengths below 15 are sent exactly, so 14 gives 14, while
	 * 15 and 200 both give 15+.
	 */
	public static void sendSuggestInputLength(String text) {
		if (!TextUtils.isEmpty(text)) {
			int inputLength = text.length();
			String l = inputLength < 15 ? inputLength +"" : "15+";
			UMengAnalysis.sendEvent(SEARCH_EVENT_TYPE, String.format("suggest输入字长%s", l));
		}
	}
	
	/**
	 * Not gated on walking navigation, unlike most senders in this class.
	 */
	public static void sendSuggestSelectDuration(int duration) {
		UMengAnalysis.sendEvent(SEARCH_EVENT_TYPE, String.format("suggest输入选择时长%s", formatDurationBucket(duration)));
	}
	
	/**
	 * 格式化时长到0~20s来分段
	 * @param duration 毫秒为单位
	 * @return 分段后的时长
	 */
	private static String formatDurationBucket(int duration) {
		String response;
		// From 20000 ms up the bucket is capped, so 20000 and 90000 both give 20+.
		if (duration >= 20000) {
			response = "20+";
		} else {
			// Multiples of 500 ms report exact seconds as a float: 1500 gives "1.5" and 1000 gives "1.0".
			// Other values report seconds as a float: 1200 gives "1.5" and 1700 gives "2.0".
			if (duration % 500 == 0) {
				response = String.valueOf(duration / 1000f);
			} else {
				float s = new Float(duration)/1000;
				
				int intPart = (int)s;
				// 如果末尾大于0,5接近于5,但是又不足5则取5，如果大于5接近1则取整
				response = (s+0.5) < intPart + 1 ? intPart+0.5f+"" : (float) (intPart+1)+"";
			}
		}
		return response;
	}
	
	public static void sendNaviCount() {
		if ((!NaviStatus.NAVI_WALK.isActive()) && NaviStatus.REAL_NAVI.isActive()) {
			UMengAnalysis.sendEvent("navi", "导航次数");
		}
	}
	public static void sendAutoEndNaviCount() {
		if ((!NaviStatus.NAVI_WALK.isActive()) && NaviStatus.REAL_NAVI.isActive()) {
			UMengAnalysis.sendEvent("navi", "自动结束导航次数");
		}
	}
	/**
	 * Reads the yaw count kept by NaviController. A count of zero or less sends nothing, and a
	 * count above 20 is capped, so 35 sends the 20+ label. A positive count sends two events: one
	 * labelled with the count and one counting the trip.
	 */
	public static void sendDeviationPerTrip() {
		if ( (!NaviStatus.NAVI_WALK.isActive()) && NaviStatus.REAL_NAVI.isActive()) {
			int count = NaviController.InstanceHolder.INSTANCE.getYawCount();
			String countStr = String.valueOf(count);
			if (count > 20) {
				countStr = "20+";
			}
			if (count > 0) {
				UMengAnalysis.sendEvent("navi", "行程偏航次数"+countStr);
				UMengAnalysis.sendEvent("navi", "偏航行程数");
			}
			
		}
	}
	
	public static void sendRecommendUserCount() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("Intelligent_prediction", "推荐目的地的用户数");
		}
	}
	
	public static void sendRecommendClickCount() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("Intelligent_prediction", "目的地推荐的点击数");
		}
	}
	
	public static void sendRecommendCloseCount() {
		if (!NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("Intelligent_prediction", "点击目的地推荐关闭");
		}
	}
	
}
