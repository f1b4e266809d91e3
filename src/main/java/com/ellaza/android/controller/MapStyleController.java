/*
 * Switches the map between 2D, 3D and satellite display, applies colour skins and picks the action
 * style for the current page, all through one shared controller that wraps MapManager. The chosen
 * skin is kept in ManagerPrefs.mapSkin and reapplied whenever the map leaves satellite mode. The
 * 2D or 3D view is not stored but inferred from MapController's elevation. Each public setter
 * builds an AspectJ JoinPoint and hands a closure holding its arguments to AspectDispatcher, while
 * the matching static Body method holds the logic. Pointcuts are created in the static initializer
 * before any setter can run.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.prefs.ManagerPrefs;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@AspectAnnotation
public class MapStyleController {

	/** 地图样式枚举 */
	public static enum RoamingMapStyle {
		/** 二维 */
		TWO_DIMENSIONAL,
		/** 三维 */
		THREE_DIMENSIONAL,
		/** 卫星 */
		SATELLITE;
	}

	/** 地图风格枚举 */
	public static enum MapSkinStyle {
		/** 标准 */
		SKIN_STANDARD,
		/** 橘色 */
		SKIN_LIVE_ORANGE,
		/** 蓝色 */
		SKIN_MOONLIGHT_BLUE;
	}

	private MapManager mapManager;

	/**
	 * Index values that setRoamingMapStyle accepts; other values are ignored.
	 */
	private static final int ROAMING_2D = 0;
	private static final int ROAMING_3D = 1;
	private static final int ROAMING_SATELLITE = 2;

	/**
	 * Skin indices shared by the mapSkin preference, setMapSkinStyle and setRoamingMapSkinStyle.
	 */
	private static final int SKIN_STANDARD_INDEX = 0;
	private static final int SKIN_LIVE_ORANGE_INDEX = 1;
	private static final int SKIN_MOONLIGHT_BLUE_INDEX = 2;

	private MapStyleController() {
		mapManager = MapManager.getInstance();
	}

	/**
	 * Created on first access to the holder, giving one shared controller; InstanceHolder below
	 * exposes the same object.
	 */
	public static final class MapStyleInstanceHolder {
		public static final MapStyleController INSTANCE = new MapStyleController();
	}
	public static final class InstanceHolder { public static final MapStyleController INSTANCE = MapStyleInstanceHolder.INSTANCE; }

	/**
	 * @Title: 获取路况地图的状态 （二维/三维/卫星）
	 */
	public RoamingMapStyle getRoamingMapStyle() {
		RoamingMapStyle currRoamingMapStyle = RoamingMapStyle.TWO_DIMENSIONAL;
		// Satellite mode is read from MapManager. Otherwise the view is inferred from camera
		// elevation, with 80 as the threshold between the 90 set for 2D and the 0 set for 3D. For
		// example, an elevation of 60 reports THREE_DIMENSIONAL and 90 reports TWO_DIMENSIONAL.
		// With no MapController instance the result is 2D.
		if (mapManager.getRoamingMapStyle() == MapManager.RoamingMapStyle.SATELLITE_IMAGERY_AND_INFO) {
			currRoamingMapStyle = RoamingMapStyle.SATELLITE;
		} else {
			if (MapController.InstanceHolder.INSTANCE == null) {
				currRoamingMapStyle = RoamingMapStyle.TWO_DIMENSIONAL;
			} else if (MapController.InstanceHolder.INSTANCE.getElevation() < 80) {
				currRoamingMapStyle = RoamingMapStyle.THREE_DIMENSIONAL;
			} else {
				currRoamingMapStyle = RoamingMapStyle.TWO_DIMENSIONAL;
			}
		}
		return currRoamingMapStyle;
	}

	/**
	 * Static descriptions of each dispatched setter, filled once by initPointcuts and reused for
	 * every JoinPoint.
	 */
	private static JoinPoint.StaticPart setRoamingMapStylePointcut;
	private static JoinPoint.StaticPart setRoamingMapSkinStylePointcut;
	private static JoinPoint.StaticPart setMapSkinStylePointcut;
	private static JoinPoint.StaticPart resetRoamingMapStylePointcut;
	private static JoinPoint.StaticPart updateActionStylePointcut;

	private static void initPointcuts() {
		Factory factory = new Factory("MapStyleController.java", MapStyleController.class);
		setRoamingMapStylePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRoamingMapStyle", "com.ellaza.android.controller.MapStyleController", "int", "index", "", "void"), 75);
		setRoamingMapSkinStylePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRoamingMapSkinStyle", "com.ellaza.android.controller.MapStyleController", "int", "index", "", "void"), 97);
		setMapSkinStylePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMapSkinStyle", "com.ellaza.android.controller.MapStyleController", "int", "mapSkinStyle", "", "void"), 134);
		resetRoamingMapStylePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "resetRoamingMapStyle", "com.ellaza.android.controller.MapStyleController", "", "", "", "void"), 147);
		updateActionStylePointcut = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "updateActionStyle",
				"com.ellaza.android.controller.MapStyleController", "", "",
				"", "void"), 155);
	}

	static {
		// Must run before any setter, since each setter builds its JoinPoint from one of these
		// pointcuts.
		initPointcuts();
	}

	/**
	 * Leaving satellite mode works by reapplying the saved skin: setRoamingMapSkinStyle replaces
	 * MapManager's satellite style with a colour style, then the elevation picks 2D (90) or 3D
	 * (0). Choosing satellite changes only the MapManager style and keeps the elevation. If the
	 * saved skin is outside 0–2, the skin step does nothing and MapManager keeps its current
	 * style. Each known index first records an analytics event.
	 */
	static final void setRoamingMapStyleBody(MapStyleController controller, int index, JoinPoint joinPoint) {
		int mapSkin = ManagerPrefs.mapSkin.get();
		switch (index) {
		case ROAMING_2D:
			UMengAnalysis.sendEvent("map", "首页图层_2D");
			// Goes through the public dispatching setter, so this nested call also passes through
			// AspectDispatcher.
			controller.setRoamingMapSkinStyle(mapSkin);
			MapController.InstanceHolder.INSTANCE.setElevation(90.0f);
			break;
		case ROAMING_3D:
			UMengAnalysis.sendEvent("map", "首页图层_3D");
			controller.setRoamingMapSkinStyle(mapSkin);
			MapController.InstanceHolder.INSTANCE.setElevation(0.0f);
			break;
		case ROAMING_SATELLITE:
			UMengAnalysis.sendEvent("map", "首页图层_卫星");
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.SATELLITE_IMAGERY_AND_INFO);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: 设置路况地图的状态
	 * @param autonaviRoamingMapStyle
	 */
	public void setRoamingMapStyle(int autonaviRoamingMapStyle) {
		try {
			// Conversions.intObject boxes the int because both the JoinPoint and the closure's
			// argument array hold Objects; the array order matches setRoamingMapStyleBody's
			// parameters.
			JoinPoint jp = Factory.makeJP(setRoamingMapStylePointcut, this, this, Conversions.intObject(autonaviRoamingMapStyle));
			int id = 69648; // closure link flags
			Object[] _args = new Object[] { this, Conversions.intObject(autonaviRoamingMapStyle), jp };
			AspectDispatcher.getInstance().dispatch(new SetRoamingMapStyleClosure(_args).linkClosureAndJoinPoint(id));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Maps a skin index to the matching MapManager colour style; any other value leaves the map
	 * unchanged. This writes the same MapManager setting that satellite mode uses, so applying a
	 * skin also ends satellite display.
	 */
	static final void setRoamingMapSkinStyleBody(MapStyleController controller, int roamingMapSkin, JoinPoint joinPoint) {
		switch (roamingMapSkin) {
		case SKIN_STANDARD_INDEX:
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.COMMON);
			break;
		case SKIN_LIVE_ORANGE_INDEX:
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.ORANGE);
			break;
		case SKIN_MOONLIGHT_BLUE_INDEX:
			controller.mapManager.setRoamingMapStyle(MapManager.RoamingMapStyle.BLUE);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: 设置路况、卫星地图的风格
	 * @param roamingMapSkin
	 */
	public void setRoamingMapSkinStyle(int roamingMapSkin) {
		try {
			JoinPoint jp = Factory.makeJP(setRoamingMapSkinStylePointcut, this, this, Conversions.intObject(roamingMapSkin));
			int id = 69648; // closure link flags
			Object[] _args = new Object[] { this, Conversions.intObject(roamingMapSkin), jp };
			AspectDispatcher.getInstance().dispatch(new SetRoamingMapSkinStyleClosure(_args).linkClosureAndJoinPoint(id));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * @Title: 获取导航地图的风格
	 */
	public MapSkinStyle getMapSkinStyle() {
		MapSkinStyle currMapSkinStyle;
		// Reads the saved choice, not the live map, and turns any unknown stored value into
		// SKIN_STANDARD. For example, a stored 7 reports SKIN_STANDARD, even though
		// setRoamingMapSkinStyle would have ignored that value.
		switch (ManagerPrefs.mapSkin.get()) {
		case SKIN_LIVE_ORANGE_INDEX:
			currMapSkinStyle = MapSkinStyle.SKIN_LIVE_ORANGE;
			break;
		case SKIN_MOONLIGHT_BLUE_INDEX:
			currMapSkinStyle = MapSkinStyle.SKIN_MOONLIGHT_BLUE;
			break;
		case SKIN_STANDARD_INDEX:
		default:
			currMapSkinStyle = MapSkinStyle.SKIN_STANDARD;
		}
		return currMapSkinStyle;
	}

	/**
	 * The preference is always saved first. In satellite mode the new skin is therefore only
	 * remembered, and it is applied later when setRoamingMapStyle switches back to 2D or 3D.
	 */
	static final void setMapSkinStyleBody(MapStyleController controller, int mapSkinStyle, JoinPoint joinPoint) {
		ManagerPrefs.mapSkin.set(mapSkinStyle);
		// 非卫星图时才应用到路况地图
		if (!controller.isMapStyleSet()) {
			controller.setRoamingMapSkinStyle(mapSkinStyle);
		}
	}

	/**
	 * @Title: 设置地图风格
	 * @param mapSkinStyle
	 */
	public void setMapSkinStyle(int mapSkinStyle) {
		try {
			JoinPoint jp = Factory.makeJP(setMapSkinStylePointcut, this, this, Conversions.intObject(mapSkinStyle));
			int id = 69648; // closure link flags
			Object[] _args = new Object[] { this, Conversions.intObject(mapSkinStyle), jp };
			AspectDispatcher.getInstance().dispatch(new SetMapSkinStyleClosure(_args).linkClosureAndJoinPoint(id));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * @Title: 是否为卫星图模式
	 */
	public boolean isMapStyleSet() {
		// True only while MapManager shows satellite imagery; setMapSkinStyleBody checks it to
		// hold skin changes back.
		return mapManager.isSatelliteImageryAndInfo();
	}

	/**
	 * Runs setMapSkinStyle again with the stored value: the same preference is rewritten and the
	 * skin reapplied, unless satellite mode is on.
	 */
	static final void resetRoamingMapStyleBody(MapStyleController controller, JoinPoint joinPoint) {
		controller.setMapSkinStyle(ManagerPrefs.mapSkin.get());
	}

	/**
	 * @Title: 重新应用已保存的地图风格
	 */
	public void resetRoamingMapStyle() {
		try {
			JoinPoint jp = Factory.makeJP(resetRoamingMapStylePointcut, this, this);
			int id = 69648; // closure link flags
			Object[] _args = new Object[] { this, jp };
			AspectDispatcher.getInstance().dispatch(new ResetRoamingMapStyleClosure(_args).linkClosureAndJoinPoint(id));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Compares exact page classes, so any subclass of these pages falls through to ROAMING. The
	 * navi and electron-eye pages select NAVI, the route browse page selects SELECT_ROUTE, and any
	 * other page selects ROAMING. The back stack must have a current page, because getCurrent() is
	 * dereferenced directly.
	 */
	static final void updateActionStyleBody(MapStyleController controller, JoinPoint joinPoint) {
		Class<?> pageClass = BackStackManager.getInstance().getCurrent().getClass();
		if (pageClass != NaviCenterPage.class && pageClass != ElectronEyeCenterPage.class) {
			if (pageClass == RouteBrowsePage.class) {
				MapManager.getInstance().setActionMapStyle(MapManager.ActionMapStyle.SELECT_ROUTE);
			} else {
				MapManager.getInstance().setActionMapStyle(MapManager.ActionMapStyle.ROAMING);
			}
		} else {
			MapManager.getInstance().setActionMapStyle(MapManager.ActionMapStyle.NAVI);
		}
	}

	/**
	 * @Title: updateActionStyle 根据BackStackManager中的当前页面更新ActionStyle
	 */
	public void updateActionStyle() {
		try {
			JoinPoint jp = Factory.makeJP(updateActionStylePointcut, this, this);
			int id = 69648; // closure link flags
			Object[] _args = new Object[] { this, jp };
			AspectDispatcher.getInstance().dispatch(new UpdateActionStyleClosure(_args).linkClosureAndJoinPoint(id));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * The erased cast rethrows the original Throwable, checked or not, unchanged; the return type
	 * only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

}
