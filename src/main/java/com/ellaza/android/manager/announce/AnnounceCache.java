/*
 * Keeps short rolling histories of fetched road-condition and event batches for the announcer, so
 * each new batch can be compared with recent ones. Each history is a LinkedList of whole batches:
 * the newest batch goes on the end and the oldest comes off the front. Trimming the event history
 * also removes that batch's map marks through MarkManager. The caller owns the lists and must
 * create them before caching, because a null history is ignored.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnnounceCache {

    /**
     * 将路况信息存入roadConditionHistory中
     */
    public static void cacheRoadConditions(List<FrontRoadConditionBean.Content> roadConditions, LinkedList<List<FrontRoadConditionBean.Content>> roadConditionHistory) {
        // If either argument is null, nothing is cached and nothing is logged.
        if (roadConditionHistory != null && roadConditions != null) {
            roadConditionHistory.addLast(roadConditions);
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, "将路况信息存入缓存-------->");
            }
            // 存入缓存之余保持该路况缓存列表不超过6条
            if (roadConditionHistory.size() >= 6) {
                if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                    Log.i(LogTag.ANNOUNCE, "删除第1条路况缓存-------->");
                }
                roadConditionHistory.removeFirst();
            }
        }
    }

    /**
     * 将事件信息存入eventHistory中
     */
    public static void cacheEvents(List<FrontEventsBean.Content> events, LinkedList<List<FrontEventsBean.Content>> eventHistory) {
        if (eventHistory != null && events != null) {
            eventHistory.addLast(events);
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, "将事件信息存入缓存-------->");
            }
            // 存入缓存之余保持该事件缓存列表不超过4条
            if (eventHistory.size() >= 4) {
                if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                    Log.i(LogTag.ANNOUNCE, "删除第1条事件缓存-------->");
                }
                // The oldest batch must still be reachable when its marks are removed, because
                // removeEventMarks looks overlays up by each Content's eid.
                MarkManager.removeEventMarks(eventHistory.getFirst());// 添加在移除列表之前 否则无法移除地图覆盖物
                eventHistory.removeFirst();
            }

            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, "剩余的事件缓存条数-------->" + eventHistory.size());
            }

        }
    }

    /**
     * 判断cacheList中是否存在与event相同的事件
     *
     * @param cacheList 需要判断的缓存
     */


    public static boolean containsEvent(String eid, List<List<FrontEventsBean.Content>> cacheList) {
        // Returns true when any Content in any batch has an eid equal to eid. An empty or null eid
        // always gives false. The break leaves only the inner loop, but result stays true once
        // set. A null cacheList throws a NullPointerException from the for-each.
        boolean result = false;
        for (List<FrontEventsBean.Content> events : cacheList) {
            for (FrontEventsBean.Content content : events) {
                if (!TextUtils.isEmpty(eid) && eid.equals(content.getEid())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 清空相应的缓存
     *
     * @param list 需要清空的List
     */

    public static void clearList(List list) {
        // A null list is ignored; otherwise the list is emptied in place, so every holder of the
        // same reference sees it empty.
        if (list != null) {
            list.clear();
        }
    }

}
