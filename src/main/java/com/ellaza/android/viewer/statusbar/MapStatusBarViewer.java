/*
 * Shows the map's status bar of time, volume, wifi, GPS and battery items, in either a full or a
 * compact mode. When the screen is not portrait, tapping the bar opens a shared expand panel. The
 * bar turns INVISIBLE while the panel shows, and dismissing the panel re-applies the current mode.
 * updateVisibility runs on appear and on three monitored events: it hides the bar with GONE when
 * real 3D can show and with INVISIBLE when display is not allowed. MapStatusBarViewerAspect fills
 * the sub-viewer fields, the divider and the expand panel, and registers those events.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.CompassModel;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.BatteryStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;

/**
 * These values match the SETTING constant that MapStatusBarViewerAspect returns for this viewer,
 * so both must change together.
 */
@ViewerSetting(flag = 1, layoutIds = { 0, R.layout.lay_map_status_bar })
public class MapStatusBarViewer extends BaseViewer2 {

	@ViewInject(id = R.id.id_status_time)
	MapStatusTimeViewer timeViewer;
	@ViewInject(id = R.id.id_status_volume)
	MapStatusVolumeViewer volumeViewer;
	@ViewInject(id = R.id.id_status_wifi)
	MapStatusBarWifiViewer wifiViewer;
	@ViewInject(id = R.id.id_status_gps)
	MapStatusGpsViewer gpsViewer;
	@ViewInject(id = R.id.id_status_battery)
	MapStatusBatteryViewer batteryViewer;
	@InjectView(id=R.id.id_status_divider)
	View divider;
	@ViewInject
	MapStatusBarExpandViewer expandPanel;
	
	public static final int MODE_FULL = 0;
	public static final int MODE_COMPACT = 1;
	
	// A plain marker annotation with no members: it documents setMode's parameter but enforces no
	// range, so callers can still pass any int.
	public @interface ModeFlag {}
	
	// Starts in full mode. applyMode acts only on MODE_FULL and MODE_COMPACT and leaves visibility
	// unchanged for any other value.
	private int mode = MODE_FULL;
	
	private CompassModel displayController;
	private Real3dController real3dController;
	
	public MapStatusBarViewer() {
		// Both singletons are taken once here and read by updateVisibility on every event.
		displayController = CompassModel.getInstance();
		real3dController = Real3dController.getInstance();
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// The bar shows collapsed items: volume and battery are not expanded, and GPS and wifi
		// hide their text, which makes the wifi item use its small icon set.
		volumeViewer.setExpanded(false);
		batteryViewer.setExpanded(false);
		gpsViewer.setTextVisible(false);
		wifiViewer.setTextVisible(false);
	}
	
	@Override
	public void appear() {
		// In portrait no click, show or dismiss listener is set and visibility is not refreshed
		// here, so the bar keeps whatever state it already had.
		if(isNotPortrait()){
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExpandPanel();
				}
			});		
			// Re-applying the mode on dismiss is what makes the content view VISIBLE again after
			// onShow2 set it INVISIBLE.
			expandPanel.setOnDismissListener(new MapStatusBarExpandViewer.OnDismissListener() {
				@Override
				public void onDismiss2() {
					applyMode();
				}
			});
			expandPanel.setOnShowListener(new MapStatusBarExpandViewer.OnShowListener() {

				@Override
				public void onShow2() {
					//panel是show出来的
					getContentView().setVisibility(View.INVISIBLE);
				}
			});
			updateVisibility();
		}
	}

	private void showExpandPanel() {
		expandPanel.setDisappear(true);
		// The guard keeps a second tap from calling show on a panel that is already open.
		if(!expandPanel.isShowing()){
			expandPanel.show();
		}
	}
	
	private void applyMode(){
		switch (mode) {
		case MODE_FULL:
			showAllItems();
			break;
		case MODE_COMPACT:
			showMinimalItems();
			break;

		default:
			break;
		}
	}
	
	private void showAllItems(){
		View contentView = getContentView();
		// If applyMode runs through setMode before a content view exists, nothing changes and the
		// mode is applied on a later call.
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
			timeViewer.getContentView().setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			volumeViewer.getContentView().setVisibility(View.VISIBLE);
			wifiViewer.getContentView().setVisibility(View.VISIBLE);
			gpsViewer.getContentView().setVisibility(View.VISIBLE);
			// The battery item stays GONE while BatteryStatusManager reports no battery level,
			// even in full mode.
			if(!BatteryStatusManager.getInstance().hasBatteryLevel()){
				batteryViewer.getContentView().setVisibility(View.GONE);
			}else{
				batteryViewer.getContentView().setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showMinimalItems(){
		View contentView = getContentView();
		if (contentView != null) {
			// Compact mode leaves only the time visible, and the divider goes with the other
			// items.
			contentView.setVisibility(View.VISIBLE);
			timeViewer.getContentView().setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			volumeViewer.getContentView().setVisibility(View.GONE);
			wifiViewer.getContentView().setVisibility(View.GONE);
			gpsViewer.getContentView().setVisibility(View.GONE);
			batteryViewer.getContentView().setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		// The dismiss is posted to the global handler, so it runs on a later message rather than
		// inside onDisappear.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (expandPanel.isShowing()) {
					expandPanel.dismiss();
				}
			}
		});
	}

	public void setMode(@ModeFlag int mode){
		// Setting the current mode again is a no-op, so visibility is not re-applied.
		if (this.mode != mode) {
			this.mode = mode;
			applyMode();
		}
	}
	
	public boolean isExpandPanelShowing(){
		// The null check lets this be called before the aspect has assigned the panel.
		return expandPanel != null && expandPanel.isShowing();
	}
	
	// Besides this annotation, the aspect registers a receiver for the same three event ids that
	// calls this method.
	@ClickAnno({R.id.event_road_line_change, R.id.event_navi_real3d_update, R.id.event_system_battery_status_change})
	public void updateVisibility(){
		boolean displayAllowed = displayController.isDisplayAllowed();
		// While the panel is showing, events are ignored so the INVISIBLE state set in onShow is
		// kept. When display is not allowed, the bar is hidden below.
		if (isExpandPanelShowing()) {
			return;
		}
		boolean startReal3D = real3dController.canShowReal3d();
		// The bar shows only when display is allowed and real 3D
		// cannot be shown.
		boolean showMapStatusBar = !startReal3D && displayAllowed;
		if (showMapStatusBar) {
			getContentView().setVisibility(View.VISIBLE);
			applyMode();
		}else{
			// Example: real 3D available with display allowed gives GONE, which frees the bar's
			// space; real 3D unavailable with display not allowed gives INVISIBLE, which keeps the
			// space.
			if(startReal3D){
				getContentView().setVisibility(View.GONE);
			}else{
				getContentView().setVisibility(View.INVISIBLE);
			}
			
		}
	}
		
}
