/*
 * Drives voice announcements of traffic for one shared instance. Location updates feed a rolling
 * list of the last five "lon,lat" strings. Three periodic tasks run on a single scheduler thread:
 * nearby road conditions, nearby events, and events along the current navigation route. Each task
 * queries a traffic service, converts the reply into bean Content lists and hands them to
 * TrafficAnnouncer. The first batch is announced plainly; later batches are announced against the
 * cached history. Each batch is then cached through AnnounceCache, and event batches are also
 * drawn on the map through MarkManager. The stop methods cancel their task, clear that task's
 * cached data and, for events, remove the map marks.
 */
package com.ellaza.android.manager.announce;

import android.location.Location;

import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.traffic.EventApi;
import com.quatevik.nglp.api.traffic.StatusApi;
import com.quatevik.nglp.api.poi.model2.DisInfo;
import com.quatevik.nglp.api.poi.model2.ItemList;
import com.quatevik.nglp.api.poi.model2.PoiDetail;
import com.quatevik.nglp.api.poi.model2.PoiList;
import com.quatevik.nglp.api.poi.query.RouteQuery;
import com.quatevik.nglp.api.poi.query.TagQuery;
import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AnnounceManager {
    public static boolean enabled;
    public static boolean paused;
    public static boolean ignoring;

    /**
     * Oldest first, at most five entries, each in the "lon,lat" form that updateLocation writes
     * and toCoordinates parses. The scheduler thread reads it, so access is guarded by locking the
     * list itself.
     */
    private LinkedList<String> recentLocations = new LinkedList<>();
    private LinkedList<List<FrontRoadConditionBean.Content>> roadConditionHistory;
    private LinkedList<List<FrontEventsBean.Content>> eventHistory;
    private LinkedList<List<FrontEventsBean.Content>> routeEventHistory;
    private List<FrontRoadConditionBean.Content> roadConditions;
    private List<FrontEventsBean.Content> events;
    private List<FrontEventsBean.Content> routeEvents;
    private ScheduledFuture<?> roadConditionTask;
    private ScheduledFuture<?> routeEventTask;
    private ScheduledFuture<?> eventTask;
    private ScheduledExecutorService scheduler;
    private TrafficAnnouncer notifier;

    /**
     * 120 * 1000 ms is two minutes between nearby road-condition queries. EVENT_PERIOD is 300000
     * ms, five minutes, shared by both event searches.
     */
    private final int ROAD_CONDITION_PERIOD = 120 * 1000; // 周边路况检索的周期单位 ：ms
    private final int EVENT_PERIOD = 5 * 60 * 1000; // 事件的周期单位 ：ms
    public static final int SEARCH_DISTANCE = 10 * 1000; // 有路线路况范围 单位：m

    private AnnounceManager() {
        notifier = new TrafficAnnouncer();
        // One thread, so the three scheduled tasks never run at the same time with each other; a
        // slow run delays the next one.
        scheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * 开启周边路况的检索
     */
    public void startRoadConditionSearch() {
        Runnable task = new Runnable() {
            public void run() {
                // A query needs at least two recorded positions, so until then ticks pass with no
                // request.
                if (recentLocations.size() > 1) {
                    requestRoadConditions();
                }
            }
        };
        // The first run starts at once (delay 0). Calling this again without stopping first
        // schedules a second task and overwrites the only handle that can cancel the first.
        roadConditionTask = scheduler.scheduleAtFixedRate(task, 0, ROAD_CONDITION_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 开启有路线事件的检索
     * 分段检索
     */
    public void startRouteEventSearch() {
        Runnable task = new Runnable() {
            public void run() {
                requestRouteEvents();
            }
        };
        // This task has no location guard: it builds its query from the route's segment ids, not
        // from recorded positions.
        routeEventTask = scheduler.scheduleAtFixedRate(task, 0, EVENT_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 开启周边事件的检索
     */
    public void startEventSearch() {
        Runnable task = new Runnable() {
            public void run() {
                if (recentLocations.size() > 1) {
                    requestEvents();
                }
            }
        };
        eventTask = scheduler.scheduleAtFixedRate(task, 0, EVENT_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * 语音播报无路线路况
     */
    private void requestRoadConditions() {
        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
            Log.i(LogTag.ANNOUNCE, "无路线路况请求------------------>");
        }
        // Snapshot of the recorded positions, oldest first, used as the route the status query
        // runs along.
        GeoPoint[] locations = toCoordinates(); // 将最新的5条轨迹转成GeoPoint数组，用来做路况搜索
        RouteQuery query = RouteQuery.fromLocations(locations);
        query.setEnabled(true);
        StatusApi.fetchStatusByRoute(query, new StatusApi.StatusCallback() {

            @Override
            public void onSuccess(ItemList itemList) {
                if (itemList != null) {
                    DisInfo[] infoList = itemList.getItems();
                    // Null or empty replies leave the history and the announcer untouched.
                    if (infoList != null && infoList.length != 0) {
                        FrontRoadConditionBean bean = convertRoadConditions(infoList);
                        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                            Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ",  = " + infoList.toString());
                        }
                        // The history is created lazily on the first non-empty reply, so it stays
                        // null until then.
                        roadConditionHistory = ensureList(roadConditionHistory);
                        roadConditions = bean.getData().getContents();
                        // Announcing happens before caching, so the history handed to the notifier
                        // holds only earlier batches and never the current one.
                        if (roadConditionHistory.size() == 0) { // 如果是第一次来获取路况数据
                            notifier.announceRoadConditions(roadConditions);
                        } else {
                            notifier.announceRoadConditionsWithCache(roadConditions, roadConditionHistory);
                        }
                        // 将路况信息存入roadConditionHistory中
                        AnnounceCache.cacheRoadConditions(roadConditions, roadConditionHistory);
                    }
                }
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * 语音播报有路线事件
     */
    private void requestRouteEvents() {
        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
            Log.i(LogTag.ANNOUNCE, "有路线事件请求------------------>");
        }
        String[] uids = getNaviSegmentIds();
        // No coordinates are sent; the query is driven by tags holding the route segment ids, with
        // the result limited to 5 events.
        TagQuery query = TagQuery.fromLocations((GeoPoint[]) null);
        query.setTags(uids);
        query.setLimit(5);
        query.setMatched(true);
        EventApi.postEvents(query, new EventApi.EventCallback() {
            @Override
            public void onSuccess(PoiList poiList) {
                if (poiList != null) {
                    PoiDetail[] infoList = poiList.getPois();
                    if (infoList != null && infoList.length != 0) {
                        FrontEventsBean bean = convertEvents(infoList);
                        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                            Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ",  = " + bean.toString());
                        }
                        // Route events keep their own history, separate from eventHistory, so the
                        // two searches never compare against each other's batches.
                        routeEventHistory = ensureList(routeEventHistory);
                        routeEvents = bean.getData().getConts();

                        if (routeEventHistory.size() == 0) { // 如果是第一次来获取事件数据
                            notifier.announceEvents(routeEvents);
                        } else {
                            notifier.announceEventsWithCache(routeEvents, routeEventHistory);
                        }
                        // 将事件信息存入routeEventHistory中
                        AnnounceCache.cacheEvents(routeEvents, routeEventHistory);
                        // 在地图的将要响应的事件位置添加覆盖物
                        MarkManager.showEventMarks(routeEvents);
                    }
                }
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * 语音播报周边事件
     */
    private void requestEvents() {
        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
            Log.i(LogTag.ANNOUNCE, "无路线事件请求------------------>");
        }
        GeoPoint[] locations = toCoordinates(); // 将最新的5条轨迹转成GeoPoint数组，用来做事件搜索
        RouteQuery query = RouteQuery.fromLocations(locations);
        query.setEnabled(true);
        EventApi.fetchEventsByRoute(query, new EventApi.EventCallback() {
            @Override
            public void onSuccess(PoiList poiList) {
                if (poiList != null) {
                    PoiDetail[] infoList = poiList.getPois();
                    if (infoList != null && infoList.length != 0) {
                        FrontEventsBean bean = convertEvents(infoList);
                        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                            Log.i(LogTag.ANNOUNCE, " -->> , this = " + this + ",  = " + bean.toString());
                        }
                        // Same flow as the route-event callback. Here the batch is cached before
                        // its marks are shown, so when the oldest batch is trimmed its marks go
                        // first and the new ones are drawn afterwards.
                        eventHistory = ensureList(eventHistory);
                        events = bean.getData().getConts();

                        if (eventHistory.size() == 0) { // 如果是第一次来获取事件数据
                            notifier.announceEvents(events);
                        } else {
                            notifier.announceEventsWithCache(events, eventHistory);
                        }
                        // 将事件信息存入eventHistory中
                        AnnounceCache.cacheEvents(events, eventHistory);
                        // 在地图的将要响应的事件位置添加覆盖物
                        MarkManager.showEventMarks(events);
                    }
                }
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    private GeoPoint[] toCoordinates() {
        GeoPoint[] locations;
        // Locks the same list as recordLocation, so the count and the reads come from one
        // consistent state.
        synchronized (recentLocations) {
        int count = recentLocations.size();
        locations = new GeoPoint[count];
        for (int i = 0; i < count; i++) {
            GeoPoint point = new GeoPoint();
            String destination = recentLocations.get(i);
            // Each entry is split at the comma: part 0 is the longitude and part 1 the latitude,
            // matching the order updateLocation writes.
            String[] tmp = destination.split(",");
            double longitude = Double.valueOf(tmp[0]); // tmp[0]是经度
            point.setLongitude(longitude);
            double latitude = Double.valueOf(tmp[1]);// tmp[1]是纬度
            point.setLatitude(latitude);
            locations[i] = point;
        }
        }
        return locations;
    }

    /**
     * 路况数据数据转换
     */
    private FrontRoadConditionBean convertRoadConditions(DisInfo[] infoList) {
        // Copies each DisInfo's distance, title and lids into one Content, keeping the reply's
        // order; the count equals the number of items.
        FrontRoadConditionBean bean = new FrontRoadConditionBean();
        FrontRoadConditionBean.Data data = new FrontRoadConditionBean.Data();
        List<FrontRoadConditionBean.Content> list = new ArrayList<FrontRoadConditionBean.Content>();
        for (DisInfo disInfo : infoList) {
            FrontRoadConditionBean.Content content = new FrontRoadConditionBean.Content();
            content.setDistance(disInfo.getDistance());
            content.setTmcInfo(disInfo.getTitle());
            content.setLinks(disInfo.getLids());
            list.add(content);
        }
        data.setCount(list.size());
        data.setContents(list);
        bean.setData(data);
        return bean;

    }

    /**
     * 事件数据数据转换
     */
    private FrontEventsBean convertEvents(PoiDetail[] infoList) {
        int length = infoList.length;
        FrontEventsBean bean = new FrontEventsBean();
        FrontEventsBean.Data data = new FrontEventsBean.Data();
        List<FrontEventsBean.Content> list = new ArrayList<FrontEventsBean.Content>();
        for (int i = 0; i < length; i++) {
            PoiDetail poiDetail = infoList[i];
            FrontEventsBean.Content content = new FrontEventsBean.Content();
            content.setEtm(poiDetail.getDistrict());
            // The name becomes the eid, which is the key used for history comparison and for map
            // marks in MarkManager.
            content.setEid(poiDetail.getName());
            content.setEinfo(poiDetail.getAddress());
            LonLat location = poiDetail.getLocation();
            // Without a location the lonlat stays unset, and MarkManager.parseCoordinates then
            // skips drawing that event.
            if (location != null) {
                content.setLonlat(location.getLongitude() + "," + location.getLatitude());
            }
            content.setRdir(poiDetail.getCity());
            content.setRel(poiDetail.getUid());
            content.setRnm(poiDetail.getTel());
            content.setStm(poiDetail.getProvince());
            content.setType(poiDetail.getType());
            content.setUtm(poiDetail.getImageUrl());
            list.add(content);
        }
        data.setTotal(list.size());
        data.setConts(list);
        bean.setData(data);
        return bean;
    }

    /**
     * 获取当前位置的路段uid和剩余的路段uid
     */
    private String[] getNaviSegmentIds() {
        String[] indexs;
        // 获取当前路段的索引
        int currentSegIndex = 0;
        // If there is no navigation info, the search starts at segment 0.
        LocationInfo locationInfo = NaviController.InstanceHolder.instance.getNaviInfo();
        if (locationInfo != null) {
            currentSegIndex = locationInfo.getSegmentIndex();
        }
        if (Log.isFileLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
            Log.i(LogTag.ANNOUNCE, "当前所处路段的索引--------->" + currentSegIndex);
        }

        // 取出当前路段的ID值和剩下路段的id值
        RouteBase routeBase = NaviController.InstanceHolder.instance.getCurrentRouteInfo().getRouteBase();
        long[] alluids = routeBase.getNaviInfoIds();
        // A negative index is clamped to 0, so both the range search and the id slice start at the
        // same, non-negative segment.
        int segmentIndex = findSegmentIndex((currentSegIndex > 0) ? currentSegIndex : 0); // 找出路线添加的最终的路段索引

        // The slice runs from the current segment through the segment that closes the search
        // distance, both ends included.
        indexs = toStringArray(alluids, (currentSegIndex > 0) ? currentSegIndex : 0, segmentIndex);
        return indexs;
    }

    /**
     * 从routeBase找出路线添加的最终的路段索引
     */
    private int findSegmentIndex(int currentSegIndex) {
        RouteBase routeBase = NaviController.InstanceHolder.instance.getCurrentRouteInfo().getRouteBase();
        int numOfSeg = routeBase.getSegmentNumber();
        int distance = 0;
        // If the start is already at or past the segment count, the loop never runs and the start
        // index itself is returned.
        int lastIndex = currentSegIndex;
        // Sums segment lengths from the current segment and returns the first index where the
        // total reaches SEARCH_DISTANCE. Example: start 2 with lengths 4000, 3000 and 5000 gives
        // totals 4000, 7000 and 12000, so it returns 4. If the route ends sooner, the last visited
        // index is returned.
        for (int i = currentSegIndex; i < numOfSeg; i++) {
            int segLength = routeBase.getSegmentLength(i);
            distance += segLength;
            if (distance >= SEARCH_DISTANCE) {
                return i;
            }
            lastIndex = i;
        }
        // 不足检索范围时返回最后一个路段的索引
        return lastIndex;
    }

    /**
     * 将long[]转为String型，并截取特定范围
     */
    private String[] toStringArray(long[] alluids, int start, int end) {
        // Example: start 2 and end 4 give len 3, with uids[0] through uids[2] taken from
        // alluids[2] through alluids[4]. end must be below alluids.length.
        int len = end - start + 1;
        // A null or empty id array, or an inverted range, gives null instead of an array.
        if ((alluids == null || alluids.length == 0) || (start > end)) {
            return null;
        }
        String[] uids = new String[len];

        for (int i = start; i <= end; i++) {
            uids[i - start] = String.valueOf(alluids[i]);
        }
        return uids;
    }

    /**
     * 用来确保List不为null 如果传入的list为null，重新创建，否则直接返回原先的list
     *
     * @param history 需要判断的List
     * @return 原先的list或新建的list
     */

    private LinkedList ensureList(LinkedList history) {
        // Returns the same list when present, so callers must assign the result back to their
        // field to keep a newly created list.
        LinkedList result = history;
        if (result == null) {

            result = new LinkedList();
        }
        return result;
    }

    private String getDirectionText() {

        float direction = LocationOverlayManager.getInstance().getGreenDotHeading();
        String text = "";
        // Maps the heading in degrees to a compass word. Exactly 0 or 360, 90, 180 and 270 give
        // the four main points. Values strictly between them give the intercardinal in that
        // quadrant, for example 135 gives southeast. Values below 0 or above 360 give an empty
        // string.
        if (direction == 0 || direction == 360f) {
            text = "北";
        } else if (direction == 90f) {
            text = "东";
        } else if (direction == 180f) {
            text = "南";
        } else if (direction == 270f) {
            text = "西";
        } else if ((direction > 0) && (direction < 90)) {
            text = "东北";
        } else if ((direction > 90) && (direction < 180)) {
            text = "东南";
        } else if ((direction > 180) && (direction < 270)) {
            text = "西南";
        } else if ((direction > 270) && (direction < 360)) {
            text = "西北";
        }
        return text;
    }

    /**
     * 保存最近的轨迹
     */
    public void recordLocation(String l) {
        synchronized (recentLocations) {
        // A repeated position is moved to the end instead of being stored twice. Example: with A,
        // B, C, D, E, recording C gives A, B, D, E, C, and the size stays 5.
        if (recentLocations.contains(l)) {
            recentLocations.remove(l);
        }
        recentLocations.addLast(l);
        // 实时保存最新的5条轨迹数据
        if (recentLocations.size() >= 6) {
            // Runs when the size reaches 6. Example: with A through E, recording F gives six
            // entries, then A is dropped, leaving B through F.
            recentLocations.removeFirst();
        }
        }
    }

    /**
     * 更新定位信息，同时也对定位信息进行存储
     */
    public void updateLocation(Location newLocation) {

        if (newLocation == null) {
            return;
        }
        // Longitude first, then latitude, the order that toCoordinates expects when it splits.
        String l = newLocation.getLongitude() + "," + newLocation.getLatitude();
        recordLocation(l);
    }

    /**
     * 停止周边路况的检索 和 清空路况的缓存
     */
    public void stopRoadConditionSearch() {
        if (roadConditionTask != null) {
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, "停止无路线路况播报的探索------------------>");
            }
            // cancel(false) lets a run already in progress finish, so a reply still in flight can
            // cache into the history after it is cleared.
            roadConditionTask.cancel(false);
        }
        // 清空路况的缓存
        AnnounceCache.clearList(roadConditions);
        // The history is emptied, not set to null, so the next search announces plainly again
        // because its size is 0.
        AnnounceCache.clearList(roadConditionHistory);
    }

    /**
     * 停止有路线事件检索 和 清空事件的缓存
     */
    public void stopRouteEventSearch() {
        if (routeEventTask != null) {
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, "停止有路线的事件探索------------------>");
            }
            routeEventTask.cancel(false);
        }
        // 清空事件的缓存
        AnnounceCache.clearList(routeEvents);
        // MarkManager.clearMarks removes every mark in the shared static map, including marks
        // added by the nearby event search.
        AnnounceCache.clearList(routeEventHistory);
        // 清空地图上的将要播报的事件覆盖物
        MarkManager.clearMarks();
    }

    /**
     * 停止无路线事件检索 和 清空事件的缓存
     */
    public void stopEventSearch() {
        if (eventTask != null) {
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, "停止无路线的事件探索------------------>");
            }
            eventTask.cancel(false);
        }
        // 清空事件的缓存
        AnnounceCache.clearList(events);
        // Clearing eventHistory here also drops the batches whose marks would otherwise be removed
        // when they were trimmed; the clearMarks call after this removes those marks from the map.
        AnnounceCache.clearList(eventHistory);
        // 清空地图上的将要播报的事件覆盖物
        MarkManager.clearMarks();
    }

    public static class Holder {
        /**
         * Created the first time Holder is loaded. The scheduler thread starts with this instance.
         */
        public static AnnounceManager INSTANCE = new AnnounceManager();
    }
    /**
     * Refers to the same object as Holder.INSTANCE, read once when InstanceHolder loads.
     */
    public static final class InstanceHolder { public static final AnnounceManager instance = Holder.INSTANCE; }

    /**
     * 路况播报是否打开的总开关
     */
    public static boolean isEnabled() {
        // Reads the stored announcement setting on every call; the static enabled field plays no
        // part in the result.
        return SettingPrefs.routeAndIncidentBroadcast.get();
    }
}
