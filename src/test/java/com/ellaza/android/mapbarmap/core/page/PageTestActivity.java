/*
 * Minimal activity for page tests. Its content is a FrameLayout root holding a page layer, with a
 * popup layer added after it so it sits above the pages. Both layers carry the main_activity layer
 * ids from the violation R class. getInterlayerContainer returns null, so these tests have no
 * interlayer.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 测试用的 Activity：页面层与弹出层
 */
public class PageTestActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, as Activity requires, before the content view is set.
		super.onCreate(savedInstanceState);
		FrameLayout layer = new FrameLayout(this);
		layer.setId(com.ellaza.violation.R.id.main_activity_page_layer);
		FrameLayout root = new FrameLayout(this);
		root.addView(layer);
		FrameLayout popupLayer = new FrameLayout(this);
		popupLayer.setId(com.ellaza.violation.R.id.main_activity_popup_layer);
		root.addView(popupLayer);
		setContentView(root);
	}

	@Override
	public ViewGroup getInterlayerContainer() {
		return null;
	}
}
