/*
 * Draws a selected parking lot's entrances and exits on the map. showParkPorts keeps the ports
 * that carry a position string, and for each one a connecting line from the lot and a clickable
 * labelled icon are built as BaseMark subclasses and registered with MapOverlayManager. Drawing
 * happens only at zoom 15 or above. While active, the zoom listener calls refreshOverlays, which
 * defers its work through a shared reducer and then either redraws or hides. The flags active,
 * overlaysShown and overlaysDirty decide whether a refresh must redraw, and reset returns
 * everything to the inactive state.
 */
package com.ellaza.android.manager.overlay;

import android.content.res.Resources;
import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;

/**
 * 停车场出入口图层管理类<br/>
 * 全局只有一个<br/>
 */
public class ParkPortOverlayManager {
    
    /**
     * 出入口类型-出入口
     */
    public static final int PORT_TYPE_ENTRANCE_EXIT = 2;
    
    /*
     * 出入口类型-出口
     */
    public static final int PORT_TYPE_EXIT = 1;
    
    /**
     * 出入口类型-入口
     */
    public static final int PORT_TYPE_ENTRANCE = 0;
    
    /**
     * Set by showParkPorts before any overlay is built. ParkPortLineOverlay reads its point as the
     * fixed start of every line.
     */
    private Poi parking; // 停车场对象
    /**
     * Holds only ports whose position string is not empty. It is refilled on each showParkPorts
     * call with ports data.
     */
    private ArrayList<Poi.Port> ports = new ArrayList<Poi.Port>(); // poi的出入口数据
    
    private ArrayList<ParkPortIconOverlay> iconOverlays = new ArrayList<ParkPortIconOverlay>();
    private ArrayList<ParkPortLineOverlay> lineOverlays = new ArrayList<ParkPortLineOverlay>();
    
    /**
     * Set true once refreshOverlays has drawn, and false when zoom drops below 15. While it is
     * true, repeated zoom events do not redraw.
     */
    private boolean overlaysShown = false;
    /**
     * Starts true and is set again by reset, so the first show after a reset goes through
     * refreshOverlays. refreshOverlays clears it when it draws.
     */
    private boolean overlaysDirty = true;
    /**
     * Set only when a parking lot with usable ports is shown. Zoom events and hideOverlays do
     * nothing while it is false.
     */
    private boolean active = false;
    
    
    /**
     * Resources are fetched once when the manager is created, and both overlay classes read their
     * strings, colors and sizes from here.
     */
    private Resources resources = GlobalUtil.getResources();
    
    /**
     * 创建停车场出入口图层管理类的实例(单例模式)<br/>
     */
    private ParkPortOverlayManager() {
        // Only the single instance is ever created, so one zoom listener stays registered for the
        // life of the app.
        MapCenterManager.getInstance().addZoomListener(zoomListener);
    }
    
    /**
     * 图层重置
     */
    public void reset() {
        // Does nothing when inactive. Otherwise it removes drawn overlays, empties the port list,
        // marks the overlays dirty and deactivates. parking keeps its last value.
        if (active) {
            hideOverlays();
            clearPorts();
            overlaysDirty = true;
            active = false;
        }
    }
    
    /**
     * 隐藏停车场出入口图层
     */
    public void hideOverlays() {
        // Removes both kinds of overlay from MapOverlayManager, but only while active.
        if (active) {
            clearLineOverlays();
            clearIconOverlays();
        }
    }
    
    /**
     * 清除出入口连接线
     */
    private void clearLineOverlays() {
        if (lineOverlays != null && lineOverlays.size() > 0) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", parkPortConnectLineOverlay.size() = " + lineOverlays.size());
            }
            for (ParkPortLineOverlay lineOverlay : lineOverlays) {
                MapOverlayManager.getInstance().removeOverlay(lineOverlay);
            }
            lineOverlays.clear();
        }
    }
    
    /**
     * 清除出入口点
     */
    private void clearIconOverlays() {
        if (iconOverlays != null && iconOverlays.size() > 0) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", ParkPortIconOverlay.size() = " + iconOverlays.size());
            }
            for (ParkPortIconOverlay pOverlay : iconOverlays) {
                MapOverlayManager.getInstance().removeOverlay(pOverlay);
            }
            iconOverlays.clear();
        }
    }
    
    /**
     * 清除停车场出入口poi数据
     */
    private void clearPorts() {
        if (ports != null && ports.size() > 0) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", parkPort.size() = " + ports.size());
            }
            ports.clear();
        }
    }
    
    /**
     * 画出入口连接线
     */
    private void drawLines() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", drawLine ");
        }
        // Old lines are removed first so that redrawing never stacks duplicates. All lines are
        // built before any is registered.
        clearLineOverlays();
        for(Poi.Port port : ports) {
            ParkPortLineOverlay lineOverlay = new ParkPortLineOverlay(port);
            lineOverlays.add(lineOverlay);
        }
        for(ParkPortLineOverlay lineOverlay : lineOverlays) {
            MapOverlayManager.getInstance().addOverlay(lineOverlay);
        }
    }
    
    /**
     * 画出入口点
     */
    private void drawIcons() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", drawIcon ");
        }
        // Like drawLines: old icons are removed, then one icon is built and registered per port.
        clearIconOverlays();
        for(Poi.Port port : ports) {
            ParkPortIconOverlay mOverlay = new ParkPortIconOverlay(port);
            iconOverlays.add(mOverlay);
        }
        for(ParkPortIconOverlay mOverlay : iconOverlays) {
            MapOverlayManager.getInstance().addOverlay(mOverlay);
        }
    }
    
    /**
     * 解析经纬度坐标字符串，拼成Point对象
     * @param pos
     * @return
     */
    private Point parsePoint(String pos) {
        // Expects "lon,lat" in decimal degrees and scales each by 100000, truncating. For example,
        // "121.5,31.25" gives Point(12150000, 3125000). Extra parts are ignored, fewer than two
        // parts throw ArrayIndexOutOfBoundsException, and text that is not a number throws
        // NumberFormatException.
        String[] array = pos.split(",");
        double lon = Double.parseDouble(array[0]);
        double lat = Double.parseDouble(array[1]);
        return new Point((int) (lon * 1e5), (int) (lat * 1e5));
    }
    
    private GenericListener<MapChangeEvent> zoomListener = new GenericListener() {

        @Override
        public void onEvent(BaseEventInfo event) {
            handleMapEvent((MapChangeEvent) event);
        }

        /**
         * 地图比例尺监听时间
         * @param mapZoomLevelEvent
         */
        private void handleMapEvent(MapChangeEvent mapZoomLevelEvent) {
            // Zoom changes matter only while a parking lot with ports is shown.
            if (active) {
                refreshOverlays();
            }
        }

    };
    
    /**
     * 在地图上显示停车场出入口
     * @param poi 选中的停车场poi对象
     */
    public void showParkPorts(Poi poi) {
        // A null POI is only logged, and all state stays as it was.
        if (poi == null) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", POI is null! ");
            }
            
        } else {
            if (poi.getPorts() == null) {
                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", not parking! ");
                }
                // A POI without a port list is treated as not being a parking lot, so any previous
                // parking display is reset.
                reset();
            } else {
                parking = poi;
                // Ports from an earlier parking lot are dropped before the new ones are filtered
                // in.
                clearPorts();
                for (Poi.Port port : poi.getPorts()) {
                    // Both overlays parse their position from getType(), so ports with an empty
                    // value are dropped here.
                    if (StringUtil.isEmpty(port.getType())){
                        if (Log.isLoggable(LogTag.QUERY, Log.WARN)) {
                            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", 出入口坐标点为空!检查服务器返回值! , ports = " + port);
                        }
                    } else {
                        ports.add(port);
                    }
                }
                
                // When no port has a position, drawn overlays are hidden and active keeps its
                // previous value.
                if (ports.size() == 0) {
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", parking has no port! ");
                    }
                    hideOverlays();
                } else { // 有出入口，画图
                    active = true;
                    // Below zoom 15 nothing is drawn now. The zoom listener draws later once the
                    // map zooms in, because active was just set.
                    if (MapManager.getInstance().getMapRenderer().getZoomLevel() < 15.0f) {
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", ZoomLevel < 14 ,clean overlay");
                        }
                        hideOverlays();
                    } else if (overlaysDirty) {
                        refreshOverlays();
                    } else {
                        drawLines();
                        drawIcons();
                    }
                }
            }
        }
    }
    
    /**
     * 出入口图层刷新
     */
    public void refreshOverlays() {
        // The work runs through the shared reducer under a fixed key rather than at once, and it
        // reads the zoom level when it runs, not when it is scheduled. For example, a zoom from 16
        // to 17 finds overlaysShown true and not dirty, so nothing is redrawn. A zoom from 17 to
        // 14 hides the overlays and clears overlaysShown, and a later zoom to 16 draws them again.
        ReducerHolder.reducer.runDelayed("clearAllParkPortOverlay", new Runnable() {
            @Override
            public void run() {
                if (MapManager.getInstance().getMapRenderer().getZoomLevel() >= 15.0f) {
                    if (!overlaysShown || overlaysDirty) {
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, " -->> " + ", this = " + this + ", show ParkPortOverlay ");
                        }
                        overlaysShown = true;
                        overlaysDirty = false;
                        drawLines();
                        drawIcons();
                    }
                } else {
                    overlaysShown = false;
                    hideOverlays();
                }
            }
        });
    }
    
    /**
     * 停车场点和出入口点的连接图层
     */
    private class ParkPortLineOverlay extends BaseMark<Poi.Port> {
        
        /**
         * One line per port, running from the parking lot to the port.
         */
        public ParkPortLineOverlay(Poi.Port origin) {
            super(origin);
        }

        @Override
        public void createMark() {
            // Relies on parking having been set by showParkPorts. The port end is parsed from the
            // port's getType string.
            NdsPoint parkNdsPoint = new NdsPoint(parking.getPoint());
            NdsPoint portNdsPoint = new NdsPoint(parsePoint(getOrigin().getType()));
            NdsPoint[] ndsPointArray = new NdsPoint[]{parkNdsPoint, portNdsPoint};
            PolylineOverlay polylineOverlay = new PolylineOverlay(ndsPointArray, false);
            // The stroke style is chosen by comparing a resource string with "163": 5 on a match,
            // 2 otherwise. The width is the resource integer multiplied by density.
            polylineOverlay.setStrokeStyle("163".equals(resources.getString(R.string.line_park_ports_style))? 5 : 2);
            polylineOverlay.setColor(resources.getColor(R.color.line_park_ports_color));
            polylineOverlay.setWidth(resources.getInteger(R.integer.line_park_ports_width) * density);
            polylineOverlay.setLayer(3);
            polylineOverlay.setZLevel(OverlayZLevel.ZLEVEL_27700_ALT);
            bindPolylineOverlay(polylineOverlay);
        }
        
        @Override
        public int getZLevel2() {
            return OverlayZLevel.ZLEVEL_27700_ALT;
        }
    }
    
    /**
     * 停车场出入口图标类
     */
    private class ParkPortIconOverlay extends BaseMark<Poi.Port> {
        
        /**
         * Kept so the label can be set on the same annotation after it is bound.
         */
        Annotation icon;// 出入口图标
        
        public ParkPortIconOverlay(Poi.Port origin) {
            super(origin);
        }
        
        @Override
        public void createMark() {
            // The icon is clickable and placed at the parsed port position, above the connecting
            // lines at the 27700 level.
            icon = new Annotation(OverlayZLevel.ZLEVEL_27900_ALT, parsePoint(getOrigin().getType()), 2015, BaseMark.ANCHOR_BOTTOM);
            icon.setClickable(true);
            bindAnnotation(icon);
            // The label is picked by comparing getCount with the PORT_TYPE constants. Any other
            // value leaves the icon without text.
            switch (getOrigin().getCount()) {
            case PORT_TYPE_ENTRANCE:
                icon.setIconText(resources.getString(R.string.search_parking_port_entrance), -1, -1, new Vector2DF(0.47f, 0.4f));
                break;
            case PORT_TYPE_EXIT:
                icon.setIconText(resources.getString(R.string.search_parking_port_exit), -1, -1, new Vector2DF(0.47f, 0.4f));
                break;
            case PORT_TYPE_ENTRANCE_EXIT:
                icon.setIconText(resources.getString(R.string.search_parking_port_entrance_exit), -1, -1, new Vector2DF(0.5f, 0.4f));
                break;
            default :
                break;
            }
        }
        
        @Override
        public int getZLevel2() {
            return OverlayZLevel.ZLEVEL_27900_ALT;
        }
    }
    
    /**
     * The reducer is built only when refreshOverlays first runs, and every refresh shares this one
     * instance and key.
     */
    private static final class ReducerHolder {
        private static final MutexLastFrequencyReducer reducer = new MutexLastFrequencyReducer(500); // 频率缩减器
    }
    
    /**
     * The manager has no getInstance method, so callers reach the single instance through this
     * field, which is created on first access.
     */
    public static final class ParkPortManagerHolder {
        public static final ParkPortOverlayManager instance = new ParkPortOverlayManager();
    }
}
