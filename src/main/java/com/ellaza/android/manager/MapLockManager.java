/*
 * Keeps the map camera locked to a LockMapMode. setLockMode records a mode change, and
 * applyMapChange asks each mode which of centre, zoom, heading and elevation must move, then
 * drives MapCenterManager with the static values held by LockMapMode. updateMapState stores the
 * latest centre, heading and recommended zoom, and reapplies the current mode when the map is
 * ready and idle. A map-change listener cancels the lock and auto-lock when a change starts from a
 * source other than FOLLOWING, FOLLOWING_START or INIT, and reapplies the mode after a finished
 * following animation.
 */
package com.ellaza.android.manager;

import com.ellaza.android.intermediate.map.CameraAnimationListener;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.mapdal.NdsPoint;

/**
 * 地图锁屏控制器。
 * 
 * <pre>
 * 对外的主要功能：
 *  1、加锁和解锁；
 *  
 * </pre>
 */
public class MapLockManager {
	/**
	 * 地图控制。
	 */
	private MapCenterManager mapController = MapCenterManager.getInstance();
	/**
	 * 定位控制。
	 */
	private LocationManager2 locationManager = LocationManager2.getInstance();
	
	/**
	 * 是否自动锁屏。
	 */
	private boolean autoLock = true;
	/**
	 * 锁屏状态前一个状态。
	 */
	private LockMapMode previousMode = null;
	/**
	 * 地图改变状态。<b>true</b>表示正在改变。
	 */
	private boolean changing = false;
	/**
	 * 跟随状态。
	 */
	private boolean following = false;
	/**
	 * 锁屏状态。
	 */
	private LockMapMode lockMode = LockMapMode.UNLOCK;
	/**
	 * 地图改变监听器。
	 */
	private Listener.GenericListener<MapChangeEvent> mapChangeListener = new MapChangeListener();
	
	/**
	 * 锁屏监听器；
	 */
	private WeakSimpleListeners<LockMapMode> lockListeners = new WeakSimpleListeners<LockMapMode>();
	
	/**
	 * 地图中心点。
	 */
	private NdsPoint worldCenter = new NdsPoint();
	
	/**
	 * 角度。
	 */
	private float heading;
	
	/**
	 * 推荐缩放级。
	 */
	private float recommendZoom = -1;
	
	/** 
	 * 单例持有者。
	 */
	public static class LockMapHolder {
		private static final MapLockManager instance = new MapLockManager();
	}
	
	/**
	 * 锁屏控制器实例。
	 * @return 锁屏控制器。
	 */
	public static MapLockManager getInstance() {
		return LockMapHolder.instance;
	}
	
	/**
	 * 私有构造器。
	 */
	private MapLockManager() {
		// Seeds worldCenter from LocationManager2.getLocation, which falls back to the saved or
		// default point before any fix.
		GISUtils.locationToPoint(locationManager.getLocation(), worldCenter);
		
		// Registered here, so the unlock and reapply rules in MapChangeListener apply from the
		// moment the singleton is created.
		mapController.addMapChangeListener(mapChangeListener);
	}
	
	/**
	 * 锁屏状态。
	 * @return 锁屏状态
	 */
	public LockMapMode getLockMode() {
		return lockMode;
	}
	
	/**
	 * 设置锁屏状态。
	 * @param mode 锁屏状态
	 */
	public synchronized void setLockMode(LockMapMode mode) {
		// Ignores a repeat of the current mode, and switches to a locking mode only once the map
		// is ready; UNLOCK is accepted at any time.
		if (lockMode != mode && (LockMapMode.UNLOCK == mode || mapController.isMapReady())) {
			if (Log.isLoggable(LogTag.LOCK_MAP, Log.VERBOSE)) {
				Log.ds(LogTag.LOCK_MAP, " -->> " + ",mode=" + mode);
			}
			// True when the old and new modes differ in whether they lock the world centre. For
			// example, moving from a mode that does not lock it to one that does gives true, and
			// applyLockMode then tags the camera moves FOLLOWING_START.
			boolean oldFollowing = lockMode.isLockWorldCenter() != mode.isLockWorldCenter();
			
			setFollowing(oldFollowing);
			setChanging(true);
			
			// previousMode is set only for the duration of applyLockMode so the new mode can be
			// compared with the old one; it and the two flags are reset after listeners are
			// notified.
			setPreviousMode(lockMode);
			lockMode = mode;
			
			applyLockMode();
			
			notifyLockListeners(lockMode);
			
			setPreviousMode(null);
			setChanging(false);
			setFollowing(false);
		}
	}
	
	/**
	 * 应用锁屏状态。
	 */
	private void applyLockMode() {
		LockMapMode lockMode = getLockMode();
		LockMapMode oldLockMode = getPreviousMode() != null ? getPreviousMode() : getLockMode();
		
		MapChangeSource listener;
		// FOLLOWING_START is used only when entering centre-following, otherwise FOLLOWING.
		// MapChangeListener does not treat either source as user interaction, so the lock's own
		// camera moves do not cancel it.
		if (isFollowing() && getLockMode().isLockWorldCenter()) {
			listener = MapChangeSource.FOLLOWING_START;
		} else {
			listener = MapChangeSource.FOLLOWING;
		}
		
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.VERBOSE)) {
			Log.d(LogTag.LOCK_MAP, " -->> " + ", mode = " + lockMode + ", oldMode = " + oldLockMode + ", source = " + listener);
		}
		
		applyMapChange(lockMode, oldLockMode, listener);
	}
	
	/**
	 * 更新地图状态。
	 * @param worldCenter 中心点
	 * @param heading 角度
	 * @param recommendZoom 推荐缩放级
	 */
	public void updateMapState(NdsPoint worldCenter, float heading, float recommendZoom) {
		setWorldCenter(worldCenter);
		setHeading(heading);
		setRecommendZoom(recommendZoom);
		
		// Values are always stored, but the camera moves only when the map is ready and not
		// animating; otherwise a finished FOLLOWING or FOLLOWING_START animation triggers the
		// reapply in MapChangeListener.
		if (!mapController.isAnimating() && mapController.isMapReady()) {
			applyMapChange(getLockMode(), getLockMode(), MapChangeSource.FOLLOWING);
		}
	}
	
	/**
	 * 应用地图状态。
	 * @param mode 锁屏状态
	 * @param oldMode 原锁屏状态
	 * @param listener 地图状态动画监听器
	 */
	private void applyMapChange(LockMapMode mode, LockMapMode oldMode, CameraAnimationListener listener) {
		float zoomLevel;
		float recommendZoomLevel = getRecommendZoom();
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.VERBOSE)) {
			Log.d(LogTag.LOCK_MAP, " -->> " + ", recommendZoomLevel = " + recommendZoomLevel);
		}
		
		// Each mode decides from the old mode and the current value whether a property must move;
		// when mode equals oldMode this is a plain refresh.
		boolean needChangeWorldCenter = mode.needChangeWorldCenter(oldMode, getWorldCenter());
		boolean needChangeZoomLevel = mode.needChangeZoomLevel(oldMode, recommendZoomLevel);
		boolean needChangeHeading = mode.needChangeHeading(oldMode, getHeading());
		boolean needChangeElevation = mode.needChangeElevation(oldMode);
		
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.VERBOSE)) {
			Log.d(LogTag.LOCK_MAP, " -->> " + ", needChangeWorldCenter = " + needChangeWorldCenter + ", LockMapMode.getWorldCenter() = " + LockMapMode.getWorldCenter() + 
					", needChangeZoomLevel = " + needChangeZoomLevel + ", LockMapMode.getZoomLevel() = " + LockMapMode.getZoomLevel() +
					", needChangeHeading = " + needChangeHeading + ", LockMapMode.getHeading() = " + LockMapMode.getHeading() +
					", needChangeElevation = " + needChangeElevation + ", LockMapMode.getElevation() = " + LockMapMode.getElevation());
		}
		
		if (needChangeWorldCenter) {
			mapController.setWorldCenter(LockMapMode.getWorldCenter().toPoint(), listener);
		}
		
		if (needChangeZoomLevel) {
			// Overwrites the local value. The zoom comes from LockMapMode's recommended level when
			// it is not -1, and that level is reset after one use; otherwise the regular zoom
			// level is used.
			recommendZoomLevel = LockMapMode.getRecommendZoomLevel();
			if (-1 != recommendZoomLevel) {
				mapController.setZoomLevel(recommendZoomLevel, listener);
				LockMapMode.resetRecommendScale();
			} else {
				mapController.setZoomLevel(LockMapMode.getZoomLevel(), listener);
			}
		}
		
		if (needChangeHeading) {
			// Heading and elevation are taken from LockMapMode's static values, not from the
			// heading field passed to needChangeHeading.
			zoomLevel = LockMapMode.getHeading();
			mapController.setHeading(zoomLevel, listener);
		}
		
		if (needChangeElevation) {
			mapController.setElevation(LockMapMode.getElevation(), listener);
		}
	}
	
	/**
	 * 前一个地图锁屏状态。
	 * @return 地图锁屏状态
	 */
	private LockMapMode getPreviousMode() {
		return previousMode;
	}
	
	/**
	 * 设置地图锁屏状态。
	 * @param previousMode 前一个地图锁屏状态
	 */
	private void setPreviousMode(LockMapMode previousMode) {
		this.previousMode = previousMode;
	}
	
	private boolean isChanging() {
		return changing;
	}
	
	private void setChanging(boolean changing) {
		this.changing = changing;
	}
	
	private boolean isFollowing() {
		return following;
	}
	
	private void setFollowing(boolean following) {
		this.following = following;
	}
	
	/**
	 * 添加锁屏监听器。
	 * @param listener 锁屏监听器
	 */
	public void addLockListener(Listener.SimpleListener<LockMapMode> listener) {
		lockListeners.add(listener);
	}
	
	private void notifyLockListeners(LockMapMode mode) {
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.VERBOSE)) {
			Log.d(LogTag.LOCK_MAP, " -->> conveyLockEvent:");
		}
		lockListeners.conveyEvent(mode);
	}
	
	/**
	 * 是否自动锁屏。
	 * @return {@code true}自动锁屏，{@code false}不自动锁屏
	 */
	private boolean isAutoLock() {
		return autoLock;
	}
	
	/**
	 * 设置自动锁屏。
	 * @param autoLock 自动锁屏
	 * @return 是否自动锁屏。
	 */
	public boolean setAutoLock(boolean autoLock) {
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
			Log.is(LogTag.LOCK_MAP, " -->> " + ", autoLock = " + autoLock);
		}
		// Returns the value just stored.
		return this.autoLock = autoLock;
	}
	
	private NdsPoint getWorldCenter() {
		return worldCenter;
	}
	
	private void setWorldCenter(NdsPoint worldCenter) {
		this.worldCenter = worldCenter;
	}
	
	private float getHeading() {
		return heading;
	}
	
	private void setHeading(float heading) {
		this.heading = heading;
	}
	
	private float getRecommendZoom() {
		return recommendZoom;
	}
	
	private void setRecommendZoom(float recommendZoom) {
		// -1 means no recommendation, so it never replaces a stored zoom; the field stays -1 only
		// until a real value arrives.
		if (-1 != recommendZoom) {
			this.recommendZoom = recommendZoom;
		}
	}
	
	/**
	 * 自动锁屏开启时锁定地图。
	 */
	public void enableAutoLock() {
		// Does nothing once autoLock has been cleared, which MapChangeListener does on any
		// user-driven map change; setAutoLock(true) re-arms it.
		if (autoLock) {
			// With no saved zoom (a value of 0 or less), the zoom change is tagged INIT, a source
			// that does not trigger the unlock in MapChangeListener.
			if (AppSettings.mapZoomViewerInfo.get() <= 0) {
				// 没有保存的缩放级时，使用13级比例尺。
				mapController.setZoomLevel(13.01f, MapChangeSource.INIT); 
			}
			setLockMode(LockMapMode.LOCK);
		}
	}
	
	/**
	 * 地图改变监听器。
	 */
	private class MapChangeListener implements Listener.GenericListener {
		@Override
		@SuppressWarnings("unchecked")
		public void onEvent(BaseEventInfo eventInfo) {
			// The listener is a raw GenericListener, so the event is cast to MapChangeEvent here.
			handleMapChange((MapChangeEvent) eventInfo);
		}
		
		public void handleMapChange(MapChangeEvent mapChangeEvent) {
			switch (mapChangeEvent.getEvent()) {
			case START: // 非跟随或初始化引起的地图改变，取消锁定。
				// A change started by anything other than following or initialization is taken as
				// user interaction: auto-lock is turned off and the map is unlocked.
				if (!(mapChangeEvent.hasSource(MapChangeSource.FOLLOWING)
						|| mapChangeEvent.hasSource(MapChangeSource.FOLLOWING_START)
						|| mapChangeEvent.hasSource(MapChangeSource.INIT))) {
					setAutoLock(false);
					setLockMode(LockMapMode.UNLOCK);
				}
				break;
			case END:
				// Reapplies the current mode only after a following animation has fully finished,
				// which picks up state stored by updateMapState during the animation.
				if ((mapChangeEvent.hasSource(MapChangeSource.FOLLOWING)
						|| mapChangeEvent.hasSource(MapChangeSource.FOLLOWING_START))
						&& mapChangeEvent.isFinished(null)) {
					applyMapChange(getLockMode(), getLockMode(), MapChangeSource.FOLLOWING);
				}
				break;
			default:
				break;
			}
		}
	}
}
