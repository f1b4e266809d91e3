/*
 * Acts as a launch entry that either closes at once or forwards the user to MapViewActivity. It
 * closes immediately when it is being re-created from saved state, or when
 * MapViewActivity.isMapInitialized is already set. Otherwise it sets MapViewActivity.isEntry2,
 * starts the map screen, sets a channel name on both statistics APIs, and registers a
 * CloseReceiver for the close action. onDestroy unregisters that receiver only when this path ran.
 * onPause and onResume pass this activity to the two statistics helpers.
 */
package com.ellaza.android.mapnavi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ellaza.android.mapbarmap.CloseReceiver;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.statistics.MapbarExternal;
import com.ellaza.android.statistics.api.MapbarMobStat;

public class MapNaviInputActivity extends Activity {

	private CloseReceiver closeReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		NaviApplication.getMyView(getLayoutInflater());
		super.onCreate(savedInstanceState);
		// A restored instance does not repeat the launch, so no second map screen is started and
		// no receiver is registered.
		if (savedInstanceState != null) {
			finish();	
		} else {
			if (MapViewActivity.isMapInitialized) {
				finish();
			} else {
				MapViewActivity.isEntry2 = true;
				
				Intent intent = new Intent();
				intent.setClass(this, MapViewActivity.class);
				this.startActivity(intent);
				
				String umengChannelName = "UMENG_CHANNEL";
				if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
					Log.d(LogTag.LAUNCH, " -->> ,umengChannelName=" + umengChannelName);
				}
				MapbarExternal.setChannelName(umengChannelName);
				MapbarMobStat.setChannel(umengChannelName);
				// The receiver is given this activity and listens only for the
				// "com.ellaza.android.mapbarmap.closeReceiver" action; it stays registered until
				// onDestroy.
				closeReceiver = new CloseReceiver();
				closeReceiver.setActivity(this);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.ellaza.android.mapbarmap.closeReceiver");
				this.registerReceiver(closeReceiver, intentFilter);
			}
		}
    }

	@Override
	public void onPause() {
		super.onPause();
		MapbarMobStat.onPause(this);
		MapNaviAnalysis.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MapbarMobStat.onResume(this, getClass().getSimpleName());
		MapNaviAnalysis.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closeReceiver stays null whenever onCreate took either finish() branch, and this check
		// skips unregistering a receiver that was never registered.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}
	
}
