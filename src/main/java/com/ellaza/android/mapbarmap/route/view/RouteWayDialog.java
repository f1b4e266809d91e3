/*
 * Builds and shows a route settings dialog with three avoid-road checkboxes and a three-way route
 * plan radio group, and saves each choice to shared preferences as it changes. Avoid flags move
 * between the navigation controller and preferences: initRouteWay and initCheckBox copy controller
 * state into preferences, and setControllerRoadType copies preferences back to the controller. The
 * plan type is kept under "routeplantype" in default shared preferences. Confirm hands it to
 * NaviManager, and cancel restores the value read when the dialog opened. init must run before any
 * preference access, and a listener must be set before a dialog button is pressed.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.Dialog;

/**
 * 路线设置
 *
 */
public class RouteWayDialog extends MyLinearLayout implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Static so that getRoutePlanTypeKey and getRouteType can read it without an instance. It
	 * stays null until init runs on some instance, so those static methods need one to have been
	 * built first.
	 */
	private static SharedPreferences			sPreferences	= null;
	private Context 							mContext 		= null;
	private LayoutInflater 		 				linflater 	    = null;
	
	private View 								routeWayWindow  = null;
	
 	private CheckBox 							cb_route_avoid_high_speed = null;
	private CheckBox 							cb_route_avoid_ferry 	  = null;
	private CheckBox 							cb_route_avoid_charge 	  = null;
	
	private RouteWayDialogClickListener            mListener = null;

	/**
	 * Plan type read when the dialog opens. Cancel writes it back, which undoes radio changes that
	 * were saved as they happened.
	 */
	private int 								tagWayType = 0;
	
	public RouteWayDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RouteWayDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public RouteWayDialog(Context context, LayoutInflater linflater) {
		super(context);
		mContext = context;
		init();
	}
	
	public void init(){
		linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public void setOnClickListener(RouteWayDialogClickListener aListener){
		this.mListener = aListener;
	}
	
	public void showRoouteWayWindow(){
		
		// Each call inflates a fresh view and rebinds the checkbox fields, so they refer to the
		// most recently shown dialog.
		routeWayWindow = linflater.inflate(R.layout.ui8_route_plan_avoid_dialog_view, null);
	    cb_route_avoid_high_speed = (CheckBox) routeWayWindow.findViewById(R.id.topinfo_cb_highway);
		cb_route_avoid_ferry      = (CheckBox) routeWayWindow.findViewById(R.id.topinfo_cb_sailingroute);
		cb_route_avoid_charge     = (CheckBox) routeWayWindow.findViewById(R.id.topinfo_cb_toll);
		
		// The checkbox listeners are attached before initCheckBox, so its setChecked calls also
		// pass through onCheckedChanged whenever they change a box's state.
		cb_route_avoid_high_speed.setOnCheckedChangeListener(this);
		cb_route_avoid_ferry.setOnCheckedChangeListener(this);
		cb_route_avoid_charge.setOnCheckedChangeListener(this);
		
	    Dialog avoidDialog = new Dialog(mContext, routeWayWindow);
		avoidDialog.setTitle(R.string.route_select);
		DialogInterface.OnClickListener cancelOnClickListner = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Radio selections are already saved, so cancel puts back the value captured on
				// opening.
				saveRoutePlanTypeKey(tagWayType);
				// mListener must have been set through setOnClickListener before the user presses
				// a button.
				mListener.onCancelClick(dialog, which);
			}
		};
		DialogInterface.OnClickListener confirmOnClickListner = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hands the saved plan type (0, 1 or 2 from the radio group) to the navigation
				// manager.
				NaviManager.getNaviManager().setRouteType(getRoutePlanTypeKey());
				mListener.onConfirmClick(dialog, which);
			}
		};
	    avoidDialog.setConfirmClick(confirmOnClickListner);
		avoidDialog.setCancelClick(cancelOnClickListner);
		
		// Read before initRoutePlanControl attaches the radio listener, so it holds the stored
		// value and not a user change.
		tagWayType = getRoutePlanTypeKey();
		initCheckBox();
		initRoutePlanControl();
		avoidDialog.show();
	}
	/**
	 * Copies the controller's current avoid flags into preferences, the reverse direction of
	 * setControllerRoadType.
	 */
	public void initRouteWay(){
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(1)){
			saveRouteType(1, true);
		}else{
			saveRouteType(1, false);
		}
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(4)){
			saveRouteType(4, true);
		}else{
			saveRouteType(4, false);
		}
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(2)){
			saveRouteType(2, true);
		}else{
			saveRouteType(2, false);
		}
	}
	// avoid road types: 1 = highway, 2 = toll, 4 = ferry
	private void saveRouteType(int aCheckType , boolean aBl){
		switch (aCheckType) {
		case 1:
			InitPreferenceUtil.saveSharedBoolean(mContext, "AVOIDROADTYPE_HIGHWAY",aBl);
			break;
		case 4:
			InitPreferenceUtil.saveSharedBoolean(mContext, "AVOIDROADTYPE_SAILINGROUTE", aBl);
			break;
		case 2:
			InitPreferenceUtil.saveSharedBoolean(mContext, "AVOIDROADTYPE_TOLL", aBl);
			break;
		default:
			break;
		}
	}
	
	public void setControllerRoadType(){
		//先删除一把
		NaviManager.getNaviManager().getNaviController().removeAllAvoidRoadType();
		// After clearing, only types whose preference is true are added back. Missing keys read as
		// false, so with no saved preferences nothing is avoided.
		if(getRouteType(1)){
			NaviManager.getNaviManager().getNaviController().addAvoidRoadType(1);
		}else{
			NaviManager.getNaviManager().getNaviController().removeAvoidRoadType(1);
		}
		if(getRouteType(4)){
			NaviManager.getNaviManager().getNaviController().addAvoidRoadType(4);
		}else{
			NaviManager.getNaviManager().getNaviController().removeAvoidRoadType(4);
		}
		if(getRouteType(2)){
			NaviManager.getNaviManager().getNaviController().addAvoidRoadType(2);
		}else{
			NaviManager.getNaviManager().getNaviController().removeAvoidRoadType(2);
		}
	}
	
	/**
	 * Codes other than 1, 2 and 4 match no case and return false.
	 */
	private boolean getRouteType(int aCheck){
		boolean bl = false;
		switch(aCheck){
			case 1:
				bl =InitPreferenceUtil.readSharedBoolean(mContext, "AVOIDROADTYPE_HIGHWAY",false);
				break;
			case 4:
				bl =InitPreferenceUtil.readSharedBoolean(mContext, "AVOIDROADTYPE_SAILINGROUTE", false);
				break;
			case 2:
				bl = InitPreferenceUtil.readSharedBoolean(mContext, "AVOIDROADTYPE_TOLL", false);
				break;
		}
		return bl;
	}
	
	public String getRouteWayStr(){
		
		// Starts from the plan label, for example "最短路线" for plan type 1, then appends each
		// avoided type in highway, ferry, toll order.
		String routeWay = getRouteType();  
		
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(1)){
			// StringUtil.isNull decides whether a "+" separator is needed. With plan 1, highway
			// and toll avoided, and the label counted as non-empty, the result is "最短路线+高速+收费".
			if(StringUtil.isNull(routeWay)){
				routeWay += "高速";
			}else{
				routeWay += "+高速";
			}
		}
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(4)){
			if(StringUtil.isNull(routeWay)){
				routeWay += "轮渡";
			}else{
				routeWay += "+轮渡";
			}
		}
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(2)){
			if(StringUtil.isNull(routeWay)){
				routeWay += "收费";
			}else{
				routeWay += "+收费";
			}
		}
		return routeWay;
	}
	
	private void initCheckBox(){
		// Sets the box and also writes the preference, because setChecked fires onCheckedChanged
		// only when the state actually changes. This way the preference is written even when the
		// box is already in the right state.
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(1)){
			this.cb_route_avoid_high_speed.setChecked(true);
			saveRouteType(1, true);
		}else{
			this.cb_route_avoid_high_speed.setChecked(false);
			saveRouteType(1, false);
		}
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(4)){
			this.cb_route_avoid_ferry.setChecked(true);
			saveRouteType(4, true);
		}else{
			this.cb_route_avoid_ferry.setChecked(false);
			saveRouteType(4 , false);
		}
		if(NaviManager.getNaviManager().getNaviController().isAvoidRoadType(2)){
			this.cb_route_avoid_charge.setChecked(true);
			saveRouteType(2, true);
		}else{
			this.cb_route_avoid_charge.setChecked(false);
			saveRouteType(2, false);
		}
	}
	/**
	 * Each toggle is saved at once and logged as an analytics event. The controller itself is
	 * updated only through setControllerRoadType.
	 */
	public void onCheckedChanged(CompoundButton btnView , boolean checked){
		switch (btnView.getId()) {
		case R.id.topinfo_cb_highway:
			saveRouteType(1 , checked);
			MapNaviAnalysis.onEvent(getContext(), "route_event", "驾车路线-路线方案-避让高速");
			break;
		case R.id.topinfo_cb_toll:
			saveRouteType(2      , checked);
			MapNaviAnalysis.onEvent(getContext(), "route_event", "驾车路线-路线方案-避让收费");
			break;
		case R.id.topinfo_cb_sailingroute:
			saveRouteType(4, checked);
			MapNaviAnalysis.onEvent(getContext(), "route_event", "驾车路线-路线方案-避让轮渡");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 0, the system-recommended plan, when nothing is stored.
	 */
	public static int getRoutePlanTypeKey() {
    	return sPreferences.getInt("routeplantype", 0);
    }
    
    public void saveRoutePlanTypeKey(int routePlanType) {
		SharedPreferences.Editor ed = sPreferences.edit();
		ed.putInt("routeplantype", routePlanType);
		// commit writes synchronously, so the new value can be read straight after.
		ed.commit();
    }
    
    private void initRoutePlanControl() {
    	RadioButton routePlanCB1 = (RadioButton) routeWayWindow.findViewById(R.id.system_route_rb_1);
		RadioButton routePlanCB2 = (RadioButton) routeWayWindow.findViewById(R.id.system_route_rb_2);
		RadioButton routePlanCB3 = (RadioButton) routeWayWindow.findViewById(R.id.system_route_rb_3);
		int routePlanType = getRoutePlanTypeKey();
		// Any stored value other than 0 or 1 selects the third button.
		if (routePlanType == 0) {
			routePlanCB1.setChecked(true);
		} else if (routePlanType == 1) {
			routePlanCB2.setChecked(true);
		} else {
			routePlanCB3.setChecked(true);
		}
		RadioGroup rGroup = (RadioGroup) routeWayWindow.findViewById(R.id.system_route_group);
		// Registered after the initial selection, so restoring the stored choice does not write it
		// again.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.system_route_rb_1) {
					saveRoutePlanTypeKey(0);
				} else if (checkedId == R.id.system_route_rb_2) {
					saveRoutePlanTypeKey(1);
				} else {
					// Any id other than the first two buttons maps to plan type 2.
					saveRoutePlanTypeKey(2);
				}
			}
		});
    }
    
    /**
     * Maps the stored plan type to its label. Unknown values get the same label as 0.
     */
    public static String getRouteType(){
		 String s="";
		 switch(getRoutePlanTypeKey()){
		 case 0:
			 s="系统推荐";
			 break;
		 case 1:
			 s="最短路线";
			 break;
		 case 2:
			 s="最快到达";
			 break;
		 default:
			 s="系统推荐";
			 break;
		 }
		 return s;
	 }
}
