/*
 * Draws a route's segment points as markers on the map and steps a highlighted tip through them.
 * setRouteObject must be called before showLineUI or setRoutePosition, since drawing reads its
 * segment list. showLineUI wires the back, next and list buttons, clears old markers and draws all
 * of them; back and next then move the selected index and recenter on that segment. Each selection
 * also updates the activity's list guider with the segment count and index.
 */
package com.ellaza.android.mapbarmap;

import android.view.View;

import com.ellaza.android.mapbarmap.MMarker;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.List;

public class LineViewController implements View.OnClickListener {

	private MapView mMapView;

	private MapLineOverlay mLineItemizedOverlay;
	private MapController mMapController;
	private MapUIController uiController;
	private int mPoiListPosition = 0;

	private RouteObject routeObject;
	private MapBaseActivity mapViewActivity;

	/**
	 * 路线指示
	 * 
	 */
	public LineViewController(MapBaseActivity mapViewActivity) {
		this.mapViewActivity = mapViewActivity;
		this.mMapView = mapViewActivity.getMapView();
		this.mMapController = mMapView.getController();
		this.uiController = mapViewActivity.getUiController();

		// One overlay holds all route markers for this controller's life. It is added to the map
		// once here and afterward only cleaned, not removed.
		mLineItemizedOverlay = new MapLineOverlay(uiController.getPoiIcon(),
				this);
		mMapView.getOverlays().add(mLineItemizedOverlay);
	}

	/**
	 * 显示路线
	 */
	public void showLineUI() {
		uiController.initMapLayOutUI(0);// 隐藏底部功能条

		uiController.getBtn_maps_next().setOnClickListener(this);
		uiController.getBtn_maps_back().setOnClickListener(this);
		uiController.getBtn_show_list().setOnClickListener(this);

		clearLineView();
		viewRouteLine(true, false, mPoiListPosition);
	}

	/**
	 * 清楚接线覆盖物
	 */
	public void clearLineView() {
		if (mLineItemizedOverlay != null) {
			mLineItemizedOverlay.clean();
		}
		mapViewActivity.getTipItemizedOverlay().clean();
	}

	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.btn_show_list:
			mapViewActivity.onBackPressed();
			break;
		case R.id.btn_maps_back:
			mapViewActivity.getApp().setTrackMode(false);

			// The index is not clamped here. A value that matches no segment leaves no focused
			// marker, so only the guider state changes.
			mPoiListPosition--;
			viewRouteLine(false, true, mPoiListPosition);
			// 放大地图
			updateZoom();
			break;
		case R.id.btn_maps_next:
			mapViewActivity.getApp().setTrackMode(false);

			mPoiListPosition++;
			viewRouteLine(false, true, mPoiListPosition);
			// 放大地图
			updateZoom();
			break;
		default:
			break;
		}
	}

	/**
	 * 放大地图
	 */
	private void updateZoom() {
		// Only ever zooms in: at level 12 or higher, the current zoom is kept.
		if (mMapView != null && mMapView.getZoomLevel() < 12) {

			if (mMapController != null) {
				mMapController.setZoom(12);
			}
			if (uiController != null) {
				uiController.updateZoomState();// 更新缩放按钮
			}
		}
	}

	public void setRoutePosition(int position) {
		mPoiListPosition = position;
		// Adds no markers and skips the zoom bump; it only moves the focus and the tip to the
		// given segment.
		viewRouteLine(false, false, mPoiListPosition);
	}

	private void viewRouteLine(boolean ifdraw, boolean isMoveShow, int selectedIndex) {
		MMarker focusMarker = null;
		List<RouteObject.SegInfo> vSegInfos = routeObject.getSegInfos();
		int size = vSegInfos.size();
		int action = 4;
		for (int i = 0; i < size; i++) {
			RouteObject.SegInfo segInfo = vSegInfos.get(i);
			// Segments without an action point get no marker, but their index i still counts
			// toward selectedIndex.
			if (segInfo.getActPoint() != null) {
				POIObject poi = new POIObject();
				poi.setLat(segInfo.getActPoint().y);
				poi.setLon(segInfo.getActPoint().x);
				String name = segInfo.getInfo();
				if (Utils.isStrAvail(name)) {
					poi.setName(name);
				} else {
					poi.setName(mapViewActivity.getResources().getString(R.string.geo_point));
				}
				MMarker item = new MMarker(poi);
				item.mIndex = i;
				int itemAction;
				// The first and last segments use the start and end icons and action 2, whatever
				// their own action. Middle segments keep their action, which picks the icon and
				// later the tip offset.
				if (i == 0) {// 起点

					item.setMarker(uiController.getStartIcon());
					itemAction = 2;
				} else if (i == size - 1) {// 终点

					item.setMarker(uiController.getEndIcon());
					itemAction = 2;
				} else {
					itemAction = segInfo.getAction();
					if (segInfo.getAction() == -1) {// 公交站

						item.offsetX = 4;
						item.setMarker(uiController.getBusStationIcon());
					} else if (segInfo.getAction() == 1) {// 步行
						item.offsetX = 4;
						item.offsetY = 0;
						item.setMarker(uiController.getWalkIcon());
					} else if (segInfo.getAction() == 3) {// 下车

						item.offsetX = 4;
						item.offsetY = 0;
						item.setMarker(uiController.getGetoffIcon());
					} else if (segInfo.getAction() == 0) {// 上车

						item.offsetX = 4;
						item.offsetY = 0;
						item.setMarker(uiController.getGotonIcon());
					} else {
						item.setMarker(uiController.getPoiIcon());
					}
				}
				
				item.mIsDetailTip = false;
				// Markers are added only on the first draw; later calls create fresh MMarker
				// objects just to refocus.
				if (ifdraw) {
					mLineItemizedOverlay.addOverlay(item);
				}

				if (i == selectedIndex) {
					action = itemAction;
					mLineItemizedOverlay.setFocus(item);
					focusMarker = item;
				}
			}

		}

		if (focusMarker != null) {
			POIObject curPoi = focusMarker.mPoi;
			// POI coordinates are at one tenth of E6, so they are multiplied by 10 to center the
			// map; for example, 3991500 becomes 39915000.
			GeoPoint ctrPt = new GeoPoint(curPoi.getLat() * 10, curPoi.getLon() * 10);
			MMarker curMarker = new MMarker(curPoi);

			// Actions -1, 0 and 1 shift the tip +40 x and -20 y, action 2 shifts it +20 y, and
			// action 3 shifts it -40 x and -20 y. Any other action, including the initial 4, keeps
			// the marker's own offset.
			switch (action) {
			case -1:
			case 0:
			case 1:
				curMarker.offsetX = focusMarker.offsetX + 40;
				curMarker.offsetY = focusMarker.offsetY - 20;
				break;
			case 2:
				curMarker.offsetX = focusMarker.offsetX;
				curMarker.offsetY = focusMarker.offsetY + 20;
				break;
			case 3:
				curMarker.offsetX = focusMarker.offsetX - 40;
				curMarker.offsetY = focusMarker.offsetY - 20;
				break;
			default:
				curMarker.offsetX = focusMarker.offsetX;
				curMarker.offsetY = focusMarker.offsetY;
				break;
			}
			
			curMarker.mIsDetailTip = false;
			
			mapViewActivity.showTip(curMarker);
			mMapController.animateTo(ctrPt);
		}
		mapViewActivity.updateListGuiderState(size, mPoiListPosition);
	}

	public MapController getMapController() {
		return mMapController;
	}

	public RouteObject getRouteObject() {
		return routeObject;
	}

	public void setRouteObject(RouteObject routeObject) {
		this.routeObject = routeObject;
		mLineItemizedOverlay.setRouteObj(routeObject);
	}
}
