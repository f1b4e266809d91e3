/*
 * Shows a service web page inside the app, with a title bar whose back button steps through the
 * page history. On first appear it reads the page url and title from the page data and loads the
 * url. It also listens for the page to change the title, or to publish a share configuration that
 * turns the right title area into a share button. Every appear requests orientation mode 1 and
 * every disappear requests mode 2 from the application.
 */
package com.ellaza.android.viewer.service;

import com.google.gson.Gson;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.ServiceShareInfo;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.violation.controller.ViolationController.CarStore;
import com.umeng.social.PlatformCode;

/**
 * <b>描述:</b><br>
 * 服务模块的网页界面.
 */
@ViewerSetting(layoutIds = R.layout.lay_service)
public class ServiceViewer extends BaseViewer2 {
	@InjectView(R.id.service_webview)
	WebViewManager webView;
	@ViewInject(R.id.service_top)
	TitleViewer titleViewer;
	private CarStore shareStrategy;

	/**
	 * Rebuilt each time the page sends a new share configuration, capturing the parsed share info.
	 */
	TitleViewer.BackAction shareListener;

	/**
	 * Title-bar back: steps back in the web history and shows the close control, or else leaves
	 * the page without releasing the web view.
	 */
	TitleViewer.BackAction backListener = new TitleViewer.BackAction() {

		@Override
		public void onAction() {
			if (webView.canGoBack()) {
				webView.goBack();
				titleViewer.setCloseShown(true);
			} else {
				PageManager.back();
			}
		}

	};

	@Override
	public void onDisappear() {
		super.onDisappear();
		((NaviApplication) GlobalUtil.getContext()).setRequestedOrientation2(getContext(), 2);
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			webView.setWebViewClient(new WebClient());
			// Expects ServicePageData holding an ActivityConfigurationContent under "serviceView".
			// Other page data fails at the cast or on a null config.
			ServicePage.ServicePageData serPage = (ServicePage.ServicePageData) getPageData();
			ActivityConfigurationContent config = (ActivityConfigurationContent) serPage.getData("serviceView");
			String url = config.getPageUrl();
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " -->> , this = " + this + ", url = " + url);
			}
			webView.loadUrl(config.getPageUrl());
			titleViewer.setAreaText(config.getActivityTitle(), TitleViewer.TitleArea.MID);
			titleViewer.setAreaListener(backListener, TitleViewer.TitleArea.LEFT);
			webView.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {

				@Override
				public void onShareConfigChange(String title, final String json) {
					// Share updates apply only while a ServicePage is the current page on the back
					// stack.
					if (BackStackManager.getInstance().getCurrent() instanceof ServicePage) {
						titleViewer.setAreaText(title, TitleViewer.TitleArea.RIGHT);
						final ServiceShareInfo shareInfo = new Gson().fromJson(json, ServiceShareInfo.class);
						shareListener = new TitleViewer.BackAction() {

							@Override
							public void onAction() {
								// Sharing runs only when the action type equals this literal; any
								// other action type leaves the button doing nothing.
								if ("UmengShare".equals(shareInfo.getActionType())) {
									ShareUtil.shareWebLinkWithIcon(shareInfo.getTitle(), shareInfo.getContent(),
											shareInfo.getWebUrl(), shareInfo.getIconUrl(), new PlatformCode[] {
													PlatformCode.WEIXIN, PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA,
													PlatformCode.SMS });
								}
							}
						};
						titleViewer.setAreaListener(shareListener, TitleViewer.TitleArea.RIGHT);
					}
				}

				@Override
				public void onTitleChange(String title) {
					titleViewer.setAreaText(title, TitleViewer.TitleArea.MID);
				}
			});
		}
		((NaviApplication) GlobalUtil.getContext()).setRequestedOrientation2(getContext(), 1);
	}

	@Override
	public boolean onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			titleViewer.setCloseShown(true);
			return true;
		} else {
			webView.release();
		}
		return super.onBackPressed();
	}

}
