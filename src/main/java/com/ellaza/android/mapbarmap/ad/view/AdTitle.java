/*
 * A title bar that inflates R.layout.route_title into itself from either constructor and lets
 * callers attach a click listener to its left button.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;

/** 
 * 功能：自定义广告标题栏 
 */
public class AdTitle extends MyRelativeLayout {
	public Context mContext = null;

	public AdTitle(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AdTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void addBackBtnListener(OnClickListener btnBackListener) {
		// This works only after init has added the inflated layout, which both constructors do
		// first.
		findViewById(R.id.route_btn_left).setOnClickListener(btnBackListener);
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout parameters, so addView gives it
		// this layout's defaults.
		View view = inflater.inflate(R.layout.route_title, null);
		addView(view);
	}

}
