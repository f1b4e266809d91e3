/*
 * Screen handle for the ad module. switchView picks the screen from viewPara.actionType:
 * ad_web_view with a WebViewEvent for WEB_VIEW, or wqad_web_view with a WQADWebViewEvent for
 * WQAD_WEB_VIEW. It ignores other types and a null viewPara. Each event gets its root view before
 * it is added as a sub action of the current view event and shown through FrameHelper. back
 * redisplays a history node's view with its stored parameters.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;

/**
 * 功能：广告View的Handle
 */
public class AdViewHandle extends ViewHandleAbs {

	public static final int REFRESH_CITYLIST = 2000;
	public static final int CITYLIST_SUCCESS = 2001;

	@Override
	public void init() {
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = viewPara;
		// The node's parameters, its event and this handle's viewPara must all be set; otherwise
		// back does nothing.
		if (selfPara != null && event != null && srcPara != null) {
			reStartView(act, event, selfPara, srcPara);
		}
	}

	protected boolean reStartView(IActivityProxy proxy, IViewEvent event,
			ViewPara selfPara, ViewPara srcPara) {
		// The result is always false. The view is shown first, and then its event receives the
		// stored parameters.
		boolean isOk = false;
		FrameHelper.showView(proxy, event.getParentView());
		event.updateViewPara(selfPara);
		return isOk;
	}

	@Override
	public void switchView(IActivityProxy act) {
		if (viewPara != null) {
			switch (viewPara.actionType) {
			case AdAction.WEB_VIEW:
				startWebView(act);
				break;
			case AdAction.WQAD_WEB_VIEW:
				startWQADWebView(act);
				break;
			default:
				break;
			}
		}
	}

	private void startWebView(IActivityProxy act) {
		LayoutInflater inflater = (LayoutInflater) act.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.ad_web_view, null);
		WebViewEvent webViewEvent = new WebViewEvent(tag, viewPara, act);
		// The event is given the inflated root before it is attached and before the view is shown.
		webViewEvent.registerListener(rootView);
		act.getCurrViewEvent().addSubViewAction(webViewEvent);
		FrameHelper.showView(act, rootView);
	}
	private void startWQADWebView(IActivityProxy act) {
		LayoutInflater inflater = (LayoutInflater) act.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.wqad_web_view, null);
		WQADWebViewEvent webViewEvent = new WQADWebViewEvent(tag, viewPara, act);
		webViewEvent.registerListener(rootView);
		act.getCurrViewEvent().addSubViewAction(webViewEvent);
		FrameHelper.showView(act, rootView);
	}

}
