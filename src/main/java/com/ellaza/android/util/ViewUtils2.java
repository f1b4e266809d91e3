/*
 * Static helpers for POI shortcuts that start navigation, device-mode checks, backgrounds and
 * streams, package info, page checks, avatar URL sizing and launch-version tracking. The mode
 * checks all derive from AppSettings.isMobile. Launch tracking keeps shared state: refresh moves
 * the previous launch's version code into a static field and stores the current one, and
 * checkGuideNeeded compares against that field. So refresh must run first, once per process.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.LaunchPrefs;
import com.ellaza.android.query.bean.Poi;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 视图与应用信息的小工具
 */
public class ViewUtils2 {

	/**
	 * 为一个POI添加桌面快捷方式：点击后启动应用并导航到该点
	 * （OutBeginController 按 actionType=auto_navi、endType=normal 和 lat/lon 处理）
	 */
	public static void addShortcut(Poi poi, Context context) {
		String lat = String.valueOf(GISUtils.castToLatLon(poi.getLat()));
		String lon = String.valueOf(GISUtils.castToLatLon(poi.getLon()));
		Intent naviIntent = new Intent(context, MainActivity.class);
		naviIntent.setAction(Intent.ACTION_MAIN);
		naviIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		naviIntent.putExtra("actionType", "auto_navi");
		naviIntent.putExtra("endType", "normal");
		naviIntent.putExtra("lat", lat);
		naviIntent.putExtra("lon", lon);
		naviIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String name = poi.getName();
		// From Android O on, the pin request goes through ShortcutManager. If pinning is
		// unsupported, nothing is added and the older broadcast is not tried.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
			if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
				// The id is built from the coordinate strings, so POIs at the same position share
				// one shortcut id.
				ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "poi_" + lat + "_" + lon)
						.setIcon(Icon.createWithResource(context, R.drawable.shortcut))
						.setShortLabel(name)
						.setIntent(naviIntent).build();
				shortcutManager.requestPinShortcut(shortcut, null);
			}
			return;
		}
		Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, naviIntent);
		// duplicate=false asks the launcher not to add a second identical icon.
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut));
		context.sendBroadcast(addShortcutIntent);
	}

	/** 车机模式：启动时判定为非手机（横屏或方屏） */
	public static boolean isCarMode() {
		// isCarVersion, isTbox, isTablet and the car-only features below all reduce to this test,
		// and isPhone is its opposite.
		return !AppSettings.isMobile();
	}

	public static boolean isCarVersion() {
		return isCarMode();
	}

	/** 车载终端 */
	public static boolean isTbox() {
		return isCarMode();
	}

	public static boolean isPhone() {
		return AppSettings.isMobile();
	}

	/** 非手机的大屏设备 */
	public static boolean isTablet() {
		return !AppSettings.isMobile();
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		// setBackgroundDrawable exists on every API level, unlike setBackground, which came later.
		view.setBackgroundDrawable(drawable);
	}

	public static void setBackgroundDrawable(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	/**
	 * 把 drawable 设为 view 的背景，drawable 的 invalidateSelf 即刷新 view
	 */
	public static void bindDrawable(View view, Drawable drawable) {
		setBackground(view, drawable);
		// Without this callback, invalidateSelf on the drawable would not redraw the view.
		drawable.setCallback(view);
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static void close(Closeable closeable) throws IOException {
		if (closeable != null) {
			closeable.close();
		}
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			// Only IOException is swallowed; runtime exceptions from close still propagate.
			close(closeable);
		} catch (IOException ignored) {
		}
	}

	public static Uri toUri(File file) {
		return Uri.fromFile(file);
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// If the app's own package is not found this returns null, which getVersionCode turns
			// into 0 and getVersionName into "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = packageInfo(GlobalUtil.getContext());
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion() {
		return getVersionName();
	}

	public static String getDeviceId(Context context) {
		return DeviceUtil.getDeviceId();
	}

	/**
	 * 地图工具栏：不在导航中时显示（导航中由 MapToolsViewer 按是否跟随自车决定）
	 */
	public static boolean shouldShowView() {
		return !com.ellaza.android.controller.NaviStatus.NAVIGATING.isActive();
	}

	/** 当前页面是首页 */
	public static boolean isIndexPage() {
		return com.ellaza.android.mapbarmap.core.page.BackStackManager.getInstance().getCurrent() instanceof com.ellaza.android.page.IndexPage;
	}

	/**
	 * 最后一公里（车机把目的地推送到手机）只在车机模式下提供
	 */
	public static boolean isLastMileSupported() {
		return isCarMode();
	}

	/**
	 * 头像地址换成指定尺寸：地址最后一段是尺寸数字时（如 ".../0"）换成 size，否则原样返回
	 */
	public static String getSizedUrl(String url, int size) {
		if (url == null) {
			return null;
		}
		// Only an all-digit last segment is replaced: "x/avatar/0" with size 100 gives
		// "x/avatar/100". A trailing slash or a segment such as "a.png" returns the URL unchanged.
		int slash = url.lastIndexOf('/');
		if (slash < 0 || slash == url.length() - 1) {
			return url;
		}
		String last = url.substring(slash + 1);
		for (int i = 0; i < last.length(); i++) {
			if (!Character.isDigit(last.charAt(i))) {
				return url;
			}
		}
		return url.substring(0, slash + 1) + size;
	}

	/** 打开 POI 详情页 */
	public static void openPoi(com.ellaza.android.query.bean.Poi poi, Context context) {
		com.ellaza.android.page.search.SearchDetailPage page = new com.ellaza.android.page.search.SearchDetailPage();
		page.getPageData().setPoi(poi);
		com.ellaza.android.mapbarmap.core.page.PageManager.go(page);
	}

	/**
	 * 地址一行的文字：与搜索列表相同，"距离 | 地址"；没有距离时只有地址
	 */
	public static String getAddressText(com.ellaza.android.query.bean.Poi poi) {
		String address = nullToEmpty(poi.getAddress());
		String center = poi.getCenterStr();
		// An empty center string counts as missing, so no leading separator appears.
		return center == null || center.length() == 0 ? address : center + " | " + address;
	}

	private static final String KEY_LAUNCH_VERSION_CODE = "launch_version_code";
	/** 上次启动时记下的版本号，-1 表示从未启动过 */
	private static int lastLaunchVersionCode = -1;

	/**
	 * 记下本次启动：取出上次启动的版本号，再存入当前版本号
	 */
	public static void refresh(Context context) {
		// Reads before writing so the previous launch's code survives. On first launch the default
		// -1 is read. commit writes synchronously, so the new code is stored before this returns.
		lastLaunchVersionCode = LaunchPrefs.launchSharedPreferences.getInt(KEY_LAUNCH_VERSION_CODE, -1);
		LaunchPrefs.launchSharedPreferences.edit().putInt(KEY_LAUNCH_VERSION_CODE, getVersionCode(context)).commit();
	}

	/**
	 * 首次安装或升级后第一次启动时需要显示引导页（在 {@link #refresh} 之后调用）
	 */
	public static boolean checkGuideNeeded(Context context) {
		// Before refresh the field is still -1, so this reports true. After a second refresh in
		// the same process the field holds the current code, so it reports false.
		return lastLaunchVersionCode != getVersionCode(context);
	}

	/**
	 * 有首发界面时，主界面一直隐藏到引导任务再显示
	 */
	public static boolean isMainViewHidden(Context context) {
		// The answer comes from a boolean resource, so it is fixed by the build and resource
		// configuration.
		return context.getResources().getBoolean(R.bool.is_show_first_release);
	}

	/**
	 * 红点提示推送来的消息（送车/最后一公里），只在车机模式下提供
	 */
	public static boolean isRedDotAllowed() {
		return isLastMileSupported();
	}

	/**
	 * 扫码登录：车机模式用二维码登录
	 */
	public static boolean isQrCodeLoginSupported() {
		return isCarMode();
	}
}
