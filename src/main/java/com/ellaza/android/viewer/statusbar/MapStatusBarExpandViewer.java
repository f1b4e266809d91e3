/*
 * Popup panel showing time, battery, weather, volume, Wi-Fi and GPS items as sub-viewers.
 * preSubUse sets the sub-viewers' display options before they are used. On the first appear,
 * appear installs click handlers that open system Wi-Fi settings and, on mobile only, location
 * settings. Show and dismiss are forwarded to optional listeners. The battery item's visibility
 * follows a battery status event that MapStatusBarExpandViewerAspect registers.
 */
package com.ellaza.android.viewer.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.manager.BatteryStatusManager;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

@ViewerSetting(flag = 1,layoutIds = { 0, R.layout.lay_map_status_expand_bar })
public class MapStatusBarExpandViewer extends PopupViewer{
	
	@ViewInject(id = R.id.id_status_expand_time)
	MapStatusTimeViewer timeViewer;
	@ViewInject(id = R.id.id_status_expand_battery)
	MapStatusBatteryViewer batteryViewer;
	@ViewInject(id = R.id.id_status_expand_weather)
	MapStatusWeatherViewer weatherViewer;
	@ViewInject(id = R.id.id_status_expand_volume)
	MapStatusBarVolumeItemViewer volumeViewer;
	@ViewInject(id = R.id.id_status_expand_wifi)
	MapStatusBarWifiViewer wifiViewer;
	@ViewInject(id = R.id.id_status_expand_gps)
	MapStatusGpsViewer gpsViewer;
	private OnDismissListener onDismissListener;
	private OnShowListener onShowListener;
	
	
	@Override
	public void preSubUse() {
		// The superclass setup runs first, and then the sub-viewers are configured.
		super.preSubUse();
		timeViewer.setTextColor(Color.WHITE);
		// Size is taken from the F11 dimension resource in pixels. The color is fixed white for
		// the popup's dark-on-white? No: the text color is fixed at white.
		timeViewer.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F11));
	
		batteryViewer.setExpanded(true);
		wifiViewer.setTextVisible(true);
		gpsViewer.setTextVisible(true);
		
		// The GPS item shows its arrow only on mobile; on other devices appear also installs no GPS
		// click handler.
		gpsViewer.setArrowVisible(AppSettings.isMobile());
	}
	
	@Override
	public void appear() {		
		// Handlers are set only on the viewer's first appear; later appears leave them as they
		// are.
		if (isInitViewer()) {
			wifiViewer.getContentView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Context context = getContext();
					// On mobile, the standard Wi-Fi settings screen opens directly. On other
					// devices, a custom-URI application intent is tried first.
					if(AppSettings.isMobile()){
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						IntentLauncher launcher = new IntentLauncher(context,intent);
						launcher.start();
					}else{
						Intent intent = new Intent("auto.intent.action.START_APPLICATION");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("systemsetting://quateVik?type=WifiSetting"));
						// A null resolveActivity means no activity handles the custom intent.
						// Falling back to the standard Wi-Fi settings action keeps start from
						// targeting nothing.
						if(intent.resolveActivity(context.getPackageManager()) == null){
							//找不到特定程序
							 intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						}

						// setFlags replaces every flag, including NEW_TASK added above, so both
						// intents launch with only SINGLE_TOP and CLEAR_TOP.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						IntentLauncher launcher = new IntentLauncher(context,intent);
						launcher.start();
					}
				}
			});
			if(AppSettings.isMobile()){
				gpsViewer.getContentView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						IntentLauncher launcher = new IntentLauncher(getContext(),intent);
						launcher.start();
					}
				});
			}
			
		}
	}
	
	@Override
	protected void onShow(BaseViewer parent) {
		// The show listener is notified before the superclass handles the show. The dismiss
		// listener is notified after super.onDismiss.
		if(onShowListener!=null){
			onShowListener.onShow2();
		}
		super.onShow(parent);
	}
	
	@Override
	protected void onDismiss() {
		super.onDismiss();
		if(onDismissListener!=null){
			onDismissListener.onDismiss2();
		}
	}
	
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	public void setOnShowListener(OnShowListener h) {
		this.onShowListener = h;
	}
	
	@ClickAnno(value=R.id.event_system_battery_status_change)
	public void updateBatteryVisibility(){
		if(BatteryStatusManager.getInstance().hasBatteryLevel()){
			batteryViewer.getContentView().setVisibility(View.VISIBLE);			
		}else{
			batteryViewer.getContentView().setVisibility(View.GONE);
		}
	}
	
	// Package-private callbacks, set through setOnDismissListener and setOnShowListener. A null
	// listener is simply skipped.
	interface OnDismissListener{
		void onDismiss2();
	}
	
	interface OnShowListener{
		void onShow2();
	}
	
}
