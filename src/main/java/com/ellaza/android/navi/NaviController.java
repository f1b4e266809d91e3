/*
 * Keeps no state beyond three references fixed at construction, and most methods forward one call
 * unchanged. The exceptions are setMapOperationType, which updates the UI controller before the
 * engine controller; zoomIn and zoomOut, which compute a bounded level here; and the two
 * static-style helpers that call MUtil and WorldManager directly. The UI controller is built
 * around the same engine controller this class forwards to.
 */
package com.ellaza.android.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.view.Display;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.framework.navi.MNaviController;
import com.ellaza.android.framework.navi.MUtil;
import com.ellaza.android.framework.navi.ui.MNaviUiController;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

/**
 * 导航控制：界面使用的统一入口。路线、引导与模拟导航交给 MNaviController，
 * 车标、箭头与地图跟随交给 MNaviUiController，地图中心与比例尺交给地图控制器。
 */
public class NaviController {

	/** 是否以老的 License 鉴权模式工作 */
	public static boolean isOldInit = false;

	/**
	 * Used only for its map controller, in the centre and zoom methods.
	 */
	private final NaviMapView mapView;

	private final MNaviController navi;

	private final MNaviUiController ui;

	NaviController(Context context, NaviMapView mapView) {
		this.mapView = mapView;
		// The engine controller comes from getInstance with this context and map view.
		navi = MNaviController.getInstance(context, mapView);
		// Created after navi, because it takes that engine controller as an argument.
		ui = new MNaviUiController(mapView, navi);
	}

	/**
	 * Package-private, so only code in this package reaches the UI controller directly.
	 */
	MNaviUiController getUiController() {
		return ui;
	}

	/**
	 * 两点连线的方向角，见 MUtil.toAngle
	 */
	public static float toAngle(int ox, int oy, int tx, int ty) {
		return MUtil.toAngle(ox, oy, tx, ty);
	}

	public int init(String initPath, String routeFileName, String voiceDir, Display dd, String imei, String branch) {
		// Returns the engine controller's int result unchanged.
		return navi.init(initPath, routeFileName, voiceDir, dd, imei, branch);
	}

	public void reloadDestroy() {
		navi.reloadDestroy();
	}

	public void destroy() {
		navi.destroy();
	}

	public String setNavigationListener(NavigationListener listener) {
		return navi.setNavigationListener(listener);
	}

	public void setEngineType(int engineType) {
		navi.setEngineType(engineType);
	}

	public void playText(String msg) {
		navi.playText(msg);
	}

	public void playCurrent() {
		navi.playCurrent();
	}

	public void setPlayRoad(boolean isPlay) {
		navi.setPlayRoad(isPlay);
	}

	public void enableSound(boolean enable) {
		navi.enableSound(enable);
	}

	public void enableNoRoutePlay(boolean enable) {
		navi.enableNoRoutePlay(enable);
	}

	public void setSpeakMode(int mode) {
		navi.setSpeakMode(mode);
	}

	public void onLocationChanged(Location loc, boolean cellLoc) {
		navi.onLocationChanged(loc, cellLoc);
	}

	public MRouteInfo getRouteInfo() {
		return navi.getRouteInfo();
	}

	public MRouteInfo[] getRouteInfos() {
		return navi.getRouteInfos();
	}

	public MRouteInfo getWalkRouteInfo() {
		return navi.getWalkRouteInfo();
	}

	public void setWalkRouteInfo(MRouteInfo walkRouteInfo) {
		navi.setWalkRouteInfo(walkRouteInfo);
	}

	public boolean isRouteExist() {
		return navi.isRouteExist();
	}

	public void removeRouteInfo(boolean isDelFile) {
		navi.removeRouteInfo(isDelFile);
	}

	/** 清除路线并删除保存的路线文件 */
	public void removeRouteInfo() {
		// Same as passing true: the saved route file is deleted along with the route.
		removeRouteInfo(true);
	}

	public boolean isRealNaving() {
		return navi.isRealNaving();
	}

	public boolean isStartRouting() {
		return navi.isStartRouting();
	}

	public void setOrigPoint(MPoiObject poi) {
		navi.setOrigPoint(poi);
	}

	public void setLastOrigPoint(MPoiObject lastPoint, boolean isSetToDefaultOriginal) {
		navi.setLastOrigPoint(lastPoint, isSetToDefaultOriginal);
	}

	public void setDestPoint(MPoiObject poi) {
		navi.setDestPoint(poi);
	}

	public void setWayPoint(int index, MPoiObject poi) {
		navi.setWayPoint(index, poi);
	}

	public int getWayPointNumber() {
		return navi.getWayPointNumber();
	}

	public void removeAllWayPoint() {
		navi.removeAllWayPoint();
	}

	public void startRoute(int routeType) {
		navi.startRoute(routeType);
	}

	public void noPlayStartRoute(int routeType) {
		navi.noPlayStartRoute(routeType);
	}

	public void cancelRouting() {
		navi.cancelRouting();
	}

	public void startSimulation() {
		navi.startSimulation();
	}

	public void pauseSimulation() {
		navi.pauseSimulation();
	}

	public void rePlaySimulation() {
		navi.rePlaySimulation();
	}

	public void stopSimulation() {
		navi.stopSimulation();
	}

	public boolean isSimulating() {
		return navi.isSimulating();
	}

	public boolean isPauseSimulation() {
		return navi.isPauseSimulation();
	}

	public int getMapOperationType() {
		return ui.getMapOperationType();
	}

	/**
	 * 地图操作方式（0 跟随车标，1 浏览）
	 */
	public void setMapOperationType(int type) {
		// Both controllers get the same value, the UI one first.
		ui.setMapOperationType(type);
		navi.setMapOperationType(type);
	}

	public void setNaviType(int naviType) {
		ui.setNaviType(naviType);
	}

	public int getNaviType() {
		return ui.getNaviType();
	}

	/**
	 * 地图是否跟随车标
	 */
	public void doLockMap(boolean isLock) {
		ui.doLockMap(isLock);
	}

	public void setCarImage(boolean pseudo) {
		ui.setCarImage(pseudo);
	}

	public Point getCarPoint() {
		return ui.getCarPoint();
	}

	/**
	 * 车标方向，度
	 */
	public void setRotate(float angle) {
		// The cast truncates toward zero: 45.9 becomes 45 and -0.5 becomes 0.
		ui.setCarRotate((int) angle);
	}

	/**
	 * 在第 position 个转向处显示箭头
	 */
	public void showArrow(int position) {
		ui.setArrow(position);
	}

	/**
	 * 地图中心移到 point（十万分之一度）
	 */
	public void setCenter(Point point) {
		// The point goes to the controller as given, with no unit conversion here.
		mapView.getController().setMapCenter(point);
	}

	public void zoomTo(float zoomLevel) {
		mapView.getController().zoomTo(zoomLevel);
	}

	public String getEngineVersion() {
		return navi.getEngineVersion();
	}

	public boolean isEnableSound() {
		return navi.isEnableSound();
	}

	public boolean isPlaying() {
		return navi.isPlaying();
	}

	public void playStop() {
		navi.playStop();
	}

	public void enableTMCVoice(boolean enable) {
		navi.enableTMCVoice(enable);
	}

	public void enableTrafficMode(boolean enable) {
		navi.enableTrafficMode(enable);
	}

	public TTSRoleDescription[] getTTSRoleDescription() {
		return navi.getTTSRoleDescription();
	}

	public TTSRoleDescription getTTStRole() {
		return navi.getTTStRole();
	}

	public void setTTSRole(TTSRoleDescription role) {
		navi.setTTSRole(role);
	}

	public void resetTTSRole() {
		navi.resetTTSRole();
	}

	public boolean isWalkRouteExist() {
		return navi.isWalkRouteExist();
	}

	public boolean isCurrentRouteHasToll() {
		return navi.isCurrentRouteHasToll();
	}

	public void takeRoute(int index) {
		navi.takeRoute(index);
	}

	public void selectRoad(int index) {
		navi.selectRoad(index);
	}

	public void initRoute() {
		navi.initRoute();
	}

	public String getSaveRouteEndName() {
		return navi.getSaveRouteEndName();
	}

	/**
	 * 保存的路线文件（路线只保存在一个文件中，离线与在线引擎共用）
	 */
	public String getOfflineFile() {
		// Both file getters return the same file name from the engine controller.
		return navi.getRouteFileName();
	}

	public String getOnlineFile() {
		return navi.getRouteFileName();
	}

	public MPoiObject getOrigPoint() {
		return navi.getOrigPoint();
	}

	public MPoiObject getLastOrigPoint() {
		return navi.getLastOrigPoint();
	}

	public void saveLastOrigPoint() {
		navi.saveLastOrigPoint();
	}

	public boolean removeWayPoint(int index) {
		return navi.removeWayPoint(index);
	}

	public void addAvoidRoadType(int type) {
		navi.addAvoidRoadType(type);
	}

	public void removeAvoidRoadType(int type) {
		navi.removeAvoidRoadType(type);
	}

	public void removeAllAvoidRoadType() {
		// Calls the no-argument removeAvoidRoadType, not the single-type overload above it.
		navi.removeAvoidRoadType();
	}

	public boolean isAvoidRoadType(int type) {
		return navi.isAvoidRoadType(type);
	}

	public void setSimulationSpeed(float speed) {
		navi.setSimulationSpeed(speed);
	}

	public void resizeExpandView(int width, int height) {
		navi.resizeExpandView(width, height);
	}

	public boolean isLockMap() {
		return ui.isLockMap();
	}

	public void enableRouteNightMode(boolean b) {
		ui.enableRouteNightMode(b);
	}

	public boolean isRouteNightMode() {
		return ui.isRouteNightMode();
	}

	/**
	 * 放大一级（不超过最大级别）
	 */
	public void zoomIn() {
		MapController c = mapView.getController();
		// Capped at the controller's maximum: a level of 17.5 with a maximum of 18 goes to 18, not
		// 18.5.
		c.zoomTo(Math.min(c.getZoomLevel() + 1, c.getMaxZoomLevel()));
	}

	/**
	 * 缩小一级
	 */
	public void zoomOut() {
		MapController c = mapView.getController();
		// Floored at 0: a level of 0.5 goes to 0.
		c.zoomTo(Math.max(c.getZoomLevel() - 1, 0));
	}

	/**
	 * 点（十万分之一度）所在的城市名称，取自引擎的行政区划（市级）
	 */
	public String getCityByPoint(Point point) {
		// Passes the point straight to WorldManager with level argument 2.
		return WorldManager.getInstance().getCompleteRegionName(point, 2);
	}
}
