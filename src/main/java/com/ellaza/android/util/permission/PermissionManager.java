/*
 * Coordinates runtime permission requests, the write-system-settings grant, and the fallback of
 * sending the user to the app's settings screens. requestPermissions drops permissions that are
 * already granted. On M and later it builds a PermissionRequest, which registers itself as both
 * static handlers of PermissionDispatcherActivity and starts it; the activity then calls back into
 * the request to choose between an explanation dialog and the system prompt, and to interpret the
 * grant results. When a storage, location or phone-state request is refused and no rationale is
 * pending, a shared dialog sends the user to settings and ends the process. The write-settings
 * flow reports to a PermissionCallback2 field that handleSettingResult clears after use.
 */
package com.ellaza.android.util.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * **************************************************
 * Purpose :  权限管理类
 * ***************************************************
 */

public class PermissionManager {
	/**
	 * 获取地理位置权限
	 */
	public static final int REQUEST_LOCATION = 1;
	
	/**
	 * 读写存储权限
	 */
	public static final int REQUEST_STORAGE = 2;
	
	/**
	 * 获取麦克风权限
	 */
	public static final int REQUEST_RECORD_AUDIO = 3;
	
	/**
	 * 获取电话状态权限
	 */
	public static final int REQUEST_PHONE_STATE = 4;
	
	/**
	 * 获取相机权限
	 */
	public static final int REQUEST_CAMERA = 5;
	
	/**
	 * 获取其他权限
	 */
	public static final int REQUEST_OTHER = 6;
	
	/**
	 * 获取系统权限
	 */
	public static final int REQUEST_SYSTEM_SETTING = 7;
	
	/**
	 * 关于各手机的兼容性
	 */
	private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
	/**
	 * Intent extra keys shared with PermissionDispatcherActivity, which reads them in onCreate and
	 * startSystemSettings.
	 */
	public final static String EXTRA_PERMISSION_NAME = "permission_name";
	public final static String EXTRA_PERMISSION_CODE = "permission_code";
	public final static String EXTRA_SYSTEM_SETTING_CODE = "system_setting_code";
	/**
	 * 必须具备的权限
	 */
	public static final String[] REQUIRED_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	
	/**
	 * 设置该权限需要Rationale
	 */
	private static final Integer[] RATIONALE_CODES = {
			REQUEST_STORAGE,
			REQUEST_LOCATION,
			REQUEST_PHONE_STATE
	};
	
	/**
	 * 权限与请求码的对应关系
	 */
	public final Map<String, Integer> permissionCodes = new HashMap<>();
	
	/**
	 * Write-settings listener, set through setCallback before requestWriteSettings; it is cleared
	 * after each reported outcome, so one call yields at most one callback.
	 */
	private PermissionCallback2 callback;
	
	/**
	 * Created lazily by checkGpsProvider and reused afterwards.
	 */
	private LocationManager locationManager;
	/**
	 * A listener whose methods do nothing; checkGpsProvider only needs something to register and
	 * remove.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		
		}
	};
	
	/**
	 * One dialog reused for every go-to-settings prompt; isDialogShowing reads its state to
	 * suppress new requests and denial reports.
	 */
	private final CustomDialog dialog;
	
	/**
	 * Private so the holder classes hold the only instance; the shared dialog is built on whatever
	 * GlobalUtil.getMainActivity returns when a holder is first touched.
	 */
	private PermissionManager() {
		// Name-to-code table for the five permissions that have their own request codes.
		permissionCodes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
		permissionCodes.put(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION);
		permissionCodes.put(Manifest.permission.READ_PHONE_STATE, REQUEST_PHONE_STATE);
		permissionCodes.put(Manifest.permission.CAMERA, REQUEST_CAMERA);
		permissionCodes.put(Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO);
		dialog = new CustomDialog(GlobalUtil.getMainActivity());
	}
	
	/**
	 * 申请权限
	 * <p>
	 * 只申请传入的权限中尚未授予的部分。
	 *
	 * @param  context 上下文
	 * @param  listener 需申请权限结果的回调
	 * @param  permissions 需申请权限集合
	 */
	public void requestPermissions(Activity context, PermissionCallback listener, int requestCode, String... permissions){
		
		// Checked first because context is used both for the grant check and to start the
		// dispatcher activity.
		if(context == null){
			throw new RuntimeException("context can not be null ！！！");
		}
		
		// While the go-to-settings dialog is showing, or when no names are given, the call does
		// nothing and the listener is never invoked.
		if(permissions.length > 0 && !isDialogShowing()){
			// Example: asking for storage and camera while storage is already granted leaves only
			// camera.
			permissions = filterDenied(context, permissions);
			
			// Everything is already granted, so success is reported synchronously without starting
			// any activity.
			if(permissions.length == 0){
				if (listener != null){
					listener.onGranted();
				}
				return;
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				
				// Runtime prompts exist only from M onward; the request runs through the
				// dispatcher activity and reports later through the listener.
				PermissionRequest request = new PermissionRequest(context, listener, requestCode, permissions);
				request.launch();
			}else if (listener != null) {
				// Below M no prompt is made and success is reported directly.
				listener.onGranted();
			}
			
		}
		
	}
	
	/**
	 * 申请“系统权限”
	 * @param  context 上下文
	 */
	public void requestWriteSettings(Activity context) {
		// Already writable, which is always so below M: success is reported and the callback
		// cleared without opening any screen.
		if(launch()){
			if(callback != null){
				callback.onGranted();
			}
			callback = null;
		}else {
			// Only the system-setting extra is set, so the dispatcher skips its permission branch
			// and opens the write-settings screen; the outcome arrives in handleSettingResult.
			Intent intent = new Intent(context, PermissionDispatcherActivity.class);
			intent.putExtra(EXTRA_SYSTEM_SETTING_CODE, REQUEST_SYSTEM_SETTING);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 是否已经有"系统权限"
	 * @return boolean true 已开启权限
	 */
	public boolean launch() {
		// Below M the grant is not checked at runtime, so true is returned.
		boolean isLaunch = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			isLaunch = Settings.System.canWrite(GlobalUtil.getContext());
		}
		return isLaunch;
	}
	
	/**
	 * 处理申请"系统权限"的返回结果
	 */
	public void handleSettingResult(int requestCode) {
		// Other codes are ignored and leave the callback in place.
		if(requestCode == REQUEST_SYSTEM_SETTING){
			if(callback != null){
				// The grant is re-read here instead of being taken from the activity result code.
				if(launch()){
					callback.onGranted();
				}else {
					callback.onDenied();
				}
			}
			// Cleared even when no callback was set, so every later request needs a fresh
			// setCallback.
			callback = null;
		}
	}
	
	
	/**
	 * 设置Manager的callback
	 * 用于权限回调
	 */
	public void setCallback(PermissionCallback2 callback){
		this.callback = callback;
	}
	
	public String[] filterDenied(Context context, @NonNull String... permissions) {
		// Returns a new array that keeps the input order; an empty input gives an empty array.
		List<String> list = new ArrayList<>(1);
		for (String needPermission : permissions) {
			//权限没开
			if(ContextCompat.checkSelfPermission(context, needPermission) != PackageManager.PERMISSION_GRANTED){
				list.add(needPermission);
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * 获取必须的权限
	 *
	 * @return 必须的权限
	 */
	public String[] getRequiredPermissions() {
		// Returns the static array itself, so a caller that changes it affects every later caller.
		return REQUIRED_PERMISSIONS;
	}
	
	private void onRequestPermissions(Activity activity, int requestCode, String... permissions) {
		// A fresh dialog on the given activity rather than the shared one, so isDialogShowing does
		// not see it.
		final CustomDialog localDialog = new CustomDialog(activity);
		localDialog.setTitle(GlobalUtil.getResources().getString(R.string.permission_notice));
		localDialog.setButtonMode(CustomDialog.ButtonMode.single);
		localDialog.setMessage(GlobalUtil.getResources().getString(R.string.go_setting_dialog_message));
		localDialog.setSingleText(GlobalUtil.getResources().getString(R.string.request_permission_btn));
		// With outside-touch cancel off, the button is the only way out, and it starts the system
		// prompt.
		localDialog.setOutsideTouchCancelable(false);
		localDialog.setSingleListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Uses the same list and code, so the outcome reaches onRequestResult through the
				// dispatcher activity.
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				localDialog.dismiss();
			}
		});
		localDialog.show();
		
	}
	/**
	 * Reconfigures the shared dialog on each call; the message names the refused permission group.
	 */
	private void showSettingDialog(String message) {
		dialog.setTitle(GlobalUtil.getResources().getString(R.string.permission_notice));
		dialog.setButtonMode(CustomDialog.ButtonMode.single);
		dialog.setMessage(message);
		dialog.setSingleText(GlobalUtil.getResources().getString(R.string.go_setting_btn));
		dialog.setOutsideTouchCancelable(false);
		dialog.setSingleListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens settings, then finishes the main activity and terminates the process; the
				// listener hears nothing about the denial on this path.
				openAppSettings();
				PermissionManager.this.dialog.dismiss();
				GlobalUtil.getMainActivity().finish();
				System.exit(0);
			}
		});
		// Prevents a second show while an earlier prompt is still up.
		if (!this.dialog.isShowing()){
			this.dialog.show();
		}
	}
	public boolean isDialogShowing(){
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Holds the state of one request; launch installs this object as both static handlers, so a
	 * newer request replaces an older one still in flight.
	 */
	private class PermissionRequest implements PermissionDispatcherActivity.PermissionResultHandler, PermissionDispatcherActivity.PermissionRequestHandler {
		Activity activity;
		int requestCode;
		String[] permissions;
		PermissionCallback listener;
		
		/**
		 * Codes for which an explanation dialog may appear before the system prompt.
		 */
		private List<Integer> rationaleCodes;

		public PermissionRequest(Activity activity, PermissionCallback listener, int requestCode, String... permissions) {
			this.activity = activity;
			this.permissions = permissions;
			this.listener = listener;
			this.requestCode = requestCode;
			this.rationaleCodes = Arrays.asList(RATIONALE_CODES);
		}

		/**
		 * The handlers are set before startActivity because the dispatcher's onCreate calls the
		 * request handler at once.
		 */
		protected void launch() {
			
			Intent intent = new Intent(activity, PermissionDispatcherActivity.class);
			intent.putExtra(EXTRA_PERMISSION_NAME, permissions);
			intent.putExtra(EXTRA_PERMISSION_CODE, requestCode);
			PermissionDispatcherActivity.setResultHandler(this);
			PermissionDispatcherActivity.setRequestHandler(this);
			activity.startActivity(intent);
		}
		
		@Override
		public void onRequestResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			
			// Starts true and turns false on the first entry that is not granted.
			boolean isGranted = true;
			ArrayList<String> denidPermissions = new ArrayList<String>(grantResults.length);
			// When either array is empty, the listener receives onDenied with the requested
			// permissions. permissions[i] is indexed by grantResults, so the two arrays are
			// expected to have the same length.
			if (permissions.length == 0 || grantResults.length == 0) {
				if (listener != null) {
					listener.onDenied(this.permissions);
				}
				return;
			}
			if (permissions.length > 0 && grantResults.length > 0) {
				// Example: permissions [storage, camera] with results [granted, denied] give
				// isGranted false and a denied list of [camera].
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						isGranted = false;
						denidPermissions.add(permissions[i]);
					}
				}
			}
			
			//不再提示并拒绝
			switch (requestCode){
				case PermissionManager.REQUEST_STORAGE:
					// A refusal with no rationale to show means the system will not prompt again,
					// so the settings dialog is shown instead of the listener callback; the check
					// uses the group's own permission even if another permission in the request
					// was the refused one.
					if(!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						String message = GlobalUtil.getResources().getString(R.string.go_setting_dialog_storage_message);
						showSettingDialog(message);
						return;
					}
					break;
				case PermissionManager.REQUEST_LOCATION:
					if(!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)){
						String message = GlobalUtil.getResources().getString(R.string.go_setting_dialog_location_message);
						showSettingDialog(message);
						return;
					}
					break;
				case PermissionManager.REQUEST_PHONE_STATE:
					if(!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)){
						String message = GlobalUtil.getResources().getString(R.string.go_setting_dialog_phone_state_message);
						showSettingDialog(message);
						return;
					}
					break;
				// These codes have no settings fallback and go straight to the listener.
				case PermissionManager.REQUEST_RECORD_AUDIO:
					break;
				case PermissionManager.REQUEST_CAMERA:
					break;
				case PermissionManager.REQUEST_OTHER:
					break;
				case PermissionManager.REQUEST_SYSTEM_SETTING:
					break;
			}
			
			// A denial is not reported while the settings dialog is showing; a grant always is.
			if(listener != null){
				if(isGranted){
					listener.onGranted();
				}else if(!isDialogShowing()){
					listener.onDenied(denidPermissions.toArray(new String[denidPermissions.size()]));
				}
			}
		}
		
		@Override
		public void onRequestPermissions(Activity activity, int requestCode, String... permissions) {
			
			// Created only once a missing permission is found.
			List<String> permissionList = null;
			boolean showRequestPermissionRationale = false;
			
			for (String item : permissions) {
				
				// Grants are checked again here at the activity, so only permissions still missing
				// are requested.
				if (ActivityCompat.checkSelfPermission(activity, item) != PackageManager.PERMISSION_GRANTED) {
					if (permissionList == null) {
						permissionList = new ArrayList<String>();
					}
					permissionList.add(item);
					// One missing permission with a pending rationale is enough to route the whole
					// list through the explanation dialog, provided the code is a rationale code
					// or REQUEST_OTHER.
					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, item)){
						//需要说明理由的请求码先弹出提示框
						if (rationaleCodes.contains(requestCode) || requestCode == REQUEST_OTHER) {
							showRequestPermissionRationale = true;
						}
					}
				}
			}
			
			// Nothing is left to ask, so no system prompt runs and no result callback or finish
			// follows.
			if (permissionList == null || permissionList.isEmpty()) {
				return;
			}
			String[] list = new String[permissionList.size()];
			permissionList.toArray(list);
			
			if (showRequestPermissionRationale) {
				// The explanation dialog asks the system only after its button is pressed.
				PermissionManager.this.onRequestPermissions(activity, requestCode, list);
			} else {
				ActivityCompat.requestPermissions(activity, list, requestCode);
			}
			
		}
	}
	
	//==============================================位置权限====================================================================================//
	@SuppressLint("MissingPermission")
	public void checkGpsProvider(){
		// Runs only below M; from M onward this method does nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (locationManager == null) {
				locationManager = (LocationManager) GlobalUtil.getMainActivity().getSystemService(Context.LOCATION_SERVICE);
			}
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Registers and immediately removes the listener, so no updates are kept.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000,100, locationListener);
				locationManager.removeUpdates(locationListener);
			} else {
				if(Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
					Log.d(LogTag.NAVI, " -->> , this = " + this + ",  locationManager has no gps ");
				}
			}
		}
	}
	//==============================================设置权限====================================================================================//
	/**
	 * 打开应用的设置页，然后打开权限设置页
	 */
	public void openAppSettings() {
		// Opens the standard app-details screen first; for the four matched manufacturer names it
		// then opens a vendor screen on top of it.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", GlobalUtil.getContext().getPackageName(), null);
		intent.setData(uri);
		GlobalUtil.getMainActivity().startActivity(intent);
		if (manufacturer.contains("huawei") || manufacturer.contains("xiaomi")
				|| manufacturer.contains("oppo") || manufacturer.contains("meizu")) {
			openPermissionSettings();
		}
	}
	
	/**
	 * 打开权限设置页
	 */
	public void openPermissionSettings() {
		// Unmatched manufacturers get the app-details screen; the first matching name in this
		// order wins.
		Intent intent = null;
		if (manufacturer.contains("huawei")) {
			intent = huaweiIntent(GlobalUtil.getMainActivity());
		} else if (manufacturer.contains("xiaomi")) {
			intent = xiaomiIntent(GlobalUtil.getMainActivity());
		} else if (manufacturer.contains("oppo")) {
			intent = oppoIntent(GlobalUtil.getMainActivity());
		} else if (manufacturer.contains("meizu")) {
			intent = meizuIntent(GlobalUtil.getMainActivity());
		} else {
			intent = appDetailsIntent(GlobalUtil.getMainActivity());
		}
		
		// startActivity throws when no activity matches the intent, for example a vendor component
		// that is absent on this device.
		try {
			GlobalUtil.getMainActivity().startActivity(intent);
		} catch (Exception e) {
			//跳转失败时打开默认应用设置页
			intent = appDetailsIntent(GlobalUtil.getMainActivity());
			GlobalUtil.getMainActivity().startActivity(intent);
		}
	}
	
	/**
	 * 默认应用设置页面
	 *
	 * @return 默认应用设置页面
	 */
	private static Intent appDetailsIntent(Context context) {
		// The package URI made from this app's package name selects its own details screen.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		return intent;
	}
	
	/**
	 * 华为
	 *
	 * @return Intent 权限设置页面
	 */
	private static Intent huaweiIntent(Context context) {
		Intent intent;
		// From M onward the standard details screen is used; below that an explicit vendor
		// component is targeted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			intent = appDetailsIntent(context);
		}else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
			intent.setComponent(comp);
		}
		return intent;
	}
	
	
	private static Intent xiaomiIntent(Context context) {
		// Vendor action with the package name as an extra; if the action cannot be resolved,
		// startActivity throws and the caller falls back.
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", context.getPackageName());
		return intent;
	}
	
	/**
	 * 打开一键管理权限页面
	 *
	 * @return intent 一键管理权限页面
	 */
	private static Intent oppoIntent(Context context) {
		Intent intent = new Intent();
		// Explicit component; if it is missing, the caller's catch opens app details instead.
		intent.putExtra("packageName", context.getPackageName());
		ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
		intent.setComponent(comp);
		return intent;
	}
	
	/**
	 * 打开安全中心权限设置页
	 *
	 * @return intent 安全中心权限设置页
	 */
	private static Intent meizuIntent(Context context) {
		Intent intent;
		// Above N the standard details screen is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			intent = appDetailsIntent(context);
		} else {
			intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.putExtra("packageName", context.getPackageName());
			intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
		}
		return intent;
	}
	
	/**
	 * Class SingletonHolder
	 */
	public static final class SingletonHolder {
		/**
		 * Built once, when this holder class is first initialised.
		 */
		public static final PermissionManager INSTANCE = new PermissionManager();
		public static final PermissionManager instance = INSTANCE;
	}

	/** 调用方用的另一个持有者名字，同一个实例 */
	public static final class InstanceHolder {
		/**
		 * Both fields alias SingletonHolder.INSTANCE, so all four holder fields refer to one
		 * manager.
		 */
		public static final PermissionManager INSTANCE = SingletonHolder.INSTANCE;
		public static final PermissionManager permissionManager = SingletonHolder.INSTANCE;
	}
}
