/*
 * Shows one POI at a time as a marker with its callout bubble open, and turns taps on that bubble
 * into navigation actions. addOverlay removes the previous marker through clean, adds and selects
 * the new annotation, and can move the map to it. onAnnotationClicked maps the tapped area to an
 * action: the icon recenters, the left button opens nearby search, the right button opens routing
 * or starts navigation, and the bubble opens a station or detail page. The bubble POI is shared
 * through NaviApplication. clean resets it to null, and onAnnotationClicked overwrites it with the
 * POI resolved for the tapped annotation.
 */
package com.ellaza.android.mapbarmap.map;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.overlay.GLAnnotIconInfo;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.map.Annotation;

import java.util.List;

public class OverlayBubble{
	
	private Context context;
	private MapController mMapcController;
	private MMarker mMarker;
	/**
	 * Set by canClean and read by the next click whose area matches none of the buttons or the
	 * bubble. That click removes the marker and clears the flag.
	 */
	private boolean mCanClean;
	/**
	 * The last clicked annotation, kept so that cleanAnnot can close its callout later.
	 */
	private Annotation mAnnotation;

	public OverlayBubble(Context context, MapController mMapcController) {
		this.context = context;
		this.mMapcController = mMapcController;
	}

	public void addOverlay(MMarker overlay) {
		addOverlay(overlay, true);
	}

	public void addOverlay(MMarker overlay, boolean isAnimateTo) {
		if (overlay == null) {
			return;
		}
		NaviManager.getNaviManager().getNaviController().doLockMap(false);
		// Only one bubble marker exists at a time. clean also clears the application's bubble POI,
		// so callers that need it must set it after this call.
		clean();
		// Detail markers get fixed left and right button ids. The right id depends on whether the
		// POI is the user's own location.
		if (overlay.mIsDetailTip) {
			overlay.setMMarkerIDLeft(101);
			if (POIObject.isMyLocation(overlay.mPoi)) {
				overlay.setMMarkerIDRight(2104);
			} else {
				overlay.setMMarkerIDRight(102);
			}
		}
		mMapcController.addAnnotation(overlay.getAnnot());
		overlay.getAnnot().setSelected(true);
		overlay.getAnnot().showCallout(true);// 显示泡泡
		mMarker = overlay;

		setGetPointPoi(overlay.mPoi,overlay.offsetY, isAnimateTo);
	}



	public void canClean() {
		mCanClean = true;
	}

	public void clean() {
		if (mMarker != null) {
			mMapcController.removeAnnotation(mMarker.getAnnot());
		}
		mMarker = null;
		((NaviApplication) context.getApplicationContext()).setBubblePoi(null);
	}

	private void setGetPointPoi(MPoiObject poiOri, int h, boolean isAnimateTo) {
		// The cast requires the marker's POI to be a POIObject. The map point is built with
		// longitude as x and latitude as y.
		POIObject poi = (POIObject) poiOri;

		if (isAnimateTo) {
			Point ctrPt = new Point(poi.getLon(), poi.getLat());
			NaviManager.getNaviManager().animateTo(ctrPt);
		}

		// The user's own location puts the cursor in the centre. Any other POI resets the cursor
		// instead.
		if (POIObject.isMyLocation(POIObject.valueOf(poiOri))) {
			NaviManager.getNaviManager().cursorInCenter();
		} else {
			NaviManager.getNaviManager().reSetCursor();
		}
	}

	public void onTap(Point p) {
	}

	public void onPoiSelected(String name, int x, int y) {
		// x becomes the longitude and y the latitude, matching how points are built in
		// setGetPointPoi.
		POIObject poi = new POIObject();
		poi.setLat(y);
		poi.setLon(x);
		poi.setName(name);
		
		GLAnnotIconInfo nIconInfo = new GLAnnotIconInfo();
		nIconInfo.iconId = 1101;
		MMarker m = new MMarker(poi, nIconInfo);
		m.mIsDetailTip = true;
		m.setMMarkerIDLeft(101);
		m.setMMarkerIDRight(102);

		// addOverlay calls clean, which clears the application's bubble POI, so setBubblePoi must
		// come after it.
		addOverlay(m);
		((NaviApplication) this.context.getApplicationContext())
				.setBubblePoi(poi);
	}

	public void onAnnotationClicked(Annotation annot, int area) {
		this.mAnnotation = annot;
		boolean isClickNearIcon = false;
		boolean isClickRouteIcon = false;
		boolean inTheTip = false;
		// Areas 1 to 4 each set at most one flag. Area 1 and unknown areas set none, so they can
		// reach the mCanClean branch.
		switch (area) {
		case 1:
			// 点击图标
			mMapcController.animateTo(annot.getPosition());
			break;
		case 2:
			// 点击左侧按钮
			isClickNearIcon = true;
			break;
		case 3:
			// 点击泡泡
			inTheTip = true;
			break;
		case 4:
			// 点击右侧按钮
			isClickRouteIcon = true;
			break;
		default:
			break;
		}

		// The resolved POI is stored back on the application first, so poiObject below is exactly
		// the result of getPoiInfo.
		POIObject poi = getPoiInfo(annot,
				((NaviApplication) context.getApplicationContext())
						.getBubblePoi());
		((NaviApplication) context.getApplicationContext()).setBubblePoi(poi);
		ViewPara vp = new ViewPara();
		final POIObject poiObject = ((NaviApplication) context
				.getApplicationContext()).getBubblePoi();
		if (isClickNearIcon) {
			vp.setActionType(0x40000002);
			vp.setObj(poiObject);
			// For the user's own location, nearby search uses the application's current-position
			// POI instead of the bubble POI.
			if (poiObject != null && poiObject.getName() != null
					&& POIObject.isMyLocation(poiObject)) {
				POIObject temPoint = ((NaviApplication) context
						.getApplicationContext()).getMyPosPoi();
				vp.setObj(temPoint);
			} else {
				vp.setObj(poiObject);
			}

			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp, NearbyAction.class);
		} else if (isClickRouteIcon) {
			// The user's own location opens routing with action type 0. Any other POI is sent to
			// MapAction as a one-element array, track mode is turned off, and an analytics event
			// is logged.
			if (POIObject.isMyLocation(poiObject)) {
				vp.actionType = 0;
				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(vp, RouteAction.class);
			} else {
				vp.setActionType(0x400003E9);
				vp.arg1 = 1002;
				vp.setObj(new POIObject[] { poiObject });
				vp.arg2=3001;
				NaviManager.getNaviManager().getMapViewEvent()
						.sendAction(vp, MapAction.class);

				((NaviApplication) context.getApplicationContext())
						.setTrackMode(false);
				MapNaviAnalysis.onEvent(context, "navi_event",
						"地图上单击，长按，在poi气泡-开始导航");
			}
		} else if (inTheTip) {
			// Stations are checked first and return early, so they never reach the detail page
			// below.
			if (poiObject != null && poiObject.isStation()) {
				vp.setObj(poiObject);
				vp.setActionType(0x40000015);
				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(vp, OptionAction.class);
				return;
			}

			// 没有标记或标记带详情提示时进入详情页
			if (mMarker == null || mMarker.mIsDetailTip) {
				if (poiObject != null) {
					vp.setActionType(0x40000016);// 点击泡泡跳转至详情页
					vp.setObj(poiObject);
					NaviManager.getNaviManager().getMapViewEvent()
							.sendActionAndPushHistory(vp, OptionAction.class);
					MapNaviAnalysis.onEvent(context, "navi_event", "地图选点进入详情");
				}
			}
		} else if (mCanClean) {
			// Reached on an icon tap or an unknown area after canClean. The marker is removed and
			// the flag is reset, so this happens once per canClean.
			clean();
			mCanClean = false;
		}
	}

	public void cleanAnnot() {
		if(mAnnotation != null){
			mAnnotation.showCallout(false);
			mAnnotation = null;
		}
	}

	private POIObject getPoiInfo(Annotation annot, POIObject bubblePoi) {
		// If the shared POI list is non-empty, returns the first POI whose name and exact
		// coordinates match the annotation, or else bubblePoi (or a new POIObject when that is
		// null). If the list is empty, the annotation's position and its non-empty title and
		// subtitle are written into bubblePoi itself. For example, a title "A" at (10, 20) sets
		// lon 10 and lat 20 on that shared object.
		POIObject poi = bubblePoi;
		if (poi == null)
			poi = new POIObject();
		List<POIObject> mList = NaviManager.getNaviManager().getPoiListData();
		if (mList != null && mList.size() > 0) {
			for (POIObject mPoi : mList) {
				if (annot.getTitle() != null && annot.getTitle().equals(mPoi.getName())
						&& annot.getPosition().y == mPoi.getLat()
						&& annot.getPosition().x == mPoi.getLon()) {
					poi = mPoi;
					break;
				}
			}
		} else {
			poi.setLat(annot.getPosition().y);
			poi.setLon(annot.getPosition().x);
			if (annot.getTitle() != null && !annot.getTitle().equals(""))
				poi.setName(annot.getTitle());
			if (annot.getSubtitle() != null && !annot.getSubtitle().equals(""))
				poi.setAddress(annot.getSubtitle());

		}
		return poi;
	}
}
