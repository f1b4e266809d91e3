/*
 * Inflates the ahd_tachograph layout and adds it as a child whichever constructor is used; distory
 * removes it again.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;

/**
 * 行车记录仪总体布局类
 */
public class TGView extends MyRelativeLayout {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TGView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public TGView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// The inflater comes from the application context and is given no parent, so the inflated
		// root does not take layout params from this view.
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ahd_tachograph, null);
		addView(view);
	}

	/**
	 * 清空布局
	 */
	public void distory() {
		// Removes every child, including the surface and control views TGViewEvent adds later;
		// detaching the TGSurfaceView ends its surface, which releases recorder and camera.
		removeAllViews();
	}
}
