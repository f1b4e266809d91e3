/*
 * Draws and removes map icons for traffic events and tracks them in a static map keyed by event
 * eid, with at most one overlay per eid. showEventMarks turns each event's "lon,lat" string into
 * an icon at that point, chosen by its type. removeEventMarks drops the icons of one batch, which
 * AnnounceCache uses when it trims the event history, and clearMarks drops them all when a search
 * stops. Every add or remove goes both to TrafficEventIcons and to the marks map, so the two stay
 * in step.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.manager.overlay.TrafficEventIcons;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.map.Mark;
import com.ellaza.mapdal.NdsPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkManager {

    // 是否添加的覆盖物的记录集合
    public static HashMap<String, TrafficEventIcons.IconOverlayTask> marks = new HashMap<String, TrafficEventIcons.IconOverlayTask>();

    /**
     * 在地图的将要响应的事件位置添加覆盖物
     */
    public static void showEventMarks(List<FrontEventsBean.Content> events) {
        // Null or empty input draws nothing.
        if (events == null || events.size() == 0) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            FrontEventsBean.Content content = events.get(i);
            // Events without a usable "lon,lat" string are skipped before any icon is chosen.
            double[] lonLat = parseCoordinates(content.getLonlat());
            if (lonLat != null) {
                String path = ""; // 事件覆盖物的图标路径
                // Types 1 through 7 each get an icon path. Any other type leaves the path empty,
                // so that event is logged but not drawn.
                switch (content.getType()) {
                    case 1:
                        path = "res/events/traffic_jam.png";
                        break;
                    case 2:
                        path = "res/events/traffic_incident.png";
                        break;
                    case 3:
                        path = "res/events/road_construction.png";
                        break;
                    case 4:
                        path = "res/events/traffic_control.png";
                        break;
                    case 5:
                        path = "res/events/weather_snow.png";
                        break;
                    case 6:
                        path = "res/events/weather_haze.png";
                        break;
                    case 7:
                        path = "res/events/weather_hailstone.png";
                        break;
                }
                if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("是否添加mark---->" + (!TextUtils.isEmpty(path))).append(
                            "事件id--->" + content.getEid()).append(
                            "事件type--->" + content.getType()).append(" 事件内容--->" + content.getEinfo())
                            .append(" 经纬度--->" + content.getLonlat());
                    Log.i(LogTag.ANNOUNCE, sb.toString());
                }
                // 若路径为空字符串，表明该事件类型不用显示在地图上
                if (!TextUtils.isEmpty(path)) {
                    String key = content.getEid(); // mark的key值
                    // Replacing rather than adding keeps one icon per eid when the same event
                    // comes back in a later batch.
                    removeMark(key);// 添加覆盖物之前先移除原来的覆盖物如果有的话
                    TrafficEventIcons.TrafficEventInfo2 info = new TrafficEventIcons.TrafficEventInfo2();
                    info.setIconPath(path);
                    NdsPoint point = new NdsPoint();
                    // parseCoordinates returns longitude at index 0 and latitude at index 1, so
                    // they go to NdsPoint in that order.
                    point.set(lonLat[0], lonLat[1]);
                    info.setPosition(point);
                    // 添加覆盖物
                    TrafficEventIcons.IconOverlayTask overlay = new TrafficEventIcons.IconOverlayTask(info);
                    TrafficEventIcons.addEventOverlay(overlay);
                    // 将添加的覆盖物保存在marks集合中
                    marks.put(key, overlay);
                }
            }
        }
    }

    /**
     * 移除该事件原来的覆盖物
     */
    private static void removeMark(String eid) {
        // An eid with no mark is ignored. Otherwise the entry leaves the map before its overlay is
        // removed, and a failed removal is only logged.
        if (marks.containsKey(eid)) { // 判断map集合中是否含有该 eid值
            // 1.移除覆盖物 2.移除map中相应的备份
            TrafficEventIcons.IconOverlayTask mark = marks.remove(eid);
            Mark removedMark = TrafficEventIcons.removeEventOverlay(mark);
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, removedMark == null ? "移除旧的mark失败" : "移除旧的mark成功");
            }
        }
    }

    /**
     * 移除地图上所有的事件覆盖物
     */
    public static void clearMarks() {
        // Every overlay is removed from the map view first; the map is emptied only after the
        // loop, so the iteration never sees the map change.
        Set<Map.Entry<String, TrafficEventIcons.IconOverlayTask>> entrySet = marks.entrySet();
        for (Map.Entry<String, TrafficEventIcons.IconOverlayTask> entry : entrySet) {
            // 1.移除覆盖物
            Mark mark = TrafficEventIcons.removeEventOverlay(entry.getValue());
            if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                Log.i(LogTag.ANNOUNCE, mark == null ? "批量移除mark失败" : "批量移除mark成功");
            }
        }
        marks.clear();// 在清空集合
    }

    /**
     * 移除覆盖物
     *
     * @param events 将要移除的事件覆盖物的Content集合
     */
    public static void removeEventMarks(List<FrontEventsBean.Content> events) {
        // Null or empty batches are ignored.
        if (events == null || events.size() == 0) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            FrontEventsBean.Content content = events.get(i);
            String key = content.getEid();
            // remove returns null for eids that have no mark, such as events whose type had no
            // icon, so only overlays that exist are taken off the map.
            TrafficEventIcons.IconOverlayTask overlay = marks.remove(key);
            if (overlay != null) {
                TrafficEventIcons.removeEventOverlay(overlay);
                if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("移除mark---->")
                            .append("事件id--->" + content.getEid())
                            .append(" 事件内容--->" + content.getEinfo())
                            .append(" 经纬度--->" + content.getLonlat()).append("  hash--->" + overlay.hashCode());
                    Log.i(LogTag.ANNOUNCE, sb.toString());
                }
            }
        }
    }

    /**
     * 将字符串拆分成数组，并返回
     */
    private static double[] parseCoordinates(String lonlat) {
        // Anything without a comma gives null, which tells showEventMarks to skip the event.
        if (lonlat == null || !lonlat.contains(",")) {
            return null;
        }
        String[] temp = lonlat.split(",");
        // Only the first two parts are used: part 0 is the longitude and part 1 the latitude.
        // Non-numeric text throws NumberFormatException.
        double[] result = new double[]{Double.valueOf(temp[0]), Double.valueOf(temp[1])};
        return result;
    }
}
