/*
 * Keeps the user's map position, heading and accuracy, and pushes them to the location overlay,
 * the map lock state and the cursor helper. Outside navigation, the data comes from GPS location
 * events, and from the heading sensor when a fix has no usable bearing. In navigation mode, it
 * comes from smooth navigation updates, route changes and guide info, and GPS fixes are ignored.
 * Every path ends in updateCursor, which also applies and then clears a one-shot recommended zoom
 * level. The singleton's constructor subscribes to the location and navigation session managers,
 * so updates flow as soon as getInstance is first called.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;
import android.location.Location;
import android.support.annotation.NonNull;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.listener.SmoothNaviInfo;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.announce.AnnounceManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.util.LocationUtils;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class MyPositionManager {

    /**
     * Subscribed to the heading sensor only while the GPS bearing is unusable, or during walking
     * navigation; see updateLocation and setNaviMode.
     */
    private final Listener.GenericListener<SensorEventInfo> headingListener = new YawListener();

    private final Listener.GenericListener<SmoothNaviInfo> naviInfoListener = new NaviInfoListener();
    private MapLockManager mapLockManager = MapLockManager.getInstance();
    private LocationManager2 locationManager = LocationManager2.getInstance();
    private MapManager mapManager = MapManager.getInstance();
    private NaviSessionManager eventManager = NaviSessionManager.getInstance();
    private SensorEventManager headingManager = SensorEventManager.getInstance();
    private LocationOverlayManager locationOverlayManager = LocationOverlayManager.getInstance();
    private float bearing = 0.0f;
    private float accuracy = 0.0f;
    private NdsPoint myPoint = new NdsPoint();
    /**
     * A value of -1 means no zoom hint is pending. updateCursor passes it to the map lock manager
     * and then resets it, so each hint is applied once.
     */
    private float recommendZoomLevel = -1.0f;
    private boolean naviMode = false;
    /**
     * State used by matchToRoad: the point it last returned and whether the navigation position is
     * still close to the GPS fix.
     */
    private NdsPoint lastValidPoint;
    private boolean onTrack = true;
    private boolean initialized = false;
    /**
     * Defaults to 0, so the first nonzero zoom level from navigation always counts as a change.
     */
    private float lastZoomLevel;
    /**
     * Reused buffer for converting the current GPS fix in matchToRoad, so no Point is allocated on
     * each update.
     */
    private Point tempPoint;

    public NdsPoint getMyPoint() {
        return this.myPoint;
    }

    public static MyPositionManager getInstance() {
        return MyPositionHolder.instance;
    }

    private MyPositionManager() {
        // mapUpdateListener is declared below the constructor, but field initializers run before
        // the constructor body, so the listener is already non-null when it is registered here.
        this.locationManager.addLocationListener(this.mapUpdateListener);
        this.eventManager.addSmoothNaviListener(this.naviInfoListener);
    }

    /**
     * On each location event, this forwards the fix to the announcer while the electron-eye page
     * is on top. It updates the cursor only when the renderer is ready and navigation mode is off.
     * Auto-lock is enabled once, on the first event.
     */
    private Listener.SuccinctListener mapUpdateListener = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            if (Log.isLoggable(LogTag.MY_POSITION, 1)) {
                boolean isNaviMode = MyPositionManager.this.isNaviMode();
                boolean isInited = MyPositionManager.this.mapManager.isRendererReady();
                boolean isInitedAgain = MyPositionManager.this.mapManager.isRendererReady();
                Log.vs(LogTag.MY_POSITION, " -->> , isNaviMode() = " + isNaviMode + ", mapManager.isInited() = " + isInited + ", mapManager.isInited() = " + isInitedAgain);
            }
            if (BackStackManager.getInstance().getCurrent() instanceof ElectronEyeCenterPage) {
                AnnounceManager.Holder.INSTANCE.updateLocation(MyPositionManager.this.locationManager.getLocation());
            }
            if (MyPositionManager.this.mapManager.isRendererReady() && !MyPositionManager.this.isNaviMode()) {
                Location location = MyPositionManager.this.locationManager.getLocation();
                MyPositionManager.this.updateLocation(location);
            }
            if (!MyPositionManager.this.initialized) {
                MyPositionManager.this.mapLockManager.enableAutoLock();
                MyPositionManager.this.initialized = true;
            }
        }
    };

    /**
     * Ignored in navigation mode, where navigation data owns the position. A fix with a valid
     * bearing supplies the heading and detaches the heading sensor. Without one, the sensor is
     * attached so that its azimuth drives the heading instead.
     */
    protected void updateLocation(@NonNull Location location) {
        if (!isNaviMode()) {
            GISUtils.locationToPoint(location, this.myPoint);
            if (Log.isLoggable(LogTag.MY_POSITION, 1)) {
                Log.vs(LogTag.MY_POSITION, " -->> , myPoint = " + this.myPoint.toString());
            }
            this.accuracy = location.getAccuracy();
            if (LocationUtils.hasValidBearing(location)) {
                this.bearing = location.getBearing();
                this.headingManager.removeListener(this.headingListener);
            } else {
                this.headingManager.addListener(this.headingListener);
            }
            updateCursor();
        }
    }

    /**
     * The level takes effect on this immediate cursor update and is then cleared by
     * resetRecommendZoomLevel.
     */
    public void setRecommendZoomLevel(float level) {
        this.recommendZoomLevel = level;
        updateCursor();
    }

    public void refresh() {
        updateCursor();
    }

    private class YawListener implements Listener.GenericListener<SensorEventInfo> {

        @Override
        public void onEvent(SensorEventInfo yawInfo) {
            onYawInfo(yawInfo);
        }

        /**
         * Outside navigation, the sensor azimuth becomes the cursor bearing. During real walking
         * navigation, it sets the map heading instead and bearing is left as it is. Other
         * navigation modes ignore the event.
         */
        public void onYawInfo(SensorEventInfo yawInfo) {
            if (!MyPositionManager.this.isNaviMode()) {
                MyPositionManager.this.bearing = yawInfo.getAzimuth();
                MyPositionManager.this.updateCursor();
            } else if (MyPositionManager.this.isNaviMode() && NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive()) {
                MyPositionManager.this.locationOverlayManager.setMapHeading(yawInfo.getAzimuth());
                MyPositionManager.this.updateCursor();
            }
        }
    }

    /**
     * Order matters: the overlay gets the point, yaw and accuracy before it is refreshed, the map
     * lock state is updated with the pending zoom hint, and only then is the hint cleared.
     */
    private void updateCursor() {
        boolean isLockWorldCenter = this.mapLockManager.getLockMode().isLockWorldCenter();
        // A point of (0,0) is treated as not yet set, and is filled from the last known location.
        if (this.myPoint.x == 0 && this.myPoint.y == 0) {
            GISUtils.locationToPoint(this.locationManager.getLocation(), this.myPoint);
        }
        if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
            Log.ds(LogTag.MY_POSITION, " -->> , lock = " + isLockWorldCenter + ", myPoint = " + this.myPoint + ", bearing = " + this.bearing + ", radius = " + this.accuracy + ", recommendZoomLevel = " + this.recommendZoomLevel);
        }
        // When the map is locked to the world center, the car point is not pushed here, and the
        // overlay is only told the lock state through refreshOverlays.
        if (!isLockWorldCenter) {
            this.locationOverlayManager.setCarPoint(this.myPoint);
        }
        boolean isLockHeading = this.mapLockManager.getLockMode().isLockHeading();
        this.locationOverlayManager.setScreenYaw(this.bearing);
        this.locationOverlayManager.setPrecisionRadius(this.accuracy);
        if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
            Log.i(LogTag.YAW, "地图中心点是否锁住了?%s; 车头朝向是否锁住了?%s", Boolean.valueOf(isLockWorldCenter), Boolean.valueOf(isLockHeading));
        }
        this.locationOverlayManager.refreshOverlays(isLockWorldCenter);
        this.locationOverlayManager.updateSmallCar();
        this.mapLockManager.updateMapState(this.myPoint, this.bearing, this.recommendZoomLevel);
        MapCursorHelper.Holder.INSTANCE.setCursorPoint(this.myPoint);
        resetRecommendZoomLevel();
    }

    private void resetRecommendZoomLevel() {
        this.recommendZoomLevel = -1.0f;
    }

    /**
     * Does nothing without a known location, and in navigation mode updateLocation itself ignores
     * the fix.
     */
    public void refreshLocation() {
        if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
            Log.i(LogTag.MY_POSITION, " -->> ");
        }
        if (this.locationManager.hasLocation()) {
            updateLocation(this.locationManager.getLocation());
        }
    }

    public boolean isNaviMode() {
        return this.naviMode;
    }

    /**
     * Setting the same mode again is a no-op, so listeners are not re-added. Entering navigation
     * attaches the heading sensor only for walking navigation. Leaving it immediately resyncs the
     * cursor from the last GPS fix, if one exists.
     */
    public void setNaviMode(boolean naviMode) {
        if (isNaviMode() != naviMode) {
            this.naviMode = naviMode;
            this.locationOverlayManager.setCarMode(naviMode);
            if (naviMode) {
                if (NaviStatus.NAVI_WALK.isActive()) {
                    this.headingManager.addListener(this.headingListener);
                } else {
                    this.headingManager.removeListener(this.headingListener);
                }
            } else {
                Location location = this.locationManager.getLocation();
                if (this.locationManager.hasLocation()) {
                    updateLocation(location);
                }
            }
        }
    }

    /**
     * Only the first list entry of route points is used. With at least two points, the cursor
     * jumps to the route start and faces the second point; for walking, the green dot heading is
     * also set. The cursor is refreshed in navigation mode even when the points are missing.
     */
    public void onRouteChanged(RouteInfo2 routeInfo) {
        if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
            Log.i(LogTag.MY_POSITION, " -->> , isNaviMode() = " + isNaviMode() + ", routeInfo = " + routeInfo);
        }
        if (isNaviMode()) {
            Point[] routePoints = routeInfo.getRoutePoints().get(0);
            if (routePoints != null && routePoints.length > 1) {
                Point routeFirstPoint = routePoints[0];
                this.myPoint = new NdsPoint(routeFirstPoint);
                Point routeSecondPoint = routePoints[1];
                this.bearing = GISUtils.calculateAngel(routeFirstPoint, routeSecondPoint);
                if (NaviStatus.NAVI_WALK.isActive()) {
                    this.locationOverlayManager.setGreenDotHeading(GISUtils.calAngle(routeFirstPoint, routeSecondPoint));
                }
            }
            updateCursor();
        }
    }

    /**
     * The zoom hint is taken only with auto-magnify on and only when the level differs from the
     * last one seen. For example, levels 15, 15, 16 yield hints on the first and third updates
     * only.
     */
    protected void onGuideInfo(LocationInfo locationInfo) {
        if (isNaviMode() && locationInfo != null) {
            this.myPoint = new NdsPoint(locationInfo.getPosition());
            this.bearing = locationInfo.getBearing();
            if (ManagerPrefs.autoMagnify.get()) {
                int zoomLevel = locationInfo.getZoomLevel();
                if (this.lastZoomLevel != zoomLevel) {
                    this.recommendZoomLevel = zoomLevel;
                    this.lastZoomLevel = zoomLevel;
                }
            }
            updateCursor();
        }
    }

    private class NaviInfoListener implements Listener.GenericListener<SmoothNaviInfo> {

        @Override
        public void onEvent(SmoothNaviInfo naviInfo) {
            onNaviInfo(naviInfo);
        }

        public void onNaviInfo(SmoothNaviInfo naviInfo) {
            MyPositionManager.this.onNaviInfo(naviInfo);
        }
    }

    /**
     * Walking simulation uses the raw navigation position and the supplied green dot heading. Real
     * walking snaps through matchToRoad, and while off track it points the green dot from the GPS
     * fix toward the navigation position. Other modes use the raw position.
     */
    protected void onNaviInfo(SmoothNaviInfo naviInfo) {
        if (isNaviMode() && naviInfo != null) {
            if (NaviStatus.NAVI_WALK.isActive()) {
                if (!NaviStatus.REAL_NAVI.isActive()) {
                    this.myPoint = naviInfo.getPosition();
                    this.locationOverlayManager.setGreenDotHeading(naviInfo.getGreenDotHeading());
                } else {
                    this.myPoint = matchToRoad(naviInfo.getPosition());
                    if (isOffTrack()) {
                        this.locationOverlayManager.setGreenDotHeading(calcBearingTo(naviInfo.getPosition().toPoint()));
                    } else {
                        this.locationOverlayManager.setGreenDotHeading(naviInfo.getGreenDotHeading());
                    }
                }
            } else {
                this.myPoint = naviInfo.getPosition();
            }
            // The car heading is truncated to int before car2Map converts it into the map bearing.
            this.bearing = NaviCoreUtil.car2Map((int) naviInfo.getCarHeading());
            if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
                Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("车头朝向------》" + this.bearing));
            }
            if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
                Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("地图朝向------》" + this.mapManager.getMapRenderer().getHeading()));
            }
            int zoomLevel = naviInfo.getZoomLevel();
            // lastZoomLevel is updated only when auto-magnify is on, so with it off this check
            // keeps passing but sets no hint.
            if (this.lastZoomLevel != zoomLevel) {
                if (Log.isLoggable(LogTag.MY_POSITION, Log.VERBOSE)) {
                    Log.d(LogTag.MY_POSITION, " bearing-->> " + this.bearing);
                }
                if (ManagerPrefs.autoMagnify.get()) {
                    this.recommendZoomLevel = zoomLevel;
                    this.lastZoomLevel = zoomLevel;
                }
            }
            updateCursor();
        }
    }

    public boolean isOffTrack() {
        return !this.onTrack;
    }

    // Keeps the matched point while the GPS fix stays near it, and falls back to the GPS fix once it drifts away.
    public NdsPoint matchToRoad(NdsPoint realPos) {
        // During GPS-log navigation, the input is returned unchanged and the tracking state is
        // left alone.
        if (!NaviStatus.GPS_LOG_NAVI.isActive()) {
            if (this.tempPoint == null) {
                this.tempPoint = new Point();
            }
            if (this.lastValidPoint == null) {
                this.lastValidPoint = new NdsPoint();
            }
            Location location = LocationManager2.getInstance().getLocation();
            GISUtils.locationToPoint(location, this.tempPoint);
            int distance = GISUtils.calculateDistance(realPos.toPoint(), this.tempPoint);
            if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
                Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("distance----->" + distance));
            }
            if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
                Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("gpsHop----->" + GpsInfoController.getInstance().getHopCount()));
            }
            // Distance bands in map distance units: 0 to 8 accepts the navigation point and marks
            // on track. 15 or more, with fewer than 10 GPS hops, marks off track and uses the GPS
            // fix. Between 8 and 15 keeps the current state: the navigation point while on track,
            // otherwise the GPS fix. For example, 12 while off track yields the GPS fix.
            if (distance >= 0 && distance <= 8) {
                this.lastValidPoint = realPos;
                this.onTrack = true;
            } else if (distance >= 15 && GpsInfoController.getInstance().getHopCount() < 10) {
                this.onTrack = false;
                GISUtils.locationToPoint(location, this.lastValidPoint);
            } else if (distance > 8 && distance < 15) {
                if (this.onTrack) {
                    this.lastValidPoint = realPos;
                } else {
                    GISUtils.locationToPoint(location, this.lastValidPoint);
                }
            }
            // A distance of 15 or more with 10 or more hops matches no band, so the previous point
            // is returned again.
            realPos = this.lastValidPoint;
        }
        return realPos;
    }

    /**
     * Computes the angle from the current GPS fix to destPoint with calAngle, the same function
     * used for the green dot heading in onRouteChanged.
     */
    public float calcBearingTo(Point destPoint) {
        Location location = LocationManager2.getInstance().getLocation();
        Point point = new Point();
        GISUtils.locationToPoint(location, point);
        float angle = GISUtils.calAngle(point, destPoint);
        if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
            Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + ("angle--->" + angle + " mapToGreenDotAngle--->" + angle));
        }
        return angle;
    }

    private static final class MyPositionHolder {
        private static final MyPositionManager instance = new MyPositionManager();
    }
}
