/*
 * Runs the main map screen's startup sequence: an optional motorcycle terms dialog, then the
 * service terms dialog, then the new-features dialog, a Wi-Fi/GPS prompt, a one-time launcher
 * shortcut and a one-time snapshot of traffic counters. Each step is gated by a flag in the
 * default SharedPreferences, so an accepted or opted-out step is skipped on later launches. Dialog
 * button callbacks chain to the next step, with button id -5 continuing and -7 finishing the
 * activity or skipping. It also builds the cached mode list used by activity dialog 100, whose
 * rows toggle real-time traffic, share a map screenshot or open GPS settings. The static flags and
 * isPop pass startup state to the activity's outCall handling.
 */
package com.ellaza.android.mapbarmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.CommonUtils;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.MyTrafficStatsUtil;
import com.ellaza.android.mapbarmap.util.ScreenShot;
import com.ellaza.android.mapbarmap.util.Utils;

import java.io.File;
import java.util.Vector;

/**
 * 主页面状态的设置
 * 
 */
public class MapViewStateInit {
	/**
	 * Owning activity, used as the context for every dialog, preference read and system service
	 * lookup here.
	 */
	private MapViewActivity mapViewActivity;
	/**
	 * Built on first use by getModelListView and reused after that.
	 */
	private ListView mModelListView;
	/**
	 * wifi和gps均已开启时为true，新特性对话框关闭后据此执行outCall
	 */
	private boolean isPop = false;
	/**
	 * Pending traffic on/off choice in the traffic dialog. It is seeded from the map's current
	 * state when the dialog opens and applied only by OK.
	 */
	private boolean flg=false;

	/**
	 * Only stores the activity. Nothing is shown until checkAll or one of the show methods is
	 * called.
	 */
	public MapViewStateInit(MapViewActivity mapViewActivity) {
		super();
		this.mapViewActivity = mapViewActivity;
	}

	/**
	 * 校验重要状态的初始化以改变状态
	 */
	public void checkAll() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mapViewActivity);
		MapApplication mapApplication = (MapApplication) mapViewActivity
				.getApplication();
		// 外部调用启动时先显示服务条款
		if (mapViewActivity.ifOutCall) {
			// An external launch must go through the terms dialog, whose approval path runs the
			// network check and traffic snapshot itself.
			showServiceDetail();
		} else {
			// 判断（小部件）是否为周边搜索方式启动
			if (!mapApplication.isWidgetNearbySearch()
					&& !mapApplication.isWidgetRoute()) {
				// Both branches check the network and record traffic. Only a launch that is
				// neither a widget nearby search nor a widget route enables clicks here.
				checkNetState();
				saveTrafficStats(sp);
				MapViewActivity.setOnClickable(true);
			} else {
				checkNetState();
				saveTrafficStats(sp);
			}
		}
	}

	/**
	 * 显示摩托车导航服务条款
	 */
	public void showMotoServiceDetail(){
		SharedPreferences sp = PreferenceManager
		.getDefaultSharedPreferences(mapViewActivity);
				
		
		// The default of 1 shows the dialog on first run. Approval writes 0, so it is skipped
		// afterwards.
		int showmoto =sp.getInt("STARTUP_MOTO", 1);
		if (showmoto==1) {
			View item = LayoutInflater.from(mapViewActivity).inflate(
					R.layout.layer_startup, null, false);
			TextView textView = (TextView) item.findViewById(R.id.start_message);
			
			textView.setText(
					mapViewActivity.getResources().getString(R.string.service_detail_moto)
							);
			
			DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
				@Override
				public void onDialogClick(DialogInterface dialog, int whichButton,
						int buttonId) {
					// Approval is stored before moving on to the general terms dialog. The exit
					// button (-7) closes the activity without storing anything.
					if (buttonId == -5) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(mapViewActivity);
						Editor editor = sp.edit();
						editor.putInt("STARTUP_MOTO", 0);
						editor.commit();
						showServiceDetail();
					} else if (buttonId == -7) {
						mapViewActivity.finish();
					}
				}
			};
			// A key press that DialogUtil reports on this dialog ends the activity, the same as
			// the exit button.
			DialogUtil.DialogOnKeyListener myOnKeyListener = new DialogUtil.DialogOnKeyListener() {
				@Override
				public void onKeyClick() {
					mapViewActivity.finish();
				}
			};
			
			Dialog dialog = DialogUtil.dialogCustom(
					mapViewActivity,
					mapViewActivity.getResources().getString(
							R.string.moto_service_title), item, mapViewActivity
							.getString(R.string.alert_approve), mapViewActivity
							.getString(R.string.dialog_btn_exit),
					myOnClickListerner, myOnKeyListener);
			dialog.show();
		}else {
			showServiceDetail();
		}
		// This is sent as soon as the dialog is shown, not after the user answers. On the
		// already-accepted path, showServiceDetail has already sent the same message once.
		mapViewActivity.mHandler.sendEmptyMessage(SHOW_SERVICE);
	}
	/**
	 * 服务条款弹出框
	 */
	public void showServiceDetail() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mapViewActivity);
		// Same one-time pattern as STARTUP_MOTO: 1 by default, 0 once the user approves.
		int showtips =sp.getInt("STARTUP_SHOW_TIP", 1);
		if (showtips==1) {
			View item = LayoutInflater.from(mapViewActivity).inflate(
					R.layout.layer_startup, null, false);
			TextView textView = (TextView) item.findViewById(R.id.start_message);
			
			textView.setText(
					mapViewActivity.getResources().getString(R.string.service_detail)
							);
			
			DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
				@Override
				public void onDialogClick(DialogInterface dialog, int whichButton,
						int buttonId) {
					// After approval the steps run in this order: store the flag, check Wi-Fi/GPS
					// (which may open its own dialog), clear isAlreadyPop, show new features, take
					// the traffic snapshot, enable clicks.
					if (buttonId == -5) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(mapViewActivity);
						Editor editor = sp.edit();
						editor.putInt("STARTUP_SHOW_TIP", 0);
						editor.commit();
						checkNetState();
							isAlreadyPop = false;
						showNewFeatures();
						saveTrafficStats(sp);
						MapViewActivity.setOnClickable(true);
					} else if (buttonId == -7) {
						mapViewActivity.finish();
					}
				}
			};
			DialogUtil.DialogOnKeyListener myOnKeyListener = new DialogUtil.DialogOnKeyListener() {
				@Override
				public void onKeyClick() {
					mapViewActivity.finish();
				}
			};
			
			Dialog dialog = DialogUtil.dialogCustom(
					mapViewActivity,
					mapViewActivity.getResources().getString(
							R.string.service_title), item, mapViewActivity
							.getString(R.string.alert_approve), mapViewActivity
							.getString(R.string.alert_reject),
					myOnClickListerner, myOnKeyListener);
			dialog.show();
		}else {
				// Terms were accepted earlier, so the same follow-up steps run at once. Here new
				// features comes before the network check.
				showNewFeatures();
				checkNetState();
				saveTrafficStats(sp);
				MapViewActivity.setOnClickable(true);
		}
		mapViewActivity.mHandler.sendEmptyMessage(SHOW_SERVICE);
	}
	private void saveTrafficStats(SharedPreferences sp){
		// Runs only on API level 8 and later, and only until FirstCreated has been cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			boolean flag = sp.getBoolean("FirstCreated", true);
			if(flag){
				String proc_file;
				try {
					int uid = mapViewActivity.getPackageManager()
							.getPackageInfo("com.ellaza.android.mapbarmap",
									PackageManager.GET_ACTIVITIES).applicationInfo.uid;

					long rcv = -1;
					long snd = -1;
					// The per-uid byte counters are read directly from
					// /proc/uid_stat/<uid>/tcp_rcv and tcp_snd, using this package's own uid.
					proc_file = "/proc/uid_stat/" + uid + "/tcp_rcv";
					rcv = MyTrafficStatsUtil.getCurrentNetFlow(proc_file);
					proc_file = "/proc/uid_stat/" + uid + "/tcp_snd";
					snd = MyTrafficStatsUtil.getCurrentNetFlow(proc_file);

					// A counter equal to -1 is treated as unread. FirstCreated is cleared only
					// when at least one counter was read, so a startup where both fail retries on
					// the next launch.
					if (rcv != -1 || snd != -1) {
						sp.getLong("totalRxBytes", 0);
						sp.getLong("totalTxBytes", 0);

						Editor editor = sp.edit();
						editor.putBoolean("FirstCreated", false);
						// totalBytes is the plain sum of the two stored counters. For example, snd
						// 2000 and rcv 8000 store 10000.
						editor.putLong("totalBytes", snd + rcv);
						editor.putLong("totalTxBytes", snd);
						editor.putLong("totalRxBytes", rcv);
						editor.commit();
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * 新特性展示
	 * */
	
	protected void showNewFeatures() {
		View newFeaturesView = LayoutInflater.from(mapViewActivity).inflate(
				R.layout.dialog_newfeatures, null);
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mapViewActivity);
		// The key carries a version-specific suffix and defaults to false, so the dialog shows
		// once for each key.
		boolean newfeatures = sp.getBoolean("SHOW_NEWFEATURES_57_update", false);
		if (!newfeatures) {
			// 关闭对话框后记录已显示
			DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
				@Override
				public void onDialogClick(DialogInterface dialog,
						int whichButton, int buttonId) {
					// Any button marks the dialog as seen. If the network check found both Wi-Fi
					// and GPS on (isPop), the pending outCall runs now.
					Editor editor = sp.edit();
					editor.putBoolean("SHOW_NEWFEATURES_57_update", true);
					editor.commit();
					if (isPop) {
						mapViewActivity.outCall(mapViewActivity.getIntent());
					}
				}
			};
			// 出现对话框
			Dialog dialog = DialogUtil
					.dialogCustom(
							mapViewActivity,
							mapViewActivity.getResources().getString(
									R.string.dialog_title_newfeatures),
							newFeaturesView,
							mapViewActivity
									.getString(R.string.button_text_know),
							null, null, myOnClickListerner);
			// The dialog has one acknowledge button; the other button and the key listener are
			// passed as null.
			dialog.show();
		}
	}	

	/**
	 * 是否已存在快捷方式，创建快捷方式前验证
	 */
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = mapViewActivity.getContentResolver();
		// Looks in the stock launcher's favorites provider for an item titled with the trimmed app
		// name.
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor cursor = cr.query(CONTENT_URI, new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { mapViewActivity.getString(R.string.app_name)
						.trim() }, null);
		// A null cursor, for example when the provider is not available, counts as no shortcut.
		if (cursor != null && cursor.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isInstallShortcut;
	}

	/**
	 * 检查是否有SHARE_PREF,有就是之前创建了，不再创建。
	 * */
	private boolean checkShortCut() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mapViewActivity);
		// Returns false only on the very first call. The flag is written at once, so every later
		// call returns true even if no shortcut was added.
		boolean hasPrefState = sp.getBoolean("never_check_shortCut", false);
		if (!hasPrefState) {
			Editor editor = sp.edit();
			editor.putBoolean("never_check_shortCut", true);
			editor.commit();
		}
		return hasPrefState;
	}

	/**
	 * 创建快捷方式
	 */
	public void addShortCut() {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mapViewActivity
				.getString(R.string.app_name).trim());
		// The duplicate extra asks the launcher not to add a second shortcut with the same name.
		shortcutIntent.putExtra("duplicate", false); // 不允许重复创建
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The shortcut relaunches this activity's class as a launcher entry in a new or reset
		// task.
		intent.setClassName(mapViewActivity, mapViewActivity.getClass()
				.getName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(mapViewActivity,
						R.drawable.icon));
		mapViewActivity.sendBroadcast(shortcutIntent);

		// The toast is shown right after the broadcast, whatever the launcher does with it.
		DialogUtil.showToast(mapViewActivity, R.string.map_alert_shortuct_add);
	}

	/**
	 * 首次检查时若没有快捷方式则创建
	 * */
	private void checkUpdate() {
		// Because checkShortCut flips its flag first, the launcher is queried and the shortcut
		// added at most once over the app's lifetime.
		if (!checkShortCut()) {
			if (!hasShortcut()) {
				addShortCut();
			}
		}
	}

	/**
	 * 检查网络状态:wifi，gps
	 * */
	private void checkNetState() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mapViewActivity);
		Editor editor = sp.edit();

		// 0 means the user ticked the don't-show box in the network dialog. The prompt is then
		// skipped, and isPop stays false, so new features will not trigger outCall.
		int checkshow = sp.getInt("STARTUP_SHOW_NET_CHECK", 1);
		/*
		 * 判断gps和wifi启动
		 */
		if (checkshow == 0) {
			checkUpdate();
		} else {
			boolean wifiFlg = false;
			boolean gpsFlg = false;
			// 初始化wifi Manager
			WifiManager wifiManager = (WifiManager) mapViewActivity
					.getSystemService(Context.WIFI_SERVICE);
			// The live Wi-Fi state is saved to isWifiOpen every time so other code can read it;
			// GPS is saved to isGpsOpen the same way below.
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiFlg = true;
				editor.putBoolean("isWifiOpen", true);
				editor.commit();
			} else {
				wifiFlg = false;
				editor.putBoolean("isWifiOpen", false);
				editor.commit();
			}
			LocationManager manager = (LocationManager) mapViewActivity
					.getSystemService(Context.LOCATION_SERVICE);
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// 已经开启
				gpsFlg = true;
				editor.putBoolean("isGpsOpen", true);
				editor.commit();
			} else {
				gpsFlg = false;
				editor.putBoolean("isGpsOpen", false);
				editor.commit();
			}
			// The prompt shows if either service is off. Only when both are on does isPop allow
			// the new-features dialog to call outCall.
			if (!wifiFlg || !gpsFlg) {
				showNetSetDialog(wifiFlg, gpsFlg);
			} else {
				isPop = true;
			}

			// wifi已开启或有网络连接时才检查快捷方式
			if (wifiFlg) {
				// The one-time shortcut check needs Wi-Fi enabled or a passing
				// CommonUtils.checkNet. Otherwise never_check_shortCut stays unset and the check
				// is retried on a later startup.
				checkUpdate();
			} else {
				if (CommonUtils.checkNet(mapViewActivity)) {
					checkUpdate();
				}
			}
		}
	}

	/**
	 * 未开启状态，弹出提示对话框
	 * 
	 * @param wifiFlg
	 * @param gpsFlg
	 */
	private void showNetSetDialog(boolean wifiFlg, boolean gpsFlg) {
		// The states are copied into static fields so the button listener below can read them.
		// Only the message for the missing service is made visible.
		gps = gpsFlg;
		wifi = wifiFlg;
		View item = LayoutInflater.from(mapViewActivity).inflate(
				R.layout.layer_check_location, null, false);
		TextView text_wifi = (TextView) item.findViewById(R.id.wifi_message);
		if (!wifi) {
			text_wifi.setVisibility(View.VISIBLE);
		} else {
			text_wifi.setVisibility(View.GONE);
		}
		TextView text_gps = (TextView) item.findViewById(R.id.gps_message);
		if (!gps) {
			text_gps.setVisibility(View.VISIBLE);
		} else {
			text_gps.setVisibility(View.GONE);
		}
		final CheckBox check = (CheckBox) item.findViewById(R.id.checkbox1);
		TextView textCheck = (TextView) item.findViewById(R.id.textCheck);
		// Tapping the label toggles the checkbox, which widens its tap area.
		textCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (check.isChecked()) {
					check.setChecked(false);
				} else {
					check.setChecked(true);
				}
			}
		});

		DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton,
					int buttonId) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mapViewActivity);
				Editor editor = sp.edit();
				// A ticked box applies to either button. It stops future prompts and marks both
				// services open; the settings button then overwrites those two values with the
				// live states.
				if (check.isChecked()) {
					editor.putInt("STARTUP_SHOW_NET_CHECK", 0);
					editor.putBoolean("isGpsOpen", true);
					editor.putBoolean("isWifiOpen", true);
					editor.commit();
				}
				// Only one settings screen opens. GPS wins if it was off when the prompt was
				// built, so with both off the user lands in location settings. Both screens share
				// the activity's getGpsFlag request code.
				if (buttonId == -5) {
					isSetGps = true;
					LocationManager manager = (LocationManager) mapViewActivity
							.getSystemService(Context.LOCATION_SERVICE);
					if (manager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						editor.putBoolean("isGpsOpen", true);
						editor.commit();
					} else {
						editor.putBoolean("isGpsOpen", false);
						editor.commit();
					}
					WifiManager wifiManager = (WifiManager) mapViewActivity
							.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						editor.putBoolean("isWifiOpen", true);
						editor.commit();
					} else {
						editor.putBoolean("isWifiOpen", false);
						editor.commit();
					}
					if (!gps) {
						// 跳转到Gps设置界面
						Intent gpsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						gpsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mapViewActivity.startActivityForResult(gpsIntent,
								mapViewActivity.getGpsFlag());
					} else if (!wifi) {
						// 跳转到wifi设置界面
						Intent gpsIntent = new Intent(
								Settings.ACTION_WIFI_SETTINGS);
						gpsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);

						mapViewActivity.startActivityForResult(gpsIntent,
								mapViewActivity.getGpsFlag());
					}
				}
				// Skip marks the out-call as set in both this class and the activity, then runs
				// outCall at once.
				if (buttonId == -7) {
					isSetOutCall = true;
					mapViewActivity.isSetOutCall = true;
					mapViewActivity.outCall(mapViewActivity.getIntent());
				}
			}
		};
		Dialog dialog = DialogUtil.dialogCustom(
				mapViewActivity,
				mapViewActivity.getResources().getString(
						R.string.mapbar_alert_location_title), item,
				mapViewActivity.getString(R.string.net_setting), null,
				mapViewActivity.getString(R.string.net_skip),
				myOnClickListerner, false);
		dialog.show();
	}

	public ListView getModelListView() {
		// The list and its adapter are created once, so the adapter's row count is fixed when this
		// first runs.
		if (mModelListView == null) {
			mModelListView = (ListView) View.inflate(mapViewActivity,
					R.layout.dialog_list, null);
			mModelListView.setAdapter(new ResultAdapter(mapViewActivity));
			mModelListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Dialog 100 is dismissed before any action. Row 0 is traffic, row 1 is share
					// and row 2 is GPS settings; any other row only closes the dialog.
					mapViewActivity.dismissDialog(100);
					if (position == 2) {
						// 跳转到Gps设置界面
						Intent gpsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						gpsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mapViewActivity.startActivityForResult(gpsIntent,
								mapViewActivity.getGpsFlag());
					} else if (position == 1) {
						// setMapView(4) is in effect only while ScreenShot.shoot runs, and 0 is
						// restored before moving to the share screen.
						mapViewActivity.setMapView(4);
						// 生成截图
						ScreenShot.shoot(mapViewActivity.getMapView(), null);
						mapViewActivity.setMapView(0);
						// 跳转到Share截图页面
						toShare();
					} else if (position == 0) {
						final String[] tmcOptions = { mapViewActivity.getString(R.string.open_tmc),
								mapViewActivity.getString(R.string.shut_tmc) };

						AlertDialog.Builder builder = new AlertDialog.Builder(mapViewActivity);
						builder.setTitle(mapViewActivity.getString(R.string.set_tmc));
						builder.setOnKeyListener(new OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode,
									KeyEvent event) {
								// The Search key is consumed so it does nothing while this dialog
								// is open; all other keys pass through.
								if(keyCode == KeyEvent.KEYCODE_SEARCH ){
									return true;
								}
								return false;
							}
						});
						// Preselects row 0 (open) when traffic is on and row 1 (shut) when it is
						// off, and seeds flg to match.
						int i =0;
						if(!mapViewActivity.getMapView().isTraffic()){
							i=1;
						}
						flg = (i == 0);
						builder.setSingleChoiceItems(tmcOptions, i, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// Tapping a row updates the traffic button's look and its pressed
								// tag right away. The map and the stored preference change only on
								// OK.
								case 0:
									flg = true;
									mapViewActivity.getUiController().getBtn_traffic().setBackgroundResource(	R.drawable.btn_traffic_open);
									mapViewActivity.getUiController().setPressedTagTMC(flg);
									break;
								case 1:
									flg = false;
									mapViewActivity.getUiController().setPressedTagTMC(flg);
									mapViewActivity.getUiController().getBtn_traffic().setBackgroundResource(	R.drawable.btn_traffic_normal);
									break;

								default:
									break;
								}
							}
						});

						builder.setPositiveButton(mapViewActivity.getString(R.string.button_text_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// flg is set to the preselected choice when the dialog
										// opens, and changes when an item is tapped.
										mapViewActivity.getMapView().setTraffic(flg);
										// 存储实时路况是否打开
										SharedPreferences sp = PreferenceManager
												.getDefaultSharedPreferences(mapViewActivity);
										Editor editor = sp.edit();
										// Stores the choice under a key taken from string
										// resources, so it persists across launches.
										editor.putBoolean(mapViewActivity.getString(R.string.sharedPreferences_key_tmc),
												flg);
										editor.commit();
									}
								});

						builder.show();
					}
				}
			});
		}
		return mModelListView;
	}

	/**
	 * Adapts the application's mode list. Each element is a String[] holding the icon resource id
	 * as text at index 0 and the name at index 1.
	 */
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mCount;
		private Vector<Object> modelVt;

		public ResultAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			MapApplication mapApplication = (MapApplication) mapViewActivity
					.getApplicationContext();
			// 模式选择数据源
			modelVt = mapApplication.getModelHm();
			// A null list leaves mCount at 0, so the list shows no rows.
			if (modelVt != null) {
				mCount = modelVt.size();
			}
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			return modelVt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = this.mInflater.inflate(
						R.layout.dialog_model_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.icon_model);// 获取对话框图标
				holder.model_name = (TextView) convertView
						.findViewById(R.id.model_name);// 模式名字
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This guard covers a vector that has shrunk since the count was taken; such a row
			// keeps whatever its recycled view showed.
			if (modelVt != null && position < modelVt.size()) {
				String[] model = (String[]) modelVt.get(position);
				String icon = model[0];
				String name = model[1];

				// The icon text is trimmed and converted by Utils.str2Int into the drawable
				// resource id.
				holder.img.setImageDrawable(mapViewActivity.getResources()
						.getDrawable(Utils.str2Int(icon.trim())));
				holder.model_name.setText(name);
			}
			// The row view's id is set to its position.
			convertView.setId(position);
			return convertView;
		}

		class ViewHolder {
			ImageView img;// 模式图标
			TextView model_name;// 模式名字
		}
	}

	/**
	 * 跳转到Share截图页面
	 */
	private void toShare() {
		String sdState = Environment.getExternalStorageState();
		// Sharing needs mounted external storage; otherwise only a failure toast is shown.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			// The image is read from this fixed path on external storage.
			File imgFile = new File(
					"/sdcard/mapbar/share/mapBarMapShare.png");

			Bundle bundle = new Bundle();
			bundle.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));

			// application中记录share页面的图片内容
			MapApplication mapApplication = (MapApplication) mapViewActivity
					.getApplication();
			// The same bundle is stored in the application and passed to ScreenShotActivity, so
			// that screen can get the image either way.
			mapApplication.setPutShare(bundle);
			// 跳转到Share截图页面
			mapViewActivity.goTo(mapViewActivity,
					ScreenShotActivity.class, bundle);
			// Plays a slide-in-from-left transition for the share screen.
			mapViewActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			DialogUtil.showToast(mapViewActivity, mapViewActivity
					.getResources().getString(R.string.toast_softshare_sharefail));
		}
	}

	/**
	 * Service states captured when the network prompt was last built. The static fields are shared
	 * by every instance.
	 */
	private static boolean gps;
	private static boolean wifi;

	/**
	 * Set when the settings button of the network prompt is pressed; it is not reset anywhere
	 * here.
	 */
	public static boolean isSetGps = false;
	/**
	 * 网络设置弹出框中点击跳过时置为true
	 */
	public static boolean isSetOutCall = false;

	/**
	 * 同意服务条款后置为false
	 */
	public static boolean isAlreadyPop = true;
	
	/**
	 * Message code that both terms methods send to the activity's handler.
	 */
	public static final int SHOW_SERVICE = 6;
}
