/*
 * Static Android helpers: forcing a zh_CN locale, holding one process-wide screen-dim wake lock,
 * creating launcher shortcuts to MainActivity, and toggling the screen-on window flag, plus shared
 * constants. acquireWakeLock and releaseWakeLock share the static wakeLock and wakeLockHeld
 * fields, and the lock is created lazily on the first acquire. Each shortcut method checks and
 * then sets its own persisted AppSettings flag first, so it does its work at most once while that
 * flag stays set. addPinnedShortcut uses ShortcutManager on Android O and later and the
 * INSTALL_SHORTCUT broadcast on earlier versions.
 */
package com.ellaza.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.receiver.ShortCutReceiver;

import java.util.Iterator;
import java.util.Locale;

/**
 * 
 * 关于android平台的一些常量及功能整理，仅用于android平台 <br>
 *
 */
public class SystemHelper {
	/**
	 * 獲取屏幕的顯示大小
	 */
	public static Point screenSize;

	private final static String SETTINGS_TYPE_COUNTRY = "settings_type_country";

	private final static String SETTINGS_TYPE_LANGUAGE = "settings_type_language";

	private final static String SETTINGS_TYPE_LANGUAGE_TYPE = "settings_type_language_type";
	/** The currentlanguage. */
	private static String currentLanguage;
	
	/**
	 * Consecutive int ids from 0 to 24, each equal to its suffix.
	 */
	public static final int VIEW_TYPE_0 = 0;
	public static final int VIEW_TYPE_1 = 1;
	public static final int VIEW_TYPE_2 = 2;
	public static final int VIEW_TYPE_3 = 3;
	public static final int VIEW_TYPE_4 = 4;
	public static final int VIEW_TYPE_5 = 5;
	public static final int VIEW_TYPE_6 = 6;
	public static final int VIEW_TYPE_7 = 7;
	public static final int VIEW_TYPE_8 = 8;
	public static final int VIEW_TYPE_9 = 9;
	public static final int VIEW_TYPE_10 = 10;
	public static final int VIEW_TYPE_11 = 11;
	public static final int VIEW_TYPE_12 = 12;
	public static final int VIEW_TYPE_13 = 13;
	public static final int VIEW_TYPE_14 = 14;
	public static final int VIEW_TYPE_15 = 15;
	public static final int VIEW_TYPE_16 = 16;
	public static final int VIEW_TYPE_17 = 17;
	public static final int VIEW_TYPE_18 = 18;
	public static final int VIEW_TYPE_19 = 19;
	public static final int VIEW_TYPE_20 = 20;
	public static final int VIEW_TYPE_21 = 21;
	public static final int VIEW_TYPE_22 = 22;
	public static final int VIEW_TYPE_23 = 23;
	public static final int VIEW_TYPE_24 = 24;
	
	/**
	 * Intent extra key of the one key navi shortcut.
	 */
	public static final String KEY_NAVI = "key_navi";
	
	public static int savedValue = -1;

	public static int counter = 0;

	/**
	 * Sets China {@link Locale}
	 * @param ctx
	 */
	public static void setChineseLocale(Context ctx) {
		Locale locale;
		// The Resources' current Configuration is changed in place and then pushed back; passing
		// null metrics to updateConfiguration keeps the current display metrics.
		Configuration config = ctx.getResources().getConfiguration();
		try {
			locale = new Locale("zh", "CN");
			config.locale = locale;
		} catch (Exception e) {
		}
		// Any exception while building the Locale is swallowed, so this runs either way.
		ctx.getResources().updateConfiguration(config, null);
	}
	/**
	 * 该变量用于作为wakeLock是否已经持有的标志。
	 */
	private static boolean wakeLockHeld = false;
	/**
	 * 使用wakeLock功能。
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * 申请wakeLock（包括实现wakeLock）
	 * @param context
	 */
	public static void acquireWakeLock(Context context) {
			try {
				// wakeLockHeld makes acquiring idempotent: repeated calls take the lock once, and
				// a single releaseWakeLock call undoes them all.
				if (!wakeLockHeld) {
					wakeLockHeld = true;
					if (wakeLock == null) {
						// Lazy initialize
						createWakeLock(context);
					}
					wakeLock.acquire();
				}
			} catch (Exception e) {
			}
	}
	
	/**
	 * 釋放 wakeLock。
	 */
	public static void releaseWakeLock() {
		try {
			if (wakeLockHeld) {
				// The flag is cleared first; calling this with no lock held does nothing.
				wakeLockHeld = false;
				wakeLock.release();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 創建wakeLock。
	 * @param context
	 */
	private static void createWakeLock(Context context) {
		// if we can't even try something went really wrong.
		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// SCREEN_DIM_WAKE_LOCK keeps the screen on but lets it dim, and the tag is
			// MainActivity's simple class name; on failure wakeLock keeps its previous value.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					MainActivity.class.getSimpleName());
		} catch (Exception e) {
		}
	}

	/**
	 * 增加快捷方式(不是桌面插件方式).
	 * @param ctx the ctx
	 */
	public static final void addLauncherShortcut(Context ctx) {
		// The flag is set before the broadcast, so the shortcut is requested once even if the
		// launcher ignores it.
		if (AppSettings.shortcutFlag.get()) {
			return;
		}

		AppSettings.shortcutFlag.set(true);

		Intent shortcutintent = new Intent();
		final Class<MainActivity> c = MainActivity.class;
		shortcutintent.setClass(ctx, c);
		// MAIN plus LAUNCHER with NEW_TASK and RESET_TASK_IF_NEEDED matches how a launcher starts
		// the app, so a tap reuses the app's existing task.
		shortcutintent.setAction("android.intent.action.MAIN");
		shortcutintent.addCategory("android.intent.category.LAUNCHER");
		shortcutintent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		// 发送广播
		Intent addShortcutIntent = new Intent(
		"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
		.fromContext(ctx, R.drawable.icon);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
		ctx.getString(com.ellaza.enavi.ar.jni.R.string.app_name));
		// Set the launch intent of the shortcut
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
		//  Set whether to re-create
		addShortcutIntent.putExtra("duplicate", false);
		//  Set the icon of the shortcut
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// The request is only broadcast; nothing reports back whether a shortcut was made.
		ctx.sendBroadcast(addShortcutIntent);
	}
	
	/**
	 * 增加快捷方式(不是桌面插件方式).
	 * @param ctx the ctx
	 */
	public static final void addPinnedShortcut(Context ctx) {
		if (AppSettings.shortcutNaviFlag.get()) {
			return;
		}
		
		// The flag is set before any check, so this method does its work at most once while the
		// flag stays set, whatever happens below.
		AppSettings.shortcutNaviFlag.set(true);

		// On O and later only ShortcutManager is used; the return at the end of this block keeps
		// the broadcast path for older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager mShortcutManager = (ShortcutManager) ctx
					.getSystemService(Context.SHORTCUT_SERVICE);
			if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {
				Intent shortcutInfoIntent = new Intent(ctx, MainActivity.class);
				shortcutInfoIntent.setAction(Intent.ACTION_MAIN);
				shortcutInfoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// This extra, with its own key as the value, is what sets this launch intent apart
				// from the one built by addLauncherShortcut.
				shortcutInfoIntent.putExtra(SystemHelper.KEY_NAVI, SystemHelper.KEY_NAVI);
				shortcutInfoIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// The id "one key navi" is the same one the duplicate check below looks for.
				ShortcutInfo shortcut = new ShortcutInfo.Builder(ctx, "one key navi")
						.setIcon(Icon.createWithResource(ctx, R.drawable.shortcut))
						.setShortLabel(ctx.getString(R.string.app_name_go_navi))
						.setIntent(shortcutInfoIntent).build();
				// When a pinned shortcut with that id exists, a toast is shown and no pin request
				// is made.
				Iterator<ShortcutInfo> iterator = mShortcutManager.getPinnedShortcuts().iterator();
				boolean isAlreadyShortcut = false;
				while (iterator.hasNext()) {
					if (iterator.next().getId().equals("one key navi")) {
						isAlreadyShortcut = true;
						ToastUtil.showShort("快捷方式已存在");
						break;
					}
				}
				if (!isAlreadyShortcut) {
					Intent pinnedShortcutCallbackIntent = new Intent(ctx, ShortCutReceiver.class);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; its
					// IntentSender is sent to ShortCutReceiver when the pin succeeds.
					PendingIntent successCallback = PendingIntent.getBroadcast(ctx, 0,
							pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mShortcutManager.requestPinShortcut(shortcut,
							successCallback.getIntentSender());
				}
			}

			return;
		}

		// 创建点击图标时运行的Intent（这里是运行MainActivity）
		Intent shortcutintent = new Intent();
		final Class<MainActivity> c = MainActivity.class;
		shortcutintent.setClass(ctx, c);
		shortcutintent.setAction(Intent.ACTION_MAIN);
		shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutintent.putExtra(SystemHelper.KEY_NAVI, SystemHelper.KEY_NAVI);
		shortcutintent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		// The toast is shown before the broadcast is sent, whether or not the launcher then adds
		// the shortcut.
		ToastUtil.showShort("\"一键导航\"快捷方式已创建");

		// 发送广播
		Intent addShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// Unlike addLauncherShortcut, this uses the shortcut drawable and the app_name_go_navi
		// label.
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(ctx, R.drawable.shortcut);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				ctx.getString(R.string.app_name_go_navi));
		// Set the launch intent of the shortcut
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
		//  Set whether to re-create
		addShortcutIntent.putExtra("duplicate", false);
		//  Set the icon of the shortcut
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		ctx.sendBroadcast(addShortcutIntent);
	}
	
	/**
	 * 打开亮屏功能。
	 * <p>与{@linkplain #allowScreenOff(Context)}相对应。
	 * <p>在调用后，请调用{@linkplain #allowScreenOff(Context)}
	 */
	public static void keepScreenOn(Context c) {
		((Activity) c).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * 关闭亮屏功能。
	 * <p>与{@linkplain #keepScreenOn(Context)}相对应。
	 */
	public static void allowScreenOff(Context c) {
		((Activity) c).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
