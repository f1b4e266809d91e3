/*
 * Prompts the user to turn on GPS or Wi-Fi, and ties its life to NetGpsDialogTask: both a
 * suppressed show and a dismissal finish that task. show reads the current GPS and Wi-Fi state
 * from NetStatusManager and displays the dialog only when its condition holds. The positive button
 * sends the user to location settings if GPS is off, or to Wi-Fi settings otherwise. A ticked
 * check box at either button writes 0 to AppSettings.startupShowNetCheck, which blocks later
 * shows, and dismiss() sets shouldShow to false so this instance stays hidden.
 */
package com.ellaza.android.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.task.NetGpsDialogTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.TipsDialogUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

/**
 * 开启GPS和wifi对话框
 */
public class GpsWifiDialog extends BaseDialog {

	private View contentView;
	private TextView titleText;
	private View checkLayout;
	private CheckBox checkBox;
	private TextView checkText;

	private int titleColor;
	private Drawable checkDrawable;
	private int topTextSize;
	private int middleTextSize;
	private int subTextColor;
	/** 是否Gps已开启 */
	private boolean gpsEnabled;
	/** 是否wifi已开启 */
	private boolean wifiEnabled;
	/** 是否允许显示对话框(点击了取消之后会变false) */
	private boolean shouldShow = true;
	
	private boolean nightMode = OrientationUtil.isLandscape();
	
	/**
	 * 开启GPS和wifi对话框类构造方法
	 */
	public GpsWifiDialog() {
		// Title and message start empty; the visible title is the TextView in the custom content
		// view built by initViews.
		dialog = new DialogBuilder(context).setTitle("").setMessage("")
				.setPositiveText("打开")
				.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLocationSettings();
					}
				})
				.setNegativeText("取消")
				.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (checkBox.isChecked()) {
							AppSettings.startupShowNetCheck.set(0);
						}
						GpsWifiDialog.this.dismiss();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Every dismissal of the underlying dialog finishes NetGpsDialogTask.
						TaskManager.getInstance().getTask(NetGpsDialogTask.class).finish();
					}
				}).create();
		dialog.setOrientationListener(new CustomDialog.OrientationListener() {
			@Override
			public void onOrientationChanged(boolean landscapeMode) {
				// Stores the new orientation flag, then reloads colors, drawable and text sizes
				// and applies them.
				nightMode = landscapeMode;
				refreshViews();
			}
		});
		dialog.setLandscapeWidth(LayoutUtils.getPxByDimens(R.dimen.dialog_index_landscape_width));
		initViews();
		bindListeners();
		// The custom view is attached only after initViews and bindListeners have filled the
		// fields it uses.
		dialog.setCustomView(contentView);
	}

	/**
	 * 加载资源
	 */
	private void loadResources() {
		titleColor = resources.getColor(R.color.FC29);
		topTextSize = LayoutUtils.getPxByDimens(R.dimen.layer_check_location_top_text);
		middleTextSize = LayoutUtils.getPxByDimens(R.dimen.layer_check_location_middle_text1);
		subTextColor = resources.getColor(R.color.FC4);
		checkDrawable = resources.getDrawable(R.drawable.layer_location_dialog_check_selector);
	}

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		contentView = View.inflate(context, R.layout.dialog_index_gps_wifi, null);
		titleText = (TextView) contentView.findViewById(R.id.title_text);
		titleText.setText(TipsDialogUtil.getGpsWifiTitle(resources));
		checkLayout = contentView.findViewById(R.id.check_layout);
		checkBox = (CheckBox) contentView.findViewById(R.id.check);
		checkText = (TextView) contentView.findViewById(R.id.check_text);
		// Applies colors and sizes once, before the dialog first shows.
		refreshViews();
	}

	/**
	 * 为控件绑定事件
	 */
	private void bindListeners() {
		// Tapping anywhere in the row, not just on the box, toggles the check.
		checkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		});
	}

	/**
	 * 打开设置
	 */
	private void openLocationSettings() {
		// The opt-out is saved even when the user chooses to open settings.
		if (checkBox.isChecked()) {
			AppSettings.startupShowNetCheck.set(0);
		}
		// GPS takes priority: when both are off, only location settings open, and Wi-Fi settings
		// open only when GPS is already on. If both are on, nothing happens.
		if (!gpsEnabled) {
			LocationManager locManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean hasGps = false;
			// Location settings open only when the device lists a GPS provider; otherwise a short
			// toast reports that it has none.
			if (locManager != null && locManager.getAllProviders() != null
					&& locManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				hasGps = true;
			}
			if(hasGps) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				new IntentLauncher(context, intent).launch();
			} else {
				ToastUtil.postShowShortRes(R.string.devices_no_gps);
			}
		} else if (!wifiEnabled) {
			Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
			wifi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			new IntentLauncher(context, wifi).launch();
		} 
	}

	/**
	 * 允许显示、wifi未开且{@link AppSettings#isMobile()}或GPS未开，并且未勾选不再提示时，才显示提示窗口
	 */
	@Override
	public void show() {
		// State is refreshed on every show, so gpsEnabled and wifiEnabled reflect the moment of
		// the call.
		NetStatusManager.getInstance().updateWifiState();
		NetStatusManager.NetState netState = NetStatusManager.getInstance().getNetState();
		gpsEnabled = netState.isGpsEnabled();
		wifiEnabled = netState.isWifiEnabled();
		// && binds tighter than ||, so the network test reads (Wi-Fi off and mobile) or GPS off.
		// Example: GPS on, Wi-Fi off and isMobile true shows the dialog; GPS on with Wi-Fi on
		// finishes the task without showing.
		if (shouldShow && (!wifiEnabled && AppSettings.isMobile() || !gpsEnabled)
				&& AppSettings.startupShowNetCheck.get() != 0) {
			super.show();
		} else {
			// The task is finished here too, so it ends whether or not the dialog appears.
			TaskManager.getInstance().getTask(NetGpsDialogTask.class).finish();
		}
	}

	@Override
	public void dismiss() {
		// Set before dismissing, so every later show() on this instance takes the finish branch.
		shouldShow = false;
		super.dismiss();
	}

	/**
	 * Stores the states openLocationSettings uses to choose a settings screen and refreshes the
	 * title and landscape width; the next show() overwrites both flags from NetStatusManager.
	 */
	public void updateStatus(boolean gpsEnabled, boolean wifiEnabled) {
		this.gpsEnabled = gpsEnabled;
		this.wifiEnabled = wifiEnabled;
		titleText.setText(TipsDialogUtil.getGpsWifiTitle(resources));
		dialog.setLandscapeWidth(
				LayoutUtils.getPxByDimens(R.dimen.dialog_index_landscape_width));
	}

	/**
	 * Reloads the resources first, so the setters below use values read on this call.
	 */
	private void refreshViews() {
		loadResources();
		titleText.setTextColor(titleColor);
		checkBox.setButtonDrawable(checkDrawable);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
		checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
		checkText.setTextColor(subTextColor);
	}

}
