/*
 * Drives an ad web screen whose root view is itself an AdWebView, configured from an optional
 * ActivityConfigurationContent in the view parameters. registerListener keeps the config for
 * getCfg, saves the activity's requested orientation and forces the configured one. It then
 * initialises the AdWebView, starts a user token check for cash-view pages, loads the page and
 * hooks its back action to keyBack. keyBack either lets the page handle back through script, or
 * restores the orientation, resets and leaves.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.user.UserTokenCheckManager;
import com.ellaza.android.mapbarmap.util.URLConfigs;

public class WebViewEvent extends ViewEventAbs {
	private AdWebView adWebView;
	
	private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	public WebViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy context) {
		super(tag, viewPara, context);
	}

	/**
	 * Stays null until registerListener receives a config, so getCfg returns null before that or
	 * for screens opened without one.
	 */
	private ActivityConfigurationContent cfg = null;
	public ActivityConfigurationContent getCfg() {
		return cfg;
	}

	@Override
	public void registerListener(View v) {
		
		String  screenOrientation = null;
		
		
		if (viewPara.getObj() instanceof ActivityConfigurationContent) {
			
			cfg = (ActivityConfigurationContent) viewPara
					.getObj();
			
			screenOrientation = cfg.getScreenOrientation();
			
		}
		
		// Read before forcing a new orientation so keyBack can put the old one back. A null config
		// forces NOSENSOR, and an unknown string changes nothing.
		requestedOrientation = ((Activity)getContext()).getRequestedOrientation();
		if(screenOrientation == null){
			NaviManager.getNaviManager().setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}else{
			if("landscape".equals(screenOrientation)){
				NaviManager.getNaviManager().setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else if("portrait".equals(screenOrientation)){
				NaviManager.getNaviManager().setRequestedOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		
		
		
		parentView = v;
		// The root view passed in must be an AdWebView, otherwise this cast throws.
		adWebView = (AdWebView) parentView;
		adWebView.initview(this, viewPara);
		
		if (viewPara.getObj() instanceof ActivityConfigurationContent) {
			ActivityConfigurationContent cfg = (ActivityConfigurationContent) viewPara
					.getObj();
			// Any page URL containing the cash-view URL triggers the token check, which is started
			// before loadwebview.
			if (cfg.getPageUrl().contains(URLConfigs.TAKE_CASHVIEW_URL)) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String pageUrl = cfg.getPageUrl();
					Log.d(LogTag.USER_CENTER,
							" -->> 有关用户中心token的请求地址 -> " + pageUrl);
				}
				UserTokenCheckManager.getInstance().checkToken(context, this);
				
			}
		}
		
		adWebView.loadwebview();
		adWebView.setOnActionListener(new OnViewActionListener());
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
		
	}

	@Override
	public void onClick(View v) {
		
	}
	


	@Override
	public void doRefreshView(ViewPara viewPara) {
		
		
	}

	@Override
	public void registerListener(Dialog dialog) {
		
		
	}

	@Override
	public boolean keyBack() {
		// When the page declares custom back handling, its goback() script runs and the screen
		// stays open. The orientation is restored only on the real exit path.
		if(adWebView.mWebView != null && adWebView.mWebView.isCustomBack()){
			adWebView.mWebView.loadUrl("javascript:goback();");
		}else{
			
			NaviManager.getNaviManager().setRequestedOrientation(getContext(), requestedOrientation);
			
			reset();
			goBack();
		}
		
		return true;
	}

	@Override
	public Object storeUIData() {
		
		return null;
	}
	
	public class OnViewActionListener implements ChinesePokerInterface.OnActionListener{

		@Override
		public void onBack() {
			keyBack();
			
		}
		
	}
	
}
