/*
 * Drives a screen that shows a web page described by an ActivityConfigurationContent passed in the
 * view parameters. registerListener sets the top bar title, wires its left button to keyBack and
 * loads the page URL into the WQADWebView. It also records the activity's current requested
 * orientation before forcing the one the config asks for. keyBack later restores that recorded
 * orientation, closes the web view and leaves the screen. The other event hooks do nothing here.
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
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.act.WQADWebView;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class WQADWebViewEvent extends ViewEventAbs{
	private WQADWebView webView;
	
	/**
	 * Stays landscape if keyBack runs before registerListener has read the activity's orientation.
	 */
	private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	public WQADWebViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy context) {
		super(tag, viewPara, context);
	}

	@Override
	public void registerListener(View v) {
		
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> ");
		}
		
		String  screenOrientation = null;
		// Without a config object nothing is loaded and webView stays null. screenOrientation also
		// stays null, so the screen is locked with NOSENSOR.
		if (viewPara.getObj() instanceof ActivityConfigurationContent) {
			ActivityConfigurationContent cfg = (ActivityConfigurationContent) viewPara
					.getObj();
			
			screenOrientation = cfg.getScreenOrientation();
			
			String pageUrl = cfg.getPageUrl();
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> pageUrl=" + pageUrl);
			}
			SimpleTopBar title = (SimpleTopBar) v
					.findViewById(R.id.option_top_layout);
			title.setCenterTitleText(cfg.getActivityTitle());
			title.setOnClickListener(new SimpleTopBarClickListener(){
				
				@Override
				public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
					
					switch (btnId) {
					case SUPER_L_LEFT:
						keyBack();
						break;

					default:
						break;
					}
				}
			});
			webView = (WQADWebView) v.findViewById(R.id.wqad_web_view);
			webView.loadUrl(pageUrl);
			webView.invalidate();
		}
		
		// This must be read before any setRequestedOrientation call below, or keyBack would
		// restore the forced value instead of the previous one. A string other than "landscape" or
		// "portrait" leaves the orientation untouched.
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
		
		NaviManager.getNaviManager().setRequestedOrientation(getContext(), requestedOrientation);
		
		if (webView != null) {
			webView.close();
		}
		
		goBack();
		
		// Returning true tells the caller the back press is handled.
		return true;
	}

	@Override
	public Object storeUIData() {
		
		return null;
	}
	
	/**
	 * Lets an action source route its back request through keyBack, so the orientation is restored
	 * the same way.
	 */
	public class OnViewActionListener implements ChinesePokerInterface.OnActionListener{

		@Override
		public void onBack() {
			keyBack();
		}
		
	}
}
