/*
 * Shows one clickable bubble over map labels and opens the POI detail screen when it is tapped.
 * The constructor hides the bubble, wires its click handler and adds it to the map with no anchor
 * point yet. onLabel later sets its text and geographic point and makes it visible. On a click,
 * the handler compares the bubble text with the constructor title to pick between the POI passed
 * in and the label last shown.
 */
package com.ellaza.android.mapbarmap;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.POIDetailActivity;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.MapViewBase;

/**
 * 点击地图上覆盖物的监听器<br>
 * 
 */
public class OnClickOverlayListener implements MapViewBase.OnLabelListener {

	/**
	 * 图层标题文本框<br>
	 */
	private final TextView bubbleName;

	/**
	 * 图层标题布局<br>
	 */
	private final LinearLayout bubbleLayout;

	/**
	 * 地图<br>
	 */
	private final MapView mMapView;

	/**
	 * 所属Activity<br>
	 */
	private final MapBaseActivity mMapViewActivity;

	/**
	 * 构造方法，初始化图层标题的样式属性<br>
	 * 
	 * @param mMapViewAct
	 *            所属Activity<br>
	 * @param bubbleLayout
	 *            图层标题布局<br>
	 * @param pid
	 *            POI的id<br>
	 * @param title
	 *            POI的标题<br>
	 * @param type
	 *            POI的类型<br>
	 * @param geoPoint
	 *            POI的位置点<br>
	 */
	public OnClickOverlayListener(MapBaseActivity mMapViewAct,
			LinearLayout bubbleLayout, final String pid, final String title,
			final String type, final GeoPoint geoPoint) {
		mMapViewActivity = mMapViewAct;
		mMapView = mMapViewAct.getMapView();
		this.bubbleLayout = bubbleLayout;

		// 初始化先图层标题部分隐藏调
		bubbleLayout.setVisibility(View.GONE);

		// bubbleLayout must contain a TextView with id map_bubble_title, or this cast fails.
		bubbleName = (TextView) bubbleLayout
				.findViewById(R.id.map_bubble_title);

		// 图层标题的点击事件
		bubbleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到POI详情
				try {
					POIObject poi = new POIObject();
					// Text equal to the constructor title means the bubble still shows that POI,
					// so its id, type and point are used. Any other text came from onLabel, and
					// only the name and the bubble's anchor point are known.
					if (title != null
							&& title.equals(bubbleName.getText().toString())) {

						poi.setNid(pid);
						poi.setName(title);
						poi.setTypeName(type);
						// Coordinates are stored as E6 divided by 10, e.g. 116397000 becomes
						// 11639700.
						poi.setLat(geoPoint.getLatitudeE6() / 10);
						poi.setLon(geoPoint.getLongitudeE6() / 10);

					} else {
						poi.setName(bubbleName.getText().toString());
						// The point is set by onLabel; before the first label it is null, and the
						// resulting exception is caught below.
						MapView.LayoutParams geoLayoutParams = (MapView.LayoutParams) bubbleLayout
								.getLayoutParams();
						int lat = geoLayoutParams.point.getLatitudeE6() / 10;
						int lon = geoLayoutParams.point.getLongitudeE6() / 10;
						poi.setLat(lat);
						poi.setLon(lon);
					}

					Bundle bundle = new Bundle();
					// The detail screen receives the flag "yes" and the POI as a serializable
					// extra.
					bundle.putBoolean("yes", true);
					bundle.putSerializable("poi", poi);

					mMapViewActivity.goTo(mMapViewActivity,
							POIDetailActivity.class, bundle);

					// Cleared after navigation so the bubble does not stay in its selected state.
					bubbleLayout.setSelected(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 将图层标题布局添加到地图
		mMapView.addView(bubbleLayout, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 0,
				0, Gravity.CENTER));

	}

	@Override
	public void onLabel(GeoPoint point, String text, int type) {

		// Labels are ignored while MapViewActivity reports view type 3 or 2, leaving the bubble as
		// it was.
		if (3 == MapViewActivity.getViewType()
				|| 2 == MapViewActivity
						.getViewType()) {
			return;
		}

		bubbleName.setText(text);

		MapView.LayoutParams geoLayoutParams = (MapView.LayoutParams) bubbleLayout
				.getLayoutParams();
		geoLayoutParams.point = point;
		geoLayoutParams.x = 0;
		// The offset (0, -40) is applied to the label point before the layout is updated.
		geoLayoutParams.y = -40;
		mMapView.updateViewLayout(bubbleLayout, geoLayoutParams);

		bubbleLayout.setVisibility(View.VISIBLE);
	}
}
