/*
 * Keeps one shared record of the map-center cursor point, the user's own point and an on/off
 * operation flag, and sends a MapCursorEvent to registered listeners whenever one of them changes.
 * Each cursor change also feeds a reducer. Its callback posts work to the application handler that
 * inverse-geocodes the cursor point, stores the result and announces UPDATE_ADDRESS. getCursorPOI
 * and getLocationDescription read that stored result and fall back to the cursor coordinates and
 * the map-center label. Both point setters do nothing while the flag is false.
 */
package com.ellaza.android.mapbarmap.util.cursor;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeHelper;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeResult;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.mapbarmap.util.reducer.FrequencyReducerListener;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.maps.MapController;
import com.ellaza.mapdal.NdsPoint;

/** 
 * 中心点助手<BR>
 * <P><STRONG>类具体说明</STRONG></P> 
 * <UL> 
 * <LI> 中心点</LI> 
 */
public class MapCursorHelper {

	/**
	 * Built when the class loads; getInstance always returns this same object.
	 */
	private static MapCursorHelper instance = new MapCursorHelper();

	private WeakSimpleListeners<MapCursorEvent> listeners = new WeakSimpleListeners<MapCursorEvent>();
	
	/**
	 * Starts true, so the point setters work before anyone calls setOperation.
	 */
	private boolean operation = true;
	/**
	 * Both points are updated in place and never replaced, so references handed out by the getters
	 * keep seeing later values.
	 */
	private NdsPoint cursorPoint = new NdsPoint();
	private NdsPoint myPoint = new NdsPoint();

	/**
	 * Stays null until the first query has run; both readers below fall back to the map-center
	 * label when it is null.
	 */
	private InverseGeocodeResult inverseGeocodeResult = null;

	private LastFrequencyReducer reducer = new LastFrequencyReducer(500,
			new FrequencyReducerListener() {
				@Override
				public void onLowFrequency() {
					NaviApplication.getHandler().post(new Runnable() {
						public void run() {
							// Reads cursorPoint when the Runnable runs rather than when it was
							// scheduled, so the query uses the latest cursor position.
							inverseGeocodeResult = InverseGeocodeHelper
									.query(cursorPoint.toPoint());
							listeners.conveyEvent(MapCursorEvent.UPDATE_ADDRESS);
						}
					});

				}
			});

	/** 
	 * <P><STRONG>枚举说明</STRONG></P> 
	 * <UL> 
	 * <LI> 中心点事件</LI> 
	 */
	public static enum MapCursorEvent {
		/** 更新中心点 */
		UPDATE_CURSOR_POINT, 
		/** 更新我的位置点 */
		UPDATE_MY_POINT, 
		/** 更新操作状态 */
		UPDATE_OPERATION, 
		/** 更新中心点地址 */
		UPDATE_ADDRESS
	}

	public static MapCursorHelper getInstance() {
		return instance;
	}

	public void add(Listener.SimpleListener<MapCursorEvent> l) {
		this.listeners.add(l);
	}

	public POIObject getCursorPOI() {
		POIObject result = null;
		// The geocode result may itself give no POI, so the null check below covers both cases.
		if (inverseGeocodeResult != null) {
			result = inverseGeocodeResult.toPOI();
		}
		/*
		 * 空的情况下仅仅需要配置坐标
		 */
		if (result == null) {
			result = new POIObject();
			result.setPoint(this.cursorPoint.toPoint());
		}
		/*
		 * 名称为空的情况下使用“地图中心点”
		 */
		String poiName = result.getName();
		// An unnamed result, or the bare coordinate POI built above, gets the map-center label as
		// its name.
		if (StringUtil.isNull(poiName)) {
			result.setName(NaviApplication.getInstance().getString(
					R.string.map_center_point));
		}
		return result;
	}

	/**
	 * The address description of center-point, or the default center-point label.
	 * 
	 * @return
	 */
	public String getLocationDescription() {
		String result = NaviApplication.getInstance().getString(
				R.string.map_center_point);
		// The label is kept unless the stored result gives a non-empty description.
		if (inverseGeocodeResult != null) {
			String locationDescription = inverseGeocodeResult.toLocationDescription();
			if (!StringUtil.isNull(locationDescription)) {
				result = locationDescription;
			}
		}
		return result;
	}
	
	/*
	 * =====================================================================
	 * CURSOR POINT
	 * =====================================================================
	 */

	public NdsPoint getCursorPoint() {
		return this.cursorPoint;
	}

	public void setCursorPoint(NdsPoint p) {
		if (isOperation()) {
			// An unchanged position returns early: no reducer call and no event.
			if (!this.cursorPoint.equals(p.x, p.y)) {
				this.cursorPoint.set(p.x, p.y);
				// The reducer is fed before listeners are told, so the address lookup is scheduled
				// for every real change.
				this.reducer.highFrequency(); // 调用最低频率处理工具
				this.listeners.conveyEvent(MapCursorEvent.UPDATE_CURSOR_POINT);
			}
		}
	}

	/*
	 * =====================================================================
	 * MY POINT
	 * =====================================================================
	 */

	public NdsPoint getMyPoint() {
		return this.myPoint;
	}

	public void setMyPoint(NdsPoint p) {
		if (isOperation()) {
			// Only the cursor point feeds the reducer, so moving my point never triggers an
			// address lookup.
			if (!this.myPoint.equals(p.x, p.y)) {
				this.myPoint.set(p.x, p.y);
				this.listeners.conveyEvent(MapCursorEvent.UPDATE_MY_POINT);
			}
		}
	}

	public boolean isOperation() {
		return this.operation;
	}

	/**
	 * Controls whether show the map-center or not.
	 * 
	 * @param show
	 */
	public void setOperation(boolean show) {
		// Setting the same value again sends no event and does not re-read the map center.
		if (this.operation != show) {
			this.operation = show;
			// Listeners see the new flag first. The re-read below then fires UPDATE_CURSOR_POINT
			// only when switching on and the center differs, because setCursorPoint ignores input
			// while the flag is false.
			this.listeners.conveyEvent(MapCursorEvent.UPDATE_OPERATION);
			/*
			 * 将地图中心点位配置给中心点层
			 */
			MapController mapController = FrameHelper.getMapController();
			if (mapController != null) {
				setCursorPoint(mapController.getWorldCenterNds());
			}
		}
	}
}
