/*
 * A SuperTopBar variant that fills the base bar's sub layout with the star-map layout and forwards
 * back and GPS taps to a SimpleTopBarClickListener as SUPERTOPBUTTONID values. Only the XML
 * constructor adds this content and looks up its views. The other two constructors leave only the
 * base bar, so the title and GPS setters need the XML constructor.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

/**
 * 我的足迹
 * */
public class StarMapTopBar extends SuperTopBar {
	SimpleTopBarClickListener mListener = null;
	private ImageButton gpsBtn = null;	
	private TextView gps_title1 = null;
	private TextView gps_title2 = null;
	private RelativeLayout simple_RightBtn = null;
	
	public StarMapTopBar(Context context) {
		super(context);
	}

	public StarMapTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StarMapTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        // Repeats the context and inflater assignments the base constructor already made, then
        // adds the star-map content.
        mContext = context;
        linflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refresh();
	}
	
	private void initListener() {
		// Each view is bound only if it is found. The right button gets this bar as its listener,
		// but its id matches no case in onClick.
		if (findViewById(R.id.wg_super_back) != null) {
			findViewById(R.id.wg_super_back).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_top_gps_btn) != null) {
			gpsBtn = (ImageButton) findViewById(R.id.wg_top_gps_btn);
			gpsBtn.setOnClickListener(this);
		}
		if (findViewById(R.id.wg_top_gps_title1) != null) {
			gps_title1 = (TextView) findViewById(R.id.wg_top_gps_title1);
		}
		if (findViewById(R.id.wg_top_gps_title2) != null) {
			gps_title2 = (TextView) findViewById(R.id.wg_top_gps_title2);
		}
		if (findViewById(R.id.wg_super_right_btn1) != null) {
			simple_RightBtn = (RelativeLayout) findViewById(R.id.wg_super_right_btn1);
			simple_RightBtn.setOnClickListener(this);
		}
	}
    

	/**
	 * 加载子布局并绑定点击事件
	 * 
	 */
	private void refresh() {
		addSubView(R.layout.ui8_star_map_topbar, false);
		initListener();
	}
	/**
	 * 设置topbar点击事件
	 * */
	public void setOnClickListener(SimpleTopBarClickListener aListener) {
		// Overloads View.setOnClickListener rather than overriding it, so the child buttons keep
		// this bar as their View listener.
		mListener = aListener;
	}
	/**
	 * 设置title 文本
	 * */
	public void setTitleText(String text) {
		// Needs gps_title1 to have been found by initListener.
		gps_title1.setText(text);
	}
	
	/**
	 * 设置title 2文本
	 * */
	public void setTitleTwoText(String text) {
		gps_title2.setText(text);
	}
	
	/**
	 * 设置GPS 按钮背景
	 * @param id 背景资源id
	 * */
	public void setGPSBtnBackground(int id) {
		gpsBtn.setBackgroundResource(id);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are dropped.
		if (mListener != null) {
			switch(v.getId()) {
			case R.id.wg_super_back:
				mListener.onClick(SUPERTOPBUTTONID.SUPER_L_LEFT);
				break;
			case R.id.wg_top_gps_btn:
				mListener.onClick(SUPERTOPBUTTONID.GPS_BTN);
				break;
				
			}
		}
	}

}
