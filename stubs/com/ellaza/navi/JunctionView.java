// Stand-in for the navigation engine's JunctionView: a plain SurfaceView whose junction image is a placeholder, one solid dark-green shape.
package com.ellaza.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JunctionView extends SurfaceView {
	private static final int PLACEHOLDER = 0xFF2E5D4B;

	public JunctionView(Context context) {
		super(context);
		setBackgroundColor(PLACEHOLDER);
	}

	public JunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(PLACEHOLDER);
	}

	public void onDestory() {
	}
}
