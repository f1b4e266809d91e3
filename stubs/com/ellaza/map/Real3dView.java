// Stand-in for the navigation engine's Real3dView: a plain SurfaceView that shows no real-view image.
package com.ellaza.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class Real3dView extends SurfaceView {
	private final List<Real3d.Listener> mListeners = new ArrayList<Real3d.Listener>();

	public Real3dView(Context context) {
		super(context);
	}

	public Real3dView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addEventHandler(Real3d.Listener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeEventHandler(Real3d.Listener listener) {
		mListeners.remove(listener);
	}

	public void onDestory() {
		mListeners.clear();
	}
}
