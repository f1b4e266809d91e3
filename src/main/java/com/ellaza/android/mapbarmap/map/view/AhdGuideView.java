/*
 * Decides at construction whether to show the guide page. If Utils.isAppUpdate is false, it marks
 * the guide as loaded and, once the map is initialized, clears fullscreen and hands orientation
 * back to the user. Otherwise it inflates the guide layout and loads a bundled HTML page into a
 * GuideWebView. The context, the guide view and the loaded flag are static, so enter() and
 * checkAndCreateShortcut work on whatever instance was constructed last. The display is locked to
 * portrait until resetUserStyle runs.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.widget.GuideWebView;

public class AhdGuideView extends MyRelativeLayout {
	SharedPreferences setting;
	static public boolean isGuideLoaded = false;
	static public View guideView;
	/**
	 * Each construction overwrites this field. resetUserStyle casts it to Activity, so the view
	 * must be built with an Activity context.
	 */
	static private Context mContext;

	public AhdGuideView(final Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AhdGuideView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private static void resetUserStyle() {
		((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		NaviManager.getNaviManager().setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	private void init() {
		// Both branches start with portrait locked; resetUserStyle later releases it to
		// SCREEN_ORIENTATION_USER.
		NaviManager.getNaviManager().setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (!Utils.isAppUpdate(mContext)) {
			isGuideLoaded = true;
			if (MapViewActivity.isMapInitialized) {
				resetUserStyle();
			} else {
				// The map is not ready yet, so mHandler re-checks MapViewActivity.isMapInitialized
				// every 100 ms.
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
		} else {
			setVisibility(View.VISIBLE);
			if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
				Log.d(LogTag.LAUNCH, " guide visible-->> ");
			}

			LayoutInflater linflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// guideView is assigned only in this branch, so enter() dereferences it only after the
			// guide has actually been shown.
			guideView = this;
			addView(linflater.inflate(R.layout.ahd_guide, null));
			mWebView = (GuideWebView) findViewById(R.id.guide_webview);
			guide_logo_content = findViewById(R.id.guide_logo_content);
			loadwebview();
		}
	}

	/**
	 * This handler keeps re-posting itself every 100 ms with no limit until the map reports that
	 * it is initialized.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (MapViewActivity.isMapInitialized) {
				resetUserStyle();
			} else {
				this.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	static private View guide_logo_content;
	private GuideWebView mWebView;

	public void loadwebview() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " loadwebview-->> ");
		}
		mWebView.getSettings().setSupportZoom(false);
		// The page comes from the app's own assets folder, with zoom controls disabled.
		mWebView.loadUrl("file:///android_asset/guide/index.html");
	}

	/**
	 * This returns the guide_logo_content view, not the web view, and it is null until the guide
	 * branch of init has run.
	 */
	public static View getWebViewInstance() {
		return guide_logo_content;
	}

	public static void enter() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " enter northwind-->> ");
		}
		// The init action event fires only when the disclaimer view is GONE. After that the guide
		// is hidden and user orientation is restored.
		if (NaviManager.getNaviManager().getMapViewEvent().geDisclaimerVisibility() == View.GONE) {
			MapViewHandle.onInitActEevent();
		}
		guideView.setVisibility(View.GONE);
		isGuideLoaded = true;
		resetUserStyle();
	}

	/**
	 * 创建导航快捷方式
	 */
	public static void checkAndCreateShortcut() {
		// The shortcut is created through the static context saved by the last constructor.
		SystemHelper.addPinnedShortcut(mContext);
	}
}
