/*
 * Wifi item of the status bar. Connection state, signal level and SSID are read from
 * WifiStateManager on appear and on each wifi-state event. The title is the SSID, or a
 * not-connected text when the SSID is empty. The icon is chosen from a small set when the text is
 * hidden and an expanded set when it is shown, falling back to the disabled icon.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.manager.WifiStateManager;
import com.ellaza.android.mapbarmap.R;

public class MapStatusBarWifiViewer extends SimpleItemViewer2 {

	/**
	 * Passed to getSignalLevel and also used as the cap on the level index.
	 */
	private static final int MAX_LEVEL = 3;
	private boolean wifiEnabled;
	private int level;
	private String ssid;
	private int[] levelIcons;
	private int[] expandLevelIcons;

	public MapStatusBarWifiViewer() {
		// Both arrays are indexed by level minus 1: level 1 picks the first icon and level 3 the
		// last.
		levelIcons = new int[]{R.drawable.icon_wifi_level_one,R.drawable.icon_wifi_level_two,R.drawable.icon_wifi_normal};
		expandLevelIcons = new int[]{R.drawable.icon_wifi_level_one_expand,R.drawable.icon_wifi_level_two_expand,R.drawable.icon_wifi_normal_expand};
	}
	@ClickAnno(R.id.event_navi_wifi_state_changed)
	public void onWifiEvent() {
		loadWifiState();
		// The fields are reloaded first so the redraw requested on the background drawable sees
		// the new state.
		invalidateBackground();
	}
	
	@Override
	public void appear() {
		loadWifiState();
		super.appear();
	}

	private void loadWifiState(){
		wifiEnabled = WifiStateManager.getInstance().isConnected();
		level = WifiStateManager.getInstance().getSignalLevel(MAX_LEVEL);
		ssid = WifiStateManager.getInstance().getSsid();
	}

	private void invalidateBackground() {
		Drawable background = getContentView().getBackground();
		if (background != null) {
			background.invalidateSelf();
		}
	}

	@Override
	protected String getTitleText() {
		// Only an exactly empty SSID is replaced by the not-connected text.
		return "".equalsIgnoreCase(ssid )?"wifi未连接":ssid;
	}

	@Override
	protected Drawable getIconDrawable() {
		int resId = R.drawable.icon_wifi_disable;
		// Caps the level so indexing stays in the arrays. Example: connected at level 2 with text
		// hidden gives levelIcons[1], while level 0 or no connection keeps the disabled icon.
		if(level >MAX_LEVEL) level = MAX_LEVEL;
		if(getTextVisible()){//展开状态显示正常信号和未联网两种图标
			if (wifiEnabled && level>0) {
				resId = expandLevelIcons[level-1];
			}
		}else{
			if(wifiEnabled && level>0){
				resId = levelIcons[level-1];
			}
		}
		return ContextCompat.getDrawable(getContext(), resId);
	}

}
