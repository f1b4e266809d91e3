/*
 * Displays a web page inside a page. On the first appear it reads the title, the URL and optional
 * error layouts from the page's WebPage.WebPageConfig, loads the URL into a WebContentViewer, and
 * routes title and share updates from the web content to the TitleViewer. On every layout change
 * the one web content view moves into the current layout's webview_parent, and the error view for
 * the current orientation is shown if there is one. On destroy, the web view's back history is
 * used up before the page itself may go back. WebViewerAspect fills the injected fields.
 */
package com.ellaza.android.viewer.service;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.ServiceShareInfo;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.umeng.social.PlatformCode;

@ViewerSetting(layoutIds = { R.layout.lay_web, R.layout.lay_land_web })
public class WebViewer extends BaseViewer2 {
	// Sentinel layout id meaning "no error layout". loadPageConfig skips inflation for any config
	// id equal to it.
	public static final int NO_RESOURCE = -1;
	@ViewInject(id = R.id.title_user_disclaimer)
	TitleViewer titleViewer;
	@ViewInject
	WebContentViewer webViewContainer;
	@InjectView(id = R.id.webview_parent)
	FrameLayout webViewParent;
	private String pageUrl;
	private String title;
	// Inflated at most once, in loadPageConfig. Each stays null when the config gave NO_RESOURCE
	// for that orientation.
	private View portraitView = null;
	private View landscapeView = null;

	@Override
	public PageData getPageData() {
		return getWebPageData();
	}

	@Override
	public void appear() {
		// loadPageConfig must run before setupWebView, because setupWebView loads the pageUrl that
		// loadPageConfig assigns.
		if(isInitViewer()){
			loadPageConfig();
			setupWebView();
		}
		if(isInitView()){
			titleViewer.setAreaText(title, TitleViewer.TitleArea.MID);
		}
		if(isLayoutChange()){
			attachContentView();
			// For example, in landscape with a config that supplies only a portrait error layout,
			// errorView is null and showErrorView is not called.
			View errorView = isNotPortrait()?landscapeView:portraitView;
			if(errorView!=null){
				webViewContainer.showErrorView(errorView,R.id.retry);
			}
		}
	}

	private void setupWebView() {
		webViewContainer.useByCreate(this, null);
		WebViewManager webViewManager = webViewContainer.getWebViewManager(); 
		webViewManager.setWebViewClient(new WebClient());//当前项目自己的WebClient
		webViewContainer.loadUrl(pageUrl);

		webViewManager.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {
			
			@Override
			public void onShareInfoChange(String title, String shareJson) {
				// Share info changes the title only while the current back-stack page is a
				// ServicePage. Otherwise the callback does nothing.
				if(BackStackManager.getInstance().getCurrent() instanceof ServicePage){					
					titleViewer.setAreaText(title, TitleViewer.TitleArea.RIGHT);
					final ServiceShareInfo shareInfo = new Gson().fromJson(shareJson, ServiceShareInfo.class);
					TitleViewer.BackAction backAction = new TitleViewer.BackAction(){
						@Override
						public void onAction() {
							// Only the "UmengShare" action type shares, to four fixed platforms.
							// Any other action type makes the right title area do nothing when
							// tapped.
							if("UmengShare".equals(shareInfo.getActionType())){
								ShareUtil.shareWebLinkWithIcon(shareInfo.getTitle(), shareInfo.getContent(), 
										shareInfo.getWebUrl(), shareInfo.getIconUrl(), 
										new PlatformCode[]{PlatformCode.WEIXIN,
													PlatformCode.WEIXIN_CIRCLE,PlatformCode.SINA,PlatformCode.SMS});
							}
						}
					};
					
					titleViewer.setAreaListener(backAction, TitleViewer.TitleArea.RIGHT);
				}			
			}
			
			@Override
			public void onTitleChange(String title) {
				titleViewer.setAreaText(title, TitleViewer.TitleArea.MID);
			}
		});

	}



	private void attachContentView() {
		View contentView = webViewContainer.getContentView();
		// A View can have only one parent. The content view is reused across both layouts, so it
		// must be detached from the old layout before being added, or addView throws.
		ViewUtil.removeForParent(contentView);
		webViewParent.addView(contentView);
	}

	private void loadPageConfig() {
		WebPage.WebPageConfig webPageData = getWebPageData();
		ActivityConfigurationContent activityConfig = webPageData.getActivityConfig();
		title = activityConfig.getActivityTitle();
		pageUrl = activityConfig.getPageUrl();
		final int portraitError = webPageData.getPortraitLayoutId();
		final int landscapeError = webPageData.getLandscapeLayoutId();
		
		if(portraitError != NO_RESOURCE){
			portraitView = LayoutInflater.from(getContext()).inflate(portraitError, null);
		}		
		if(landscapeError != NO_RESOURCE){
			landscapeView = LayoutInflater.from(getContext()).inflate(landscapeError, null);
		}	
	}

	// Callers depend on the page being opened with a WebPage.WebPageConfig. Any other PageData
	// makes this cast throw ClassCastException.
	public WebPage.WebPageConfig getWebPageData() {
		return (WebPage.WebPageConfig)super.getPageData();
	}
	
	@Override
	public void onDestroy() {
		WebViewManager webViewManager = webViewContainer.getWebViewManager();
		// While the web view has history, each destroy goes back one step, shows the close control
		// and keeps the page non-backable. Only when no history is left is the web view released
		// and the page marked backable.
		if(webViewManager.canGoBack()){
			webViewManager.goBack();
			titleViewer.setCloseShown(true);
			getPage().setBackable(false);
		}else{
			webViewManager.release();
			getPage().setBackable(true);
		}
	}
}
