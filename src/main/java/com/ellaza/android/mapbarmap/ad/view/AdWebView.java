/*
 * Hosts a configured activity page in a web view under a top bar, with an optional checkbox at the
 * bottom that switches a map activity button on or off. initview must run first: it takes the
 * configuration from the ViewPara and wires the top bar, the checkbox and the web view, and only
 * after that can loadwebview read the page URL from that configuration. The top bar's back button
 * either hands navigation to the page's own script or calls the OnActionListener, and the page can
 * change the bar's title and right button through TopViewSettingListener. Checkbox changes drive
 * the configuration's button setter and are stored as a shared preference.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.MapBaseActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class AdWebView extends MyRelativeLayout implements CompoundButton.OnCheckedChangeListener, ChinesePokerInterface {
	
	/**
	 * Receives onBack when the left top-bar button is pressed and the page does not handle back
	 * itself.
	 */
	private OnActionListener mListener;
	public Context mContext = null;
	private WebViewEvent mViewEvent = null;
	public FeatureWebView mWebView;
	public LinearLayout mLinearLayout;
	public CheckBox mCheckBox; // 开启关闭按钮
	/**
	 * Configuration taken from the ViewPara object in initview; it stays null if that object is of
	 * another type.
	 */
	private ActivityConfigurationContent cfg = null;
	private SimpleTopBar optionTopView;

	public AdWebView(Context context) {
		super(context);
		mContext = context;
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must be called before loadwebview, onCheckedChanged and canGoBack, since it fills cfg and
	 * the view fields they use.
	 */
	public void initview(WebViewEvent viewEvent, ViewPara viewPara) {
		mViewEvent = viewEvent;

		if (viewPara.getObj() instanceof ActivityConfigurationContent) {
			cfg = (ActivityConfigurationContent) viewPara.getObj();
		}

		optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					// When the page handles back itself, its goback script function runs instead
					// of the listener.
					if (mWebView != null && mWebView.isCustomBack()) {
						mWebView.loadUrl("javascript:goback();");
					} else {
						// 返回
						getOnActionListener().onBack();
					}
					// 隐藏键盘
					InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
					// Hides the soft keyboard after either back path, using the top bar's window
					// token once the activity's decor view is attached.
					if (imm.isActive() && mContext != null) {
						View vm = ((MapBaseActivity) mContext).getWindow().peekDecorView();
						if (vm != null && vm.getWindowToken() != null) {
							imm.hideSoftInputFromWindow(optionTopView.getWindowToken(), 0);
						}
					}
					break;
				case SUPER_RIGHT:
					// Hands the right-button click to the page script and logs an analytics event.
					mWebView.loadUrl("javascript:onTitleRightClick();");
					MapNaviAnalysis.onEvent(mContext, "option_event", "消息盒子分享按钮");
					break;
				default:
					break;
				}

			}

		});
		optionTopView.setCenterTitleText(cfg.getActivityTitle());

		mCheckBox = (CheckBox) findViewById(R.id.chinesepoker_bottom_check);
		// The box is checked before the listener is attached, so setting the initial state neither
		// calls setter.open nor saves the preference.
		mCheckBox.setChecked(true);
		mCheckBox.setOnCheckedChangeListener(this);

		mWebView = (FeatureWebView) findViewById(R.id.chinesepoker_webview);
		mLinearLayout = (LinearLayout) findViewById(R.id.chinesepoker_bottom_layout);
		// When the configuration hides the checkbox, its surrounding bottom layout is hidden too.
		if (!cfg.isMapAdCheckBoxShow()) {
			mCheckBox.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.GONE);
		}
		mWebView.setViewEvent(mViewEvent);

	}

	/**
	 * 加载配置中的页面地址
	 */
	public void loadwebview() {

		mWebView.getSettings().setSupportZoom(false);
		mWebView.loadUrl(cfg.getPageUrl());
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> circlePoi = " + NaviApplication.getInstance().getCenterPoi()
					+ "myPoi = " + NaviApplication.getInstance().getMyPosPoi());
		}
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.ds(LogTag.TEMP, " -->> webView加载的url:" + cfg.getPageUrl());
		}
		// Lets the page set the top bar's title and right-button label after it loads.
		mWebView.setOnActionSetting(new TopViewSettingListener() {

			@Override
			public void setTitle(String title) {
				optionTopView.setCenterTitleText(title);
			}

			@Override
			public void setTitleRightText(String text) {
				// Showing right-button text also hides the bar's down-arrow and point markers.
				optionTopView.setSuperRightBtnVisibility(View.VISIBLE);
				optionTopView.setRightBtnText(text);
				optionTopView.setRightBtnDownVisibility(View.GONE);
				optionTopView.setRightBtnPointVisibility(View.GONE);
			}
		});
	}

	@Override
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no setter, the change is neither applied nor saved to preferences.
		MapActivityButtonSetter setter = cfg.getSetter();
		if (setter != null) {
			if (isChecked) {
				setter.open();
			} else {
				setter.close();
			}
			// 偏好:保存是否开启地图界面活动的按钮
			InitPreferenceUtil.saveSharedBoolean(mContext, "showActivityKey", isChecked);
		}
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public interface TopViewSettingListener {
		void setTitle(String title);

		void setTitleRightText(String text);
	}
}
