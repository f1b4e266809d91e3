/*
 * Builds and positions a popup panel of map options beside a full-screen map, and relays its taps
 * to a single NineGridClickListener. The constructor inflates the layout once and wires every
 * control. Callers then set the listener, sync the toggle states and city text, and call show.
 * show configures the popup in preShow and places it next to the anchor view according to the
 * current orientation. Plain taps arrive through onClick and become CLICKTYPE values, while the
 * two toggles report their new state through onNineGridCheckedChange.
 */
package com.ellaza.android.mapbarmap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.Utility;

/**
 * 为全屏地图弹出的九宫格浮动框，
 * 使用方法：
 * 在需要浮动框的地方调用   NineGridWindow NineGridWindow= new NineGridWindow(view); 
 * 并导入com.mapbar.android.mapbarmap.widget.NineGridWindow;
 */

public class NineGridWindow extends PopupWindow implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	protected final LayoutInflater linflater;
	protected final Context pContext;
	protected final WindowManager windowManager;
	protected final TextView cityTxt, hightText, limitText, stopText;
	protected NineGridClickListener nineListener;
	/**
	 * The panel is inflated once and reused as the content view on every show; anchorView is the
	 * view the popup is positioned against.
	 */
	protected final View popupLayout,anchorView;

	public NineGridWindow(View anchor) {
		super(anchor);
		anchorView = anchor; 
		// Taken from the anchor, so the Activity cast in show requires the anchor to belong to an
		// Activity.
		pContext = anchor.getContext();
		windowManager = (WindowManager) pContext
				.getSystemService(android.content.Context.WINDOW_SERVICE);
		linflater = (LayoutInflater) pContext.getApplicationContext()
				.getSystemService(
						android.content.Context.LAYOUT_INFLATER_SERVICE);
		popupLayout = linflater.inflate(R.layout.ui8_wg_popupwindow_layout,
				null);
		cityTxt = (TextView) popupLayout.findViewById(R.id.ninegrid_city);
		hightText = (TextView) popupLayout
				.findViewById(R.id.ui8_popupwindow_hight); // 高清
		limitText = (TextView) popupLayout
				.findViewById(R.id.ui8_popupwindow_limit); // 限行
		stopText = (TextView) popupLayout
				.findViewById(R.id.ui8_popupwindow_stop); // 停车

		// Listeners are wired at once, so nineListener must be set through
		// setNineGirdClickListener before any control is tapped or any toggle state changes, since
		// every callback dereferences it without a null check.
		initEventListener();
	}

	/**
	 * 初始化事件监听
	 */
	private void initEventListener() {
		popupLayout.findViewById(R.id.city_layout).setOnClickListener(this);
		((ToggleButton) popupLayout.findViewById(R.id.realtime_road_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// CompoundButton only notifies listeners when the state actually changes, so
				// re-applying the same value here does not re-enter this callback.
				if (isChecked == false) {
					((ToggleButton) popupLayout.findViewById(R.id.realtime_road_switch))
							.setChecked(false);
				}else{
					((ToggleButton) popupLayout.findViewById(R.id.realtime_road_switch))
							.setChecked(true);
				}
				// Also fires when setTMCCheckedState changes the state programmatically, not only
				// on user taps.
				nineListener.onNineGridCheckedChange(CLICKTYPE.REALROUTE, isChecked);
			}
			
		});
		
		((ToggleButton) popupLayout.findViewById(R.id.view_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == false) {
					((ToggleButton) popupLayout.findViewById(R.id.view_switch))
							.setChecked(false);
				}else{
					((ToggleButton) popupLayout.findViewById(R.id.view_switch))
							.setChecked(true);
				}
				// Likewise reached through set3DCheckedState whenever it flips the state.
				nineListener.onNineGridCheckedChange(CLICKTYPE.VIEWSWITCH, isChecked);
			}
			
		});
		
		popupLayout.findViewById(R.id.star_layout).setOnClickListener(this);
		popupLayout.findViewById(R.id.screenshot_layout).setOnClickListener(this);
		
		hightText.setOnClickListener(this);
		limitText.setOnClickListener(this);
		stopText.setOnClickListener(this);
	}

	/**
	 * Attaches the caller's listener to the map-mode radio group, replacing any earlier one; this
	 * class's own onCheckedChanged is not what gets registered here.
	 */
	public void setMapModeCheckedChangeListener(
			RadioGroup.OnCheckedChangeListener alistener) {
		RadioGroup rd = (RadioGroup) popupLayout
				.findViewById(R.id.ui8_popupwindow_radiogroup);
		rd.setOnCheckedChangeListener(alistener);
	}
	
	/**
	 * setChecked runs the toggle listener above when the state differs, which forwards REALROUTE
	 * to nineListener; passing the current state does nothing.
	 */
	public void setTMCCheckedState(boolean isRoadTMCState){
		ToggleButton rbBtn = (ToggleButton) popupLayout.findViewById(R.id.realtime_road_switch);
		rbBtn.setChecked(isRoadTMCState);
	}

	public void set3DCheckedState(boolean is3DState){
		ToggleButton rbBtn = (ToggleButton) popupLayout.findViewById(R.id.view_switch);
		rbBtn.setChecked(is3DState);
	}
	
	public void setCityText(String city) {
		cityTxt.setText(city);
	}

	/**
	 * 选中项点击事件
	 */
	public static enum CLICKTYPE { CURRENTCITY, REALROUTE, VIEWSWITCH, ELECTDOG,DRIVINGRECORDER, STARCHART, SCREENSHOT,
		HIGHT, LIMIT,STOP}

	
	public void setNineGirdClickListener(NineGridClickListener itemListener) {
		this.nineListener = itemListener;
	}

	/**
	 * Read from the live configuration on every call, so a rotation between two shows picks the
	 * matching background and placement.
	 */
	private boolean isLandscape(){
		Configuration config = pContext.getResources().getConfiguration();  
	    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	return true;
	    }else{
	    	return false;
	    }
	}

	public void show() {
		// preShow must run first so the content view, size and dismissal behaviour are in place
		// before showAtLocation.
		this.preShow(); 
		int[] location = new int[2];
		// Screen coordinates of the anchor's top-left corner; both branches offset from these.
		anchorView.getLocationOnScreen(location); 
		if(isLandscape()){
			popupLayout.setBackgroundResource(R.drawable.ui8_wg_bg_popupwindow_landscape);
			// The popup starts 2dp right of the anchor's right edge and 70dp above its top;
			// gravity 0 makes x and y offsets from the screen's top-left.
			this.showAtLocation(anchorView, 0, 
					location[0]+anchorView.getWidth()+Utility.dipTopx(NaviApplication.getInstance(), 2),
					location[1]-Utility.dipTopx(NaviApplication.getInstance(), 70));
			
		}else{
			popupLayout
			.setBackgroundResource(R.drawable.ui8_wg_bg_popupwindow);
			// The popup is not laid out yet, so it is measured here to learn its height before its
			// position is chosen.
			popupLayout.measure(Utility.getScreenWH((Activity)pContext)[0], Utility.getScreenWH((Activity)pContext)[1]); // 计算弹出布局实际尺寸
			int pHeight = popupLayout.getMeasuredHeight();
			// Puts the popup's bottom 5dp above the anchor's top; e.g. anchor top 800px, measured
			// height 300px and 5dp = 10px at density 2 give yPos 490.
			int yPos = location[1]-pHeight-Utility.dipTopx(pContext, 5);
			this.showAtLocation(anchorView, 0, location[0],yPos);
		} 
	}

	protected void preShow() {
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setContentView(popupLayout);
		// A non-null background lets PopupWindow close on outside touches and the back key; with
		// focusable and outsideTouchable set, a tap anywhere else dismisses the panel.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.ui8_wg_popupAnimation);
	}

	@Override
	public void onClick(View view) {
		// Maps the tapped view's id to a CLICKTYPE; ids not listed are ignored.
		switch (view.getId()) {
		case R.id.city_layout:
			nineListener.onNineGridClick(CLICKTYPE.CURRENTCITY);;
			break;
		case R.id.realtime_road_switch:
			nineListener.onNineGridClick(CLICKTYPE.REALROUTE);;
			break;
		case R.id.view_switch:
			nineListener.onNineGridClick(CLICKTYPE.VIEWSWITCH);
			break;
		case R.id.star_layout:
			nineListener.onNineGridClick(CLICKTYPE.STARCHART);
			break;
		case R.id.screenshot_layout:
			nineListener.onNineGridClick(CLICKTYPE.SCREENSHOT);
			break;
		case R.id.ui8_popupwindow_limit:
			nineListener.onNineGridClick(CLICKTYPE.LIMIT);
			break;
		case R.id.ui8_popupwindow_hight:
			nineListener.onNineGridClick(CLICKTYPE.HIGHT);
			break;
		case R.id.ui8_popupwindow_stop:
			nineListener.onNineGridClick(CLICKTYPE.STOP);
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.ui8_popupwindow_hight: // 高清
			break;
		case R.id.ui8_popupwindow_limit: // 限行
			break;
		case R.id.ui8_popupwindow_stop: // 停车
			break;
		}
	}
		
}
