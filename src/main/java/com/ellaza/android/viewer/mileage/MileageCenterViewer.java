/*
 * Shows the user's total score with an exchange button, an info link and one navigation task row,
 * and sends their clicks to other pages. appear reads the base class's lifecycle flags: on first
 * setup it fills the task row, on first setup or coming back it reloads the score through
 * MileageController when logged in, and on a first showing in an orientation it attaches click
 * listeners and redraws the score. refreshScore shows the total stored in MileageConfig and also
 * handles the score-update event registered by the aspect. openIntegralExchange opens a
 * ServicePage on a URL built from the session's token and user id.
 */
package com.ellaza.android.viewer.mileage;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.MileageController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.prefs.MileageConfig;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

/**
 * 积分中心viewer
 * <p>竖屏和横屏分别加载不同布局，但功能&调用&点击事件处理一致。
 */
@ViewerSetting(layoutIds = { R.layout.lay_mileage_center,
		R.layout.lay_land_mileage_center })
public class MileageCenterViewer extends BaseViewer2 {
	// Static and set once when the class loads, so the static URL builder can use the session
	// without a viewer instance.
	private static UserController controller;
	private static UserSessionManager userManager;

	@ViewInject(R.id.mileage_title)
	TitleViewer titleViewer;

	@InjectView(R.id.tv_all_score)
	TextView totalScoreView;
	@InjectView(R.id.view_go_to_cash)
	Button cashButton;
	@InjectView(R.id.tv_score_info)
	View scoreInfoView;

	@ViewInject(R.id.view_navi_score)
	MileageItemViewer naviScoreViewer;

	private Resources resources;
	private MileageController scoreLoader;
	private TitleViewer.BackAction titleListener;

	static {
		controller = UserController.InstanceHolder.instance;
		userManager = controller.getUserLoginManager();
	}

	/**
	 * 构造函数
	 */
	public MileageCenterViewer() {
		// Listeners are created once per viewer here and only attached in appear, so later
		// attachments reuse the same objects.
		scoreLoader = MileageController.getInstance();
		titleListener = new TitleViewer.BackAction() {
			@Override
			public void onAction() {
				onBack();
			}
		};
		cashClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				//菜单-积分兑换
				UMengAnalysis.sendEvent("credit", "去兑换");
				openIntegralExchange();
			}
		};
		detailClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				//菜单-每导航一公里任务
				UMengAnalysis.sendEvent("credit", "每导航一公里任务");
				PageManager.go(new MileageDetailPage());
			}
		};
		infoClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new MileageInfoPage());
			}
		};
	}

	private void onBack() {
	}

	@Override
	public void appear() {
		// Only on the init pass does the task row get its name, a count of 1, its description and
		// the detail click listener.
		if (isInitViewer()) {
			resources = getContext().getResources();
			naviScoreViewer.setName(resources.getString(R.string.navi_every_km));
			naviScoreViewer.setCount(1);
			naviScoreViewer.setDescription(resources
					.getString(R.string.no_one_km));
			naviScoreViewer.setClickListener(detailClickListener);
		}
		// A reload is requested only when logged in; the refreshScore call below still shows the
		// locally stored total either way, so a logged-out user sees whatever MileageConfig holds.
		if (isInitViewer() || isBacking()) {
			if (userManager.isLoggedIn()) {
				scoreLoader.loadScore();
			}
		}
		// The listeners built in the constructor are attached to the button and info view
		// currently held by the fields.
		if (isInitOrientation()) {
			cashButton.setOnClickListener(cashClickListener);
			scoreInfoView.setOnClickListener(infoClickListener);
		}
		if (isOrientationChange()) {
			// The title text is reset on every orientation change, not just the first setup.
			titleViewer.setAreaTextRes(R.string.all_score, TitleViewer.TitleArea.MID);
		}
		if (isInitOrientation() || isBacking()) {
			refreshScore();
		}
	}

	@ClickAnno(R.id.event_score_update)
	public void refreshScore() {
		int totalCount = MileageConfig.getTotalCount();

		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 更新积分为：" + totalCount);
		}
		showScore(totalCount);
	}

	private void showScore(int totalCount) {
		// Negative totals are clamped before display, e.g. a stored -5 is shown as "0", while 120
		// is shown as "120".
		if (totalCount < 0) { // 积分小于0时按0显示
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> 积分小于0");
			}
			totalCount = 0;
		}

		// Concatenating with an empty string turns the int into its decimal text.
		totalScoreView.setText(totalCount + "");
	}

	private boolean checkLogin() {
		boolean logged = userManager.isLoggedIn();
		if (!logged) { // 去登陆
			PageManager.go(new UserLoginPage());
		}
		return logged;
	}

	private OnClickListener cashClickListener;
	private OnClickListener detailClickListener;
	private OnClickListener infoClickListener;

	/**
	 * 打开积分网址
	 */
	public static void openIntegralExchange() {
		// Packs the title, the built URL and a hidden map-ad checkbox into the content object,
		// stores it in the page's bundle under the key serviceView, then navigates to the page.
		ActivityConfigurationContent content = new ActivityConfigurationContent();
		content.setActivityTitle("积分兑换");
		content.setPageUrl(buildIntegralUrl());
		content.setMapAdCheckBoxShow(false);
		ServicePage servicePage = new ServicePage();
		Bundle bundle = new Bundle();
		bundle.putSerializable("serviceView", content);
		servicePage.getPageData().setBundle(bundle);
		PageManager.go(servicePage);
	}

	/** 拼接积分url */
	private static String buildIntegralUrl() {
		// Parameters are appended directly after the base store URL with no separator added before
		// useProduct; when logged out, token and userId carry the literal text null, e.g.
		// "...&token=null&userId=null&appKey=...". The token comes from getEncodedUserToken and
		// nothing else is encoded here.
		UserInfo info = userManager.getUserInfo();
		String url = URLConfigs.MILEAGE_INTEGRAL_EXCHANGE_STORE + "useProduct="
				+ AppConstants.MAPBAR_TRINITY_KEY + "&token="
				+ (userManager.isLoggedIn() ? info.getEncodedUserToken() : "null")
				+ "&userId=" + (userManager.isLoggedIn() ? info.getUserId() : "null")
				+ "&appKey=" + MileageManager.baseUrl + "&useFlag=" + AppConstants.TYPE_1_ALT;
		// Everything from "&token=" onward is cut, so the logged URL also omits userId, appKey and
		// useFlag; "&token=" is always present because it is a literal in the built string.
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			// 日志中不输出用户令牌
			Log.d(LogTag.INTEGRAL, " -->> url = " + url.substring(0, url.indexOf("&token=")));
		}
		return url;
	}

}
