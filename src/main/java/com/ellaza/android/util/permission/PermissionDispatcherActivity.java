/*
 * Hosts runtime-permission and write-settings requests in a short-lived activity, so their results
 * come back to static handlers shared with the code that launched it. onCreate reads the
 * permission names and request code from the launching intent and passes them to the request
 * handler. If a system-setting code is present, it then opens the write-settings screen. The grant
 * outcome goes to the result handler, and the settings outcome goes to the PermissionManager
 * singleton, after which the activity finishes. Both handlers are static, so they must be set
 * before the activity starts, and the most recently set pair serves any instance.
 */
package com.ellaza.android.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceUtil;

public class PermissionDispatcherActivity extends Activity {
	
	/**
	 * Static so the launcher can install it before the activity exists; each later launch replaces
	 * it.
	 */
	private static PermissionResultHandler resultHandler;
	private static PermissionRequestHandler requestHandler;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to -1 when the extra is absent; the code is passed unchanged to the request
		// handler and comes back as requestCode in onRequestPermissionsResult.
		int codePermission = getIntent().getIntExtra(PermissionManager.EXTRA_PERMISSION_CODE, -1);
		final String[] permissions = getIntent().getStringArrayExtra(PermissionManager.EXTRA_PERMISSION_NAME);
		// Skipped when no names were sent, as in the write-settings launch, which carries only the
		// system-setting code.
		if(permissions != null && permissions.length > 0) {
			startPermissionRequest(codePermission, permissions);
		}
		
		// Runs on every create after the permission branch; it does nothing unless the
		// system-setting extra was sent.
		startSystemSettings();
	}

	public void startSystemSettings() {
		//启动修改系统设置的权限页面
		int code = getIntent().getIntExtra(PermissionManager.EXTRA_SYSTEM_SETTING_CODE, -1);
		// -1 means the extra was not sent; the code passed on here returns as requestCode in
		// onActivityResult.
		if(code != -1) {
			Intent intentWriteSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + DeviceUtil.getPackageName2(GlobalUtil.getContext())));
			// Started for result so the grant can be re-checked once the user leaves the settings
			// screen.
			startActivityForResult(intentWriteSettings, code);
		}
	}
	
	/**
	 * 设置结果处理
	 */
	public static void setResultHandler(PermissionResultHandler handler){
		resultHandler = handler;
	}
	
	/**
	 * 设置请求权限处理
	 */
	public static void setRequestHandler(PermissionRequestHandler handler){
		requestHandler = handler;
	}
	
	public void startPermissionRequest(int code, String... permissions){
		//请求权限处理
		if(requestHandler != null){
			// The handler decides whether to show an explanation dialog first or to ask the system
			// directly.
			requestHandler.onRequestPermissions(this, code, permissions);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		//返回请求结果
		if(resultHandler != null){
			resultHandler.onRequestResult(this, requestCode, permissions, grantResults);
			// The activity only finishes when a result handler received the outcome.
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The singleton ignores every code except its system-setting code.
		PermissionManager.SingletonHolder.INSTANCE.handleSettingResult(requestCode);
		finish();
	}
	
	public interface PermissionResultHandler {
		void onRequestResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
	}
	
	
	public interface PermissionRequestHandler {
		void onRequestPermissions(Activity activity, int requestCode, String... permissions);
	}
}
