// Stand-in for the navigation engine's RoutePointView: a plain SurfaceView that draws no route points.
package com.ellaza.navi;

import com.ellaza.mapdal.InitializationException;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class RoutePointView extends SurfaceView {
	private float mAspectRatio = 1f;
	private float mScale = 1f;

	public RoutePointView(Context context) {
		super(context);
	}

	public RoutePointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() throws InitializationException {
	}

	public void cleanup() {
	}

	public void setAspectRatio(float ratio) {
		mAspectRatio = ratio;
	}

	public void setScale(float scale) {
		mScale = scale;
	}
}
