package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 测试用的 Activity：只有页面层
 */
public class PageTestActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layer = new FrameLayout(this);
		layer.setId(com.ellaza.violation.R.id.main_activity_page_layer);
		setContentView(layer);
	}

	@Override
	public ViewGroup getInterlayerContainer() {
		return null;
	}
}
