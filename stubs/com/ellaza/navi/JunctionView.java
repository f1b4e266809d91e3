// Stand-in for the navigation engine's JunctionView: a plain SurfaceView that shows no junction image.
package com.ellaza.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JunctionView extends SurfaceView {
	public JunctionView(Context context) {
		super(context);
	}

	public JunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onDestory() {
	}
}
