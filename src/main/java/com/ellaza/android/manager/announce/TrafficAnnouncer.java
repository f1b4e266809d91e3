/*
 * Turns traffic-condition and event lists into spoken announcements by handing their text to
 * NaviSpeaker.enqueue. The plain variants speak every item in the list. The cache variants first
 * check each item against a cache the caller passes in, and speak only items that are new or have
 * changed. A road condition matches a cached one by the first entry of its links array, and the
 * match is removed from the caller's cache as it is found. Events are matched by eid through
 * AnnounceCache.containsEvent.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.NaviSpeaker;

import java.util.LinkedList;
import java.util.List;

/**
 * 路况与事件语音播报
 */
public class TrafficAnnouncer {

	/**
	 * 无缓存播报
	 */
	public void announceRoadConditions(List<FrontRoadConditionBean.Content> currentConditionList) {
		// A null or empty list speaks nothing; otherwise each item's getTmcInfo text is queued in
		// list order, with no cache check.
		if (currentConditionList != null && currentConditionList.size() != 0) {
			for (FrontRoadConditionBean.Content content : currentConditionList) {
				String tmcInfo = content.getTmcInfo();
				if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
					Log.i(LogTag.ANNOUNCE, "无缓存播报-------->");
				}
				speak(tmcInfo);
			}
		}
	}

	/**
	 * 路况有缓存播报
	 * @param currentConditionList
	 *            当前路况播报列表
	 * @param cacheList
	 *            本地缓存的路况播报列表
	 */
	public void announceRoadConditionsWithCache(List<FrontRoadConditionBean.Content> currentConditionList, LinkedList<List<FrontRoadConditionBean.Content>> cacheList) {
		if (currentConditionList == null || currentConditionList.size() == 0) {
			return;
		}
		
		for (FrontRoadConditionBean.Content content : currentConditionList) {
			//判断播报缓存中该路段的路况信息
			String firstLinkId = getFirstLinkId(content.getLinks());
			// The lookup also removes the match from cacheList, so a second current item with the
			// same first link finds nothing and is spoken.
			FrontRoadConditionBean.Content cachedContent = removeCachedContent(firstLinkId, cacheList);

			// An item is spoken when no cached entry shares its first link, or when the distance
			// changed by more than 500. For example, cached 1200 and current 600 differ by 600 and
			// are spoken, while 1200 and 900 differ by 300 and stay silent. An item without links
			// gets an empty id, which never matches, so it is always spoken.
			boolean needSpeak = cachedContent == null || 
					(cachedContent != null && Math.abs(cachedContent.getDistance() - content.getDistance()) > 500);
			
			if (needSpeak) {
				if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
					Log.i(LogTag.ANNOUNCE, "有无缓存播报-------->" + content.getTmcInfo());
				}
				speak(content.getTmcInfo());
			} 
		}
	}

	/**
	 * 获得该播报信息的起始linkId
	 * 如果为空返回 "" 否则返回links的第一个值
	 * @param links
	 */
	public String getFirstLinkId(String[] links) {
		// Null and zero-length arrays both map to the empty string, which removeCachedContent
		// treats as no match.
		if (links == null || links.length == 0) {
			return "";
		} else {
			return links[0];
		}
	}
	
	/**
	 * 从缓存中取出对应的播报信息
	 */
	public FrontRoadConditionBean.Content removeCachedContent(String linkId, LinkedList<List<FrontRoadConditionBean.Content>> cacheList) {
		// Inner lists are searched in cacheList order, and the first entry whose own first link
		// equals linkId wins.
		if (cacheList == null || cacheList.size() == 0 || TextUtils.isEmpty(linkId)) {
			return null;
		} 
		
		//缓存最外层
		for (List<FrontRoadConditionBean.Content> cacheContents : cacheList) {
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "缓存条目的大小-------->" + cacheContents.size());
			}
			
			//缓存内层
			for (FrontRoadConditionBean.Content cacheContent : cacheContents) {
				String clinkId = getFirstLinkId(cacheContent.getLinks());
				if (linkId.equals(clinkId)) {
					// Removes the match from its inner list; the immediate return ends both loops,
					// so the modified list is not iterated again.
					cacheContents.remove(cacheContent);
					if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
						Log.i(LogTag.ANNOUNCE, "缓存中存在id是::: " + clinkId + "  的路段");
					}
					return cacheContent;
				}
			}
		}
		
		return null;
	} 
	
	/**
	 * 事件播报
	 */
	public void announceEvents(List<FrontEventsBean.Content> currentEventsList) {
		// Same as announceRoadConditions, but it speaks each event's getEinfo text.
		if (currentEventsList != null && currentEventsList.size() != 0) {
			for (FrontEventsBean.Content content : currentEventsList) {
				String einfo = content.getEinfo();
				if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
					Log.i(LogTag.ANNOUNCE, "无缓存播报-------->");
				}
				speak(einfo);
			}
		} 
	}

	/**
	 * 事件有缓存播报
	 */
	public void announceEventsWithCache(List<FrontEventsBean.Content> currentEventsList, LinkedList<List<FrontEventsBean.Content>> cacheEventsList) {
		if (currentEventsList == null || currentEventsList.size() == 0) {
			return;
		}
		
		for (FrontEventsBean.Content content : currentEventsList) {
			String eid = content.getEid();
			//判断缓存是否存在该eid
			boolean containsEvent = AnnounceCache.containsEvent(eid, cacheEventsList);
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "事件有缓存播报-------->是否存在于缓存中--->" + containsEvent + " eventId---->" + eid + " info--->" + content.getEinfo());
			}
			if (!containsEvent) {
				speak(content.getEinfo());
			}
		}
	}

	
	/**
	 * 朗读文本
	 * @param text
	 */
	public void speak(String text) {
		// Every announcement path in this class ends here.
		NaviSpeaker.enqueue(text);
	}

	/**
	 * 停止朗读
	 */
	public void stopSpeaking() {
		// stop is called only while NaviSpeaker reports that playback is in progress.
		boolean isPlaying = NaviSpeaker.isPlaying();
		if (isPlaying) {
			NaviSpeaker.stop();
		}
	}

}
