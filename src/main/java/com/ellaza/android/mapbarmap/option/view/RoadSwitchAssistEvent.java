/*
 * Runs the real-time traffic settings screen, which has four on/off switches: the map traffic
 * layer, the application's traffic block flag with its view event, traffic colors on the
 * navigation route, and traffic voice broadcasts. registerListener loads each switch's saved value
 * from the default SharedPreferences and binds the top bar and the switch images. It then calls
 * initSwitch to push every value into the map and navigation engines before drawing the icons.
 * Each tap in onClick flips one flag, swaps its icon, applies the change to its engine and writes
 * it back through saveCheckBoxState, so the fields, the engines and the stored preferences stay in
 * step.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class RoadSwitchAssistEvent extends ViewEventAbs implements View.OnClickListener{
    private SimpleTopBar roadSwitchTopView;
	private ImageView  mapRealRoadBtn = null;
	private ImageView  naviRoadViewBtn = null;
	private ImageView  naviRealRoadBtn = null;
	private ImageView  RealRoadPlayBtn = null;
	/**
	 * These four flags mirror the stored preference for each switch, and registerListener fills
	 * them before any click can arrive.
	 */
	private boolean    isMapRealRoadShow = false;
	private boolean    isRoadViewShow = false;
	private boolean    isNaviRealRoadShow = false;
	private boolean    isRealRoadPlayShow = false;
	private Context    context;
	View.OnClickListener BtnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
    /**
     * Identifies the four switches. saveCheckBoxState and getCheckBoxState each map a constant to
     * its preference key, and two of those keys differ from the constant names, so any new
     * constant must be added to both switches with the same key.
     */
    private static enum CHECKBOX {
        checkbox_tmc, checkbox_roadview, checkbox_navitmc, checkbox_roadplay
    };
	
	public RoadSwitchAssistEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy){
		super(tag, viewPara, proxy);
	}
	
	@Override
	public void registerListener(View v) {
		parentView = v;
		context = v.getContext();
		
		// These reads come before initSwitch and the icon setup below, because both depend on the
		// flags. With nothing stored, each read defaults to true, so a fresh install starts with
		// all four switches on.
		isMapRealRoadShow = getCheckBoxState(CHECKBOX.checkbox_tmc);
		isRoadViewShow = getCheckBoxState(CHECKBOX.checkbox_roadview);
		isNaviRealRoadShow = getCheckBoxState(CHECKBOX.checkbox_navitmc);
    	isRealRoadPlayShow = getCheckBoxState(CHECKBOX.checkbox_roadplay);
		
		roadSwitchTopView = (SimpleTopBar) v.findViewById(R.id.road_switch_top_layout);
		// Only the left top-bar button is handled, and it goes through keyBack to goBack.
		roadSwitchTopView.setOnClickListener(new SimpleTopBarClickListener() {
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;

				default:
					break;
				}
			}
		
		});
		roadSwitchTopView.setCenterTitleText("实时路况");

		mapRealRoadBtn = (ImageView) v.findViewById(R.id.road_switch_set_btn_realroad);
		naviRoadViewBtn = (ImageView) v.findViewById(R.id.road_switch_set_btn_navi);
		naviRealRoadBtn = (ImageView) v.findViewById(R.id.road_switch_set_btn_navi_realroad);
		RealRoadPlayBtn = (ImageView) v.findViewById(R.id.road_switch_set_btn_realroad_play);
		mapRealRoadBtn.setOnClickListener(this);
		naviRoadViewBtn.setOnClickListener(this);
		naviRealRoadBtn.setOnClickListener(this);
		RealRoadPlayBtn.setOnClickListener(this);
		
		// This call must come after the four reads above. Called earlier, it would apply the field
		// defaults of false to every engine setting.
		initSwitch();
					
		// The icons come from the loaded flags. For example, a stored false under checkbox_tmc
		// draws the off image here.
		mapRealRoadBtn.setImageResource(isMapRealRoadShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
		naviRoadViewBtn.setImageResource(isRoadViewShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
		naviRealRoadBtn.setImageResource(isNaviRealRoadShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
		RealRoadPlayBtn.setImageResource(isRealRoadPlayShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);

	}
	//初始化开关值
	private void initSwitch(){
		if (isMapRealRoadShow) {
			NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
		}else{
			NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(false);
		}
		// Besides setting the application flag and sending the view event, this branch logs an
		// analytics event. That event is therefore sent every time the screen is registered, not
		// only when the switch is tapped.
		if (isRoadViewShow) {
			MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置,true");
			((NaviApplication) context.getApplicationContext())
					.setOpenTrafficBlock(true);
			NaviManager.getNaviManager().sendNaviViewEvents(
					41, true);
		}else{
			MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置,false");
			((NaviApplication) context.getApplicationContext())
					.setOpenTrafficBlock(false);
			NaviManager.getNaviManager().sendNaviViewEvents(
					41, false);
		}
		if (isNaviRealRoadShow) {
			FrameHelper.getMapView().getUiController().enableRouteTmcColors(true);
		}else{
			FrameHelper.getMapView().getUiController().enableRouteTmcColors(false);
		}
		if (isRealRoadPlayShow) {
			FrameHelper.getNaviController().enableTMCVoice(true);
		}else{
			FrameHelper.getNaviController().enableTMCVoice(false);
		}
	}

	/**
	 * Returns null, so no state is carried through here. registerListener rereads the preferences
	 * instead.
	 */
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Every case follows the same order: flip the flag, swap the icon, apply the change to the
		// engine, persist it. Example: checkbox_tmc is stored as true and the map switch is
		// tapped, so the flag becomes false, the off image is shown, setTraffic(false) runs and
		// false is committed.
		switch (v.getId()) {
		case R.id.road_switch_set_btn_realroad:
			isMapRealRoadShow = !isMapRealRoadShow;
			mapRealRoadBtn.setImageResource(isMapRealRoadShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
			if (isMapRealRoadShow) {
				NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
				saveCheckBoxState(CHECKBOX.checkbox_tmc, true);
			}else{
				NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(false);
				saveCheckBoxState(CHECKBOX.checkbox_tmc, false);
			}
			break;
		case R.id.road_switch_set_btn_navi:
			// This case repeats the analytics event, application flag and view event from
			// initSwitch, and also persists the value under the realtraffic_block key.
			isRoadViewShow = !isRoadViewShow;
			naviRoadViewBtn.setImageResource(isRoadViewShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
			if (isRoadViewShow) {
				MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置,true");
				((NaviApplication) context.getApplicationContext())
						.setOpenTrafficBlock(true);
				NaviManager.getNaviManager().sendNaviViewEvents(
						41, true);
				saveCheckBoxState(CHECKBOX.checkbox_roadview, true);
			}else{
				MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置,false");
				((NaviApplication) context.getApplicationContext())
						.setOpenTrafficBlock(false);
				NaviManager.getNaviManager().sendNaviViewEvents(
						41, false);
				saveCheckBoxState(CHECKBOX.checkbox_roadview, false);
			}
			break;
		case R.id.road_switch_set_btn_navi_realroad:
			isNaviRealRoadShow = !isNaviRealRoadShow;
			naviRealRoadBtn.setImageResource(isNaviRealRoadShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
			if (isNaviRealRoadShow) {
				FrameHelper.getMapView().getUiController().enableRouteTmcColors(true);
				saveCheckBoxState(CHECKBOX.checkbox_navitmc, true);
			}else{
				FrameHelper.getMapView().getUiController().enableRouteTmcColors(false);
				saveCheckBoxState(CHECKBOX.checkbox_navitmc, false);
			}

			break;
		case R.id.road_switch_set_btn_realroad_play:
			isRealRoadPlayShow = !isRealRoadPlayShow;
			RealRoadPlayBtn.setImageResource(isRealRoadPlayShow ? R.drawable.ui8_setting_switch_on : R.drawable.ui8_setting_switch_off);
			if (isRealRoadPlayShow) {
				FrameHelper.getNaviController().enableTMCVoice(true);
				saveCheckBoxState(CHECKBOX.checkbox_roadplay, true);
			}else{
				FrameHelper.getNaviController().enableTMCVoice(false);
				saveCheckBoxState(CHECKBOX.checkbox_roadplay, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}
	
	/**
	 * Reached from the top bar left button. It calls goBack and then returns true.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	
	public void back(){
		goBack();
	}

	@Override
	public void registerListener(Dialog dialog) {

	}
	
    /**
     * 获取默认的SharedPreferences
     */
    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(NaviApplication
                .getInstance());
    }

    /**
     * 保存CheckBox状态
     */
    private void saveCheckBoxState(CHECKBOX checkBox, boolean checked) {
        // Writes one key per call. commit() writes synchronously on the calling thread, which is
        // the UI thread when the call comes from a tap.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(NaviApplication.getInstance());
        SharedPreferences.Editor editor = sp.edit();
        switch (checkBox) {
            case checkbox_tmc:
                editor.putBoolean("checkbox_tmc", checked);
                break;
            case checkbox_roadview:
                // This key does not match the constant name, and getCheckBoxState reads the same
                // key back.
                editor.putBoolean("realtraffic_block", checked);
                break;
            case checkbox_navitmc:
                editor.putBoolean("checkbox_navirealroad", checked);
                break;
            case checkbox_roadplay:
                editor.putBoolean("checkbox_realroadplay", checked);
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * 获取CheckBox存储的状态布尔值
     */
    private boolean getCheckBoxState(CHECKBOX checkBox) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(NaviApplication.getInstance());
        // Each key defaults to true when it is absent, so a switch that was never saved reads as
        // on.
        boolean isChecked = false;
        switch (checkBox) {
            case checkbox_tmc:
                isChecked = sp.getBoolean("checkbox_tmc", true);
                break;
            case checkbox_roadview:
                isChecked = sp.getBoolean("realtraffic_block", true);
                break;
            case checkbox_navitmc:
                isChecked = sp.getBoolean("checkbox_navirealroad", true);
                break;
            case checkbox_roadplay:
                isChecked = sp.getBoolean("checkbox_realroadplay", true);
                break;
            default:
                break;

        }
        return isChecked;
    }
}
