/*
 * Runs the navigation startup checks and offers related network and shortcut helpers. checkAll
 * first runs the network check. Unless the STARTUP_SHOW_NET_CHECK preference is 0, that check
 * tests whether wifi and GPS are enabled and, if either is off, shows a dialog that can open the
 * matching settings screen. Navi view event 60 then goes to NaviManager, either directly or when a
 * dialog button is clicked. checkAll next waits for the first DataManager state change, or goes on
 * at once when the static isSuccess flag is set, and passes any nonzero DataManager.warn() result
 * to UpdateCompatibleDataUtil.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.android.mapbarmap.datastore.module.OnDataStateChangedListener;
import com.ellaza.android.mapbarmap.datastore.module.enumDataManagerState;
import com.ellaza.android.mapbarmap.datastore.util.UpdateCompatibleDataUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.widget.Dialog;

public class NaviStateInit {
	/**
	 * checkUpdateCompatibleData casts this to Activity, so a non-Activity context would throw
	 * ClassCastException there; addShortCut also uses its runtime class as the shortcut target.
	 */
	private Context mContext = null;
	private ViewEventAbs viewEvent = null;
	public static final int[] MSCALES = { 1600000, 800000, 320000, 160000,
			80000, 32000, 16000, 8000, 3200, 1600, 800, 400, 200, 50, 25 };
	public static final String KEY_LAT = "key_store_lat";
	public static final String KEY_LON = "key_store_lon";
	public static final String KEY_ZOOM = "key_store_zoom";
	public static final String KEY_CITY = "key_store_city";
	public static final String KEY_ADDRESS = "key_store_address";
	public static final String KEY_STRTMC = "sharedPreferences_key_tmc";
	public static final String KEY_ISSHOW_TIP = "key_isshow_tip";
	/**
	 * Static, so shared by every instance; when true, initListener runs the compatible-data check
	 * at once instead of registering a DataManager listener.
	 */
	public static boolean isSuccess = false;
	public static boolean isCheckAll = false;
	
	public static final int SHOW_SERVICE = 6;
	/**
	 * Limits the DataManager listener to one handler message per initListener call; initListener
	 * resets it to true.
	 */
	private boolean isJustOneTime = true;

	public NaviStateInit(Context context, ViewEventAbs event){
		mContext = context;
		viewEvent = event;
	}
	
	public NaviStateInit(Context context){
		mContext = context;
	}
	
	public void checkAll(){
		isCheckAll = true;
		checkNetState();
		initListener();
	}
	
	private void initListener() {
		isJustOneTime = true;
		if (isSuccess)
		{
			isJustOneTime = false;
			checkUpdateCompatibleData();
		}
		else
		{
		  // The listener is never removed; after its first callback it sends one empty message,
		  // and later callbacks do nothing until initListener sets the flag to true again.
		  DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {
			
			@Override
			public void onStateChanged(enumDataManagerState state) {
				if(isJustOneTime){
					isJustOneTime = false;
					// Goes through the handler so checkUpdateCompatibleData runs on the thread
					// that created this object, not on whichever thread delivers the callback.
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onRefreshChanged() {
			}
		  });
		}
	}
	
	private boolean checkShortCut(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean never_check_shortCut = sp.getBoolean("never_check_shortCut", false);
		if(!never_check_shortCut){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("never_check_shortCut", true);
			editor.commit();
		}
		return never_check_shortCut;
	}
	
	/**
	 * Broadcasts the launcher install-shortcut action with this app's name and icon; "duplicate"
	 * set to false asks the launcher not to add a second identical shortcut. The toast is shown
	 * after sending, whether or not any launcher handled it.
	 */
	public void addShortCut(){
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(R.string.app_name).trim());
		shortcutIntent.putExtra("duplicate", false);
		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		// The shortcut launches the runtime class of mContext, so this must be called from the
		// activity the shortcut should open.
		intent2.setClassName(mContext, mContext.getClass().getName());
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		mContext.sendBroadcast(shortcutIntent);
		Toast.makeText(mContext, R.string.map_alert_shortuct_add, Toast.LENGTH_LONG).show();
	}
	
	private void checkUpdate() {
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs NaviStateInit, which therefore needs one. Any message, whatever its what value,
	 * triggers the same check.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkUpdateCompatibleData();
		}
	};
	
	private void  checkUpdateCompatibleData()
	{
		// An update runs only for a nonzero warning code, and not when DataNotificationManager
		// marks the activity intent as a direct data-module launch; the code is passed on
		// unchanged.
		int warn = DataManager.warn();
		boolean directDataModule = DataNotificationManager.isDirectDataModule(((Activity)mContext).getIntent());
		if(warn != 0 && !directDataModule){
			UpdateCompatibleDataUtil.getInstance(mContext).update(warn);
		}
	}


	private static boolean gps = false;
	private static boolean wifi = false;

	/**
	 * 联网检测
	 */
	private void checkNetState() {
		// 0 is stored when the dialog's checkbox is ticked, so the prompt is skipped and event 60
		// is sent at once; the default of 1 keeps the check on.
		if (InitPreferenceUtil.readSharedInt32(mContext,"STARTUP_SHOW_NET_CHECK",Integer.valueOf(1)) == 0) {
			NaviManager.getNaviManager().sendNaviViewEvents(60);
			checkUpdate();
		} else {
			// 先判断wifi的状态
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// Wifi counts as on when the radio is enabled, even if it is not connected to a
			// network.
			boolean wifi = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
			// 再判断gps的状态
			LocationManager alm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			boolean gps = false;
			// GPS stays false when the device lists no GPS provider or when the query throws, so
			// both cases count as GPS off.
			try {
				if (alm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
					gps = alm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? true
							: false;
				}
			} catch (Exception e) {

			}
			// Both must be on to skip the dialog; for example, wifi on with GPS off still shows
			// it, listing only the GPS line.
			boolean isNet = wifi && gps;
			if (isNet == false) {
				showNetSetDialog(wifi, gps);
			}else{
				NaviManager.getNaviManager().sendNaviViewEvents(60);
			}
		}
	}

	private void showNetSetDialog(boolean wifi, boolean gps) {
		// The dialog listeners read these static copies when a button is clicked.
		NaviStateInit.gps = gps;
		NaviStateInit.wifi = wifi;
		View item = LayoutInflater.from(mContext).inflate(
				R.layout.layer_check_location, null);
		TextView loc_message = (TextView) item.findViewById(R.id.loc_message);
		loc_message.setText(mContext.getString(R.string.mapbar_alert_location_content));
		TextView text_wifi = (TextView) item.findViewById(R.id.wifi_message);
		text_wifi.setText(mContext.getString(R.string.mapbar_alert_location_wifi));
		if (!wifi) {
			text_wifi.setVisibility(View.VISIBLE);
		} else {
			text_wifi.setVisibility(View.GONE);
		}
		TextView text_gps = (TextView) item.findViewById(R.id.gps_message);
		text_gps.setText(mContext.getString(R.string.mapbar_alert_location_gps));
		if (!gps) {
			text_gps.setVisibility(View.VISIBLE);
		} else {
			text_gps.setVisibility(View.GONE);
		}
		final CheckBox check = (CheckBox) item.findViewById(R.id.checkbox1);
		TextView textCheck = (TextView) item.findViewById(R.id.textCheck);
		textCheck.setText(mContext.getString(R.string.map_layout_startup_cb_next_not_prompt));
		// Tapping the label toggles the checkbox, the same as tapping the box itself.
		textCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check.isChecked()){
					check.setChecked(false);
				}else{
					check.setChecked(true);
				}
			}
		});
		DialogInterface.OnClickListener clickConfirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A ticked box stores 0, so later checkNetState calls skip this dialog.
				if(check.isChecked()){
					InitPreferenceUtil.saveSharedInt32(mContext,"STARTUP_SHOW_NET_CHECK",Integer.valueOf(0));
				}
				// GPS takes priority: with both off, only the location settings open, and the wifi
				// settings open only when GPS is on and wifi off. A device without a GPS provider
				// gets a toast instead of a settings screen.
				if (!NaviStateInit.gps) {
					LocationManager mManager = (LocationManager) mContext
							.getSystemService(Context.LOCATION_SERVICE);
					if (!mManager.getAllProviders().contains(
							LocationManager.GPS_PROVIDER)) {
						Toast.makeText(mContext, R.string.devices_no_gps,
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						IntentWrapper wrapper = new IntentWrapper(
								mContext, intent, 101);
						wrapper.tryStartActivityForResult();
					}
				} else if (!NaviStateInit.wifi) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					IntentWrapper wrapper = new IntentWrapper(
							mContext, intent, 101);
					wrapper.tryStartActivityForResult();
				}
				// Event 60 is sent right after any settings screen is requested, without waiting
				// for the user to return.
				NaviManager.getNaviManager().sendNaviViewEvents(60);
			}
		};

		DialogInterface.OnClickListener clickCancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(check.isChecked()){
					InitPreferenceUtil.saveSharedInt32(mContext,"STARTUP_SHOW_NET_CHECK",Integer.valueOf(0));
				}
				NaviManager.getNaviManager().sendNaviViewEvents(60);
			}
		};
		// If building or showing the dialog throws, only an error is logged, so neither listener
		// can run and no event 60 is sent on this path.
		try {
			Dialog dialog = new Dialog(mContext);
			dialog.setTitle(R.string.mapbar_alert_location_title);
			dialog.setMiddleView(item);
			dialog.setConfirmText(R.string.net_setting);
			dialog.setCancelText(R.string.net_skip);
			dialog.setConfirmClick(clickConfirmListener);
			dialog.setCancelClick(clickCancelListener);
			dialog.show();
		} catch (Exception e) {
			Log.e("MAPBAR", "无法正常弹出对话框！！");
		}
	}

	/**
	 * 网络检测
	 */
	public boolean checkPhoneNet() {
		// True as soon as the wifi radio is enabled; otherwise true only when the SIM is ready and
		// the active network reports available. For example, wifi off with no SIM gives false.
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		boolean isWifiOpen = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		boolean isMobileOpen = false;
		if (!isWifiOpen) {
			TelephonyManager mTelephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mTelephonyManager.getSimState();
			if (simState != TelephonyManager.SIM_STATE_READY) {
				isMobileOpen = false;
			} else {
				ConnectivityManager cManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable())
					isMobileOpen = true;
			}
		}

		return isWifiOpen || isMobileOpen;
	}

	/**
	 * 检测打开的网络类型
	 */
	public boolean checkIsMobileNet() {
		// Returns false whenever the SIM is not ready or there is no available active network.
		boolean isMobile = false;
		// 再判断SIM卡是否可用
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = mTelephonyManager.getSimState();
		if (simState != TelephonyManager.SIM_STATE_READY) {
			isMobile = false;
		} else {
			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					isMobile = false;
				} else
					isMobile = true;
			}

		}
		return isMobile;
	}
}
