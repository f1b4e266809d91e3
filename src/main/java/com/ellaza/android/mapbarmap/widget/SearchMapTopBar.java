/*
 * Search-results top bar that shows the search keyword as a tappable title, with a back button and
 * a labelled right button. It hides or shows itself in response to navigation view events. The
 * views are built and the bar is registered with NaviManager only in the two-argument constructor.
 * Taps are translated into SUPERTOPBUTTONID values for a SimpleTopBarClickListener.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;

public class SearchMapTopBar extends SuperTopBar  implements NaviViewEvents{

	SimpleTopBarClickListener mListener = null;
	private TextView mTitle = null ; 
	private RelativeLayout simple_RightBtn = null;

	public SearchMapTopBar(Context context) {
		super(context);
	}

	public SearchMapTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Only this constructor, the one used for XML inflation, builds the bar's content and
		// registers it for events; the other two just call super.
		this.mContext = context;
		linflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refresh();
		// Registers this bar with NaviManager as a NaviViewEvents receiver once the views exist,
		// so onNaviViewChangeEvent can show or hide it.
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}

	public SearchMapTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initListener(){
		// Each view is optional; an id missing from the inflated layout leaves its field null, and
		// setTitleText then throws.
		if(findViewById(R.id.wg_super_back) != null){
			findViewById(R.id.wg_super_back).setOnClickListener(this);
		}
		if(findViewById(R.id.wg_simple_tobar_edit) != null){
			mTitle = (TextView)findViewById(R.id.wg_simple_tobar_edit);
			mTitle.setOnClickListener(this);
		}
		if(findViewById(R.id.wg_super_right_btn1) != null){
			simple_RightBtn = (RelativeLayout)findViewById(R.id.wg_super_right_btn1);
			simple_RightBtn.setOnClickListener(this);
		}
	}
	/****
	 * 初始化构造View
	 * **/
	private void refresh(){
		View view = linflater.inflate(R.layout.ui8_simple_edit_topbar,null);
		addSubView(view,false);
		setSuperRightBtnVisibility(VISIBLE);
		// The right button shows only its text label, with the down arrow and point indicators
		// hidden.
		setRightBtnDownVisibility(GONE); 
		setRightBtnPointVisibility(GONE);
		setRightBtnText("列表");
		initListener();
	}
	
	public void setOnClickListener(SimpleTopBarClickListener aListener){
		this.mListener = aListener;
	}
	
	public void setTitleText(String text){
		this.mTitle.setText(text);
	}
	/** 
	 *  TopBar按钮监听回调
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */ 
	@Override
	public void onClick(View v) {
		// Taps are dropped silently until a listener is set.
		if(null != mListener){
			switch (v.getId()) {
			case R.id.wg_simple_tobar_edit:
				mListener.onClick(SUPERTOPBUTTONID.SEARCH_MAP_TEXT_CLICK);
				break;
			case R.id.wg_super_back:
				mListener.onClick(SUPERTOPBUTTONID.SUPER_L_LEFT);
				break;
			case R.id.wg_super_right_btn1:
				mListener.onClick(SUPERTOPBUTTONID.SUPER_RIGHT);
				break;
			}
		}
	}
	
	/**
	 * NaviViewEvents 接口ID
	 */
	@Override
	public void onNaviViewChangeEvent(int eventType, Object data) {
		switch(eventType)
		{
		// No break, so this event falls through to the next case; both it and event 4 just hide
		// the bar.
		case 1311251039:
			setVisibility(View.GONE);
		case 4:
			setVisibility(View.GONE);
			break;
		case 35:
			// Event 35 also clears the shared MapViewEvent.bAutoVoice_back flag before hiding.
			MapViewEvent.bAutoVoice_back=false;
			setVisibility(View.GONE);
			break;
		case 37:
			setVisibility(View.VISIBLE);
			// Event 37 shows the bar again with the current NaviApplication.msearchkey as its
			// title; other event types are ignored.
			setTitleText(NaviApplication.msearchkey);
			break;
		}
	}
}
