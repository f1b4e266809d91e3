package com.ellaza.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ellaza.android.AppConstants;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.List;

/**
 * app有关的工具类.
 */
public class AppUtils {



	/**
	 * 将APP置前
	 */
	public static void bringAppToFront(Activity activity) {
		// The first call only sets the flag. From the second call on, a running task of this app
		// is brought forward and the calling activity finishes.
		if (AppConstants.bandCarFlag) {
			String clsname = activity.getPackageName();
			final ActivityManager activityManager = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			// 得到全部Running Task
			final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(10);

			// Only the 10 most recent tasks are checked. On newer Android this list holds only the
			// caller's own tasks.
			if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
				// 得到当前栈顶的Activity
				for (int i = 0; i < runningTaskInfos.size(); i++) {
					final ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos
							.get(i);
					// Any top activity whose class name starts with the package name counts as
					// this app.
					if (runningTaskInfo.topActivity.getClassName().startsWith(
							clsname)) {
						// 获取当前activity栈中的实例
						final Intent intent = new Intent();
						// 设置界面属性
						intent.setComponent(runningTaskInfo.topActivity);
						activity.startActivity(intent);
						activity.finish();
						break;
					}
				}
			}
		}
		AppConstants.bandCarFlag = true;
	}
	private static String channelName = "";
	/**
	 * 获取打包方式
	 * @return
	 */
	public static String getChannelName() {
		// The value is cached. An empty value triggers a lookup, and failures store "unknown" so
		// the lookup is not repeated.
		if (TextUtils.isEmpty(channelName)) {
			try {
				Object o = GlobalUtil.getContext().getPackageManager()
						.getApplicationInfo(GlobalUtil.getContext().getPackageName(), PackageManager.GET_META_DATA)
						.metaData.get("UMENG_CHANNEL");
				// The meta-data value is split on single spaces and the second word is taken. For
				// example, "store abc" gives "abc"; fewer than two words gives "unknown".
				if (o != null && !TextUtils.isEmpty(o.toString()) && o.toString().split(" ").length >= 2) {
					// 取第一个空格之后的字符串当渠道名
					channelName = o.toString().split(" ")[1];
				} else {
					channelName = "unknown";
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				channelName = "unknown";
			}
			NaviApplication application = (NaviApplication) GlobalUtil.getContext();
			// The name is also handed to the application each time it is computed.
			application.setSavedString(channelName);
		}
		return channelName;
	}
	/**
	 * Is app in foreground.
	 *
	 * @param context the context
	 * @return true, if successful
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		// Only the process named exactly as the package counts; the app's other processes are
		// ignored.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 退出全屏
	 * @param activity
	 */
	public static void exitFullScreen(Activity activity) {
		/**
		 * 退出全屏
		 */
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 然后恢复屏幕方向
		((NaviApplication) GlobalUtil.getContext()).setRequestedOrientation2(
				activity, ActivityInfo.SCREEN_ORIENTATION_USER);
	}
	

	/**
	 * GPS功能是否可用。
	 *
	 * @return 可用返回true 不可用 返回false
	 */
	public static boolean isGpsEnabled() {
		try {
			LocationManager locationManager = (LocationManager) GlobalUtil
					.getContext().getSystemService(Context.LOCATION_SERVICE);
			return locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			// Any failure is treated as missing location permission: a toast is shown and false is
			// returned.
			e.printStackTrace();
			ToastUtil.showLong("请在系统设置中允许"
					+ GlobalUtil.getResources().getString(
							com.ellaza.enavi.ar.jni.R.string.app_name)
					+ "获取位置权限!");
			return false;
		}
	}
	
	/**
	 * 返回判断音量低于rate的值。
	 * @param rate
	 * @return
	 */
	public static boolean isVolumeLow(double rate) {
		boolean res = true;
		int[] volumes = getVolumes(AudioManager.STREAM_MUSIC);
		if (volumes != null && volumes.length == 2) {
			// rate is a fraction of the maximum. For example, max 15 with rate 0.3 gives 4.5, so
			// volume 4 counts as low.
			res = volumes[1] <= volumes[0] * rate;
		}
		return res;
	}
	
	/**
	 * 返回声音音量。
	 * @param volume 音频流类型，例如AudioManager.STREAM_MUSIC。
	 * @return Arrays[0] = getStreamMaxVolume(); Arrays[1] = getStreamVolume();
	 */
	public static int[] getVolumes(int volume) {
		AudioManager manager = (AudioManager) GlobalUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
		return new int[] {
				manager.getStreamMaxVolume(volume),
				manager.getStreamVolume(volume)
		};
	}

	/**
	 * One key navi button is hide design or not. Refer to bool item <b>is_hide_one_key_navi</b>.
	 *
	 * @return boolean
	 */
	public static boolean isOneKeyNaviHidden() {
		return GlobalUtil.getResources().getBoolean(com.ellaza.android.mapbarmap.R.bool.is_hide_one_key_navi);
	}

	/**
	 * Feedback is hide design or not. Refer to bool item <b>is_hide_bbs_and_email</b>. <br>
	 *
	 * @return boolean, if true will hide leftside item. If false will not hide.
	 */
	public static boolean isBbsAndEmailHidden() {
		return GlobalUtil.getResources().getBoolean(com.ellaza.android.mapbarmap.R.bool.is_hide_bbs_and_email);
	}

	/**
	 * Determine whether the device supports the flash.
	 *
	 * @param pm the pm
	 * @return True means the device supports the flashlight, or false means flashlight
	 * not supported.
	 */
	public static boolean hasCameraFlash(PackageManager pm) {
		// A null pm or a null feature list gives false.
		if (pm != null) {
			FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
			if (featureInfos != null) {
				for (FeatureInfo featureInfo : featureInfos) {
					if (featureInfo != null
							&& PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 打开系统的相册列表
	 *
	 * @param activity
	 * @param requestCode
	 */
	public static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The chosen image comes back through onActivityResult with requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 是否安装了某个应用
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
