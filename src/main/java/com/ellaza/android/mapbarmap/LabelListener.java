/*
 * Shows a clickable name bubble on the map when the map reports a label tap, and opens a POI
 * detail screen for the bubble's place when the bubble is tapped. The constructor wires the click
 * handler and adds the bubble to the map view with no point yet; onLabel then positions it and
 * makes it visible.
 */
package com.ellaza.android.mapbarmap;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.POIDetailActivity;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.MapViewBase;

/**
 * 标注信息监听
 * 
 */
public class LabelListener implements MapViewBase.OnLabelListener {
	private final MapBaseActivity mMapViewActivity;
	private final MapView mMapView;

	private final LinearLayout bubbleLayout;
	private final TextView bubbleName;

	public LabelListener(MapBaseActivity mMapViewAct,
			final LinearLayout bubbleLayout) {
		mMapViewActivity = mMapViewAct;
		mMapView = mMapViewAct.getMapView();
		this.bubbleLayout = bubbleLayout;
		bubbleName = (TextView) this.bubbleLayout
				.findViewById(R.id.map_bubble_title);

		this.bubbleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					POIObject poi = new POIObject();
					poi.setName("" + bubbleName.getText());
					MapView.LayoutParams geoLayoutParams = (MapView.LayoutParams) bubbleLayout
							.getLayoutParams();
					// E6 coordinates are divided by 10 for the POI; for example, a latitudeE6 of
					// 39915000 becomes 3991500.
					int lat = (int) geoLayoutParams.point.getLatitudeE6() / 10;
					int lon = (int) geoLayoutParams.point.getLongitudeE6() / 10;
					poi.setLat(lat);
					poi.setLon(lon);

					Bundle bundle = new Bundle();
					bundle.putBoolean("yes", true);
					bundle.putSerializable("poi", poi);
					mMapViewActivity.goTo(mMapViewActivity,
							POIDetailActivity.class, bundle);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mMapView.addView(this.bubbleLayout, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 0,
				0, Gravity.CENTER));
	}

	public void onLabel(GeoPoint geoPoint, String name, int type) {
		// Labels are ignored in view types 2 and 3, and the bubble is left as it was.
		if (MapViewActivity.getViewType() == 3
				|| MapViewActivity.getViewType() == 2) {
			return;
		}
		bubbleName.setText(name);
		MapView.LayoutParams geoLayoutParams = (MapView.LayoutParams) bubbleLayout
				.getLayoutParams();
		geoLayoutParams.point = geoPoint;
		geoLayoutParams.x = 0;
		// Offsets the bubble by -40 on y from the label point, and resets x so that earlier
		// offsets do not carry over.
		geoLayoutParams.y = -40;
		mMapView.updateViewLayout(bubbleLayout, geoLayoutParams);
		bubbleLayout.setVisibility(View.VISIBLE);
	}
}
