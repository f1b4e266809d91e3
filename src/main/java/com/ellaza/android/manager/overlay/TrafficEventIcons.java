/*
 * Shows traffic event icons on the map. Each event is a TrafficEventInfo2 holding an icon path and
 * a position, and it is wrapped in an IconOverlayTask. addEventOverlay and removeEventOverlay pass
 * those tasks to the shared MapOverlayManager, which holds them on the map. The class also holds
 * icon resource path constants for the event types.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Mark;
import com.ellaza.mapdal.NdsPoint;

public class TrafficEventIcons {
    public static final String trafficControlIcon = "res/events/traffic_control.png";
    public static final String trafficIncidentIcon = "res/events/traffic_incident.png";
    public static final String roadConstructionIcon = "res/events/road_construction.png";
    public static final String trafficJamIcon = "res/events/traffic_jam.png";
    public static final String weatherSnowIcon = "res/events/weather_snow.png";
    public static final String weatherRainIcon = "res/events/weather_rain.png";
    public static final String weatherHazeIcon = "res/events/weather_haze.png";
    public static final String weatherHailstoneIcon = "res/events/weather_hailstone.png";
    private static MapOverlayManager overlayManager = MapOverlayManager.getInstance();

    /**
     * When the mark is built, it reads the wrapped event's icon path and position, so both should
     * be set before the task is added.
     */
    public static class IconOverlayTask extends BaseMark<TrafficEventInfo2> {
        public IconOverlayTask(TrafficEventInfo2 trafficEventInfo2) {
            super(trafficEventInfo2);
        }

        @Override
        public void createMark() {
            TrafficEventInfo2 trafficEventInfo2 = getOrigin();
            IconOverlay iconOverlay = new IconOverlay(trafficEventInfo2.getIconPath(), true);
            // The icon is scaled to 0.3 of the display density; for example, a density of 3.0
            // gives a scale factor of 0.9.
            iconOverlay.setScaleFactor(0.3f * this.density);
            iconOverlay.setPositionNds(trafficEventInfo2.getPosition());
            iconOverlay.setLayer(0);
            bindIconOverlay(iconOverlay);
        }

        @Override
        public int getZLevel2() {
            return 27310;
        }
    }

    public static void addEventOverlay(IconOverlayTask iconOverlayTask) {
        overlayManager.addOverlay(iconOverlayTask);
    }

    /**
     * Returns null for a null task without calling the manager. Otherwise it returns whatever mark
     * the manager's removal yields. The log line identifies the task by its hash code.
     */
    public static Mark removeEventOverlay(IconOverlayTask iconOverlayTask) {
        if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
            Log.i(LogTag.ANNOUNCE, iconOverlayTask == null ? "被移除的mark为null" : "被移除的mark为" + iconOverlayTask.hashCode());
        }
        if (iconOverlayTask != null) {
            return overlayManager.removeOverlay(iconOverlayTask);
        }
        return null;
    }

    /**
     * Plain holder whose setters store values as given, with no validation.
     */
    public static class TrafficEventInfo2 {

        private String iconPath;

        private NdsPoint position;

        public String getIconPath() {
            return this.iconPath;
        }

        public void setIconPath(String iconUrl) {
            this.iconPath = iconUrl;
        }

        public NdsPoint getPosition() {
            return this.position;
        }

        public void setPosition(NdsPoint position) {
            this.position = position;
        }
    }
}
