/*
 * Routes share navigation: init installs a ShareViewFactory, switchView opens the share screen for
 * action type 1024, and back redisplays a screen saved in history. Opening builds the view, then
 * reuses the ShareViewEvent registered under its class name or creates one. That event is bound to
 * the view, shown, refreshed with REFRESH_PARA_TYPE and added as a sub view event of the current
 * event.
 */
package com.ellaza.android.mapbarmap.share.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

/**
 * 分享视图处理器
 */

public class ShareViewHandler extends ViewHandleAbs {

	/**
	 * 刷新类型.
	 */
	static final int REFRESH_BACK_TYPE = 10241024;

	/**
	 * Passed to refreshView when the screen is opened; REFRESH_BACK_TYPE is used when it is
	 * redisplayed from history.
	 */
	static final int REFRESH_PARA_TYPE = 10241022;
	
	@Override
	public void init() {
		viewFactory = new ShareViewFactory();
	}

	@Override
	public void pretreatUI(IActivityProxy proxy) {

	}

	@Override
	public void switchView(IActivityProxy proxy) {
		// Nothing happens without a proxy, a current view event and a viewPara.
		if (proxy == null || proxy.getCurrViewEvent() == null) {
			return;
		}
		if (viewPara == null) {
			return;
		}
		int actionType = viewPara.getActionType();
		switch (actionType) {
		case 1024:
			startHome(proxy, viewPara);
			break;
		default:
			break;
		}
	}

	private boolean startHome(IActivityProxy activityProxy, ViewPara viewPara) {
		MapNaviAnalysis.onResume(activityProxy.getContext(), "share_event");
		// The view is created before the event is bound so registerListener has a view to search.
		// The factory returns null for other types, but switchView calls this only for 1024.
		View view = viewFactory.createView(activityProxy.getContext(), viewPara);
		ShareViewEvent viewEvent = (ShareViewEvent) activityProxy.getCurrViewEvent().getViewEventByName(
				ShareViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new ShareViewEvent(tag, this.viewPara, activityProxy);
		}
		viewEvent.setViewFactory(viewFactory);
		viewEvent.registerListener(view);
		FrameHelper.showView(activityProxy, view);
		viewEvent.refreshView(REFRESH_PARA_TYPE, viewPara);
		activityProxy.getCurrViewEvent().addSubViewAction(viewEvent);
		viewEvent.updateViewPara(viewPara);
		return false;
	}

	@Override
	public void back(IActivityProxy activityProxy, HistoryNode historyNode) {
		ViewPara nodePara = historyNode.viewPara;
		IViewEvent selfViewEvent = historyNode.selfViewEvent;
		ViewPara tempPara = this.viewPara;
		// Acts only when the node holds both its para and its event and the handler has a current
		// viewPara.
		if (nodePara != null && selfViewEvent != null && tempPara != null) {
			reStartView(activityProxy, selfViewEvent, nodePara, tempPara);
		}
	}

	protected boolean reStartView(IActivityProxy activityProxy, IViewEvent event, ViewPara viewPara, ViewPara para) {
		// Reuses the saved event's own parent view instead of creating one. It refreshes that view
		// with the handler's current para, then restores the node's para.
		FrameHelper.showView(activityProxy, event.getParentView());
		event.refreshView(REFRESH_BACK_TYPE, para);
		event.updateViewPara(viewPara);
		return false;
	}

	@Override
	protected Intent getIntent(IActivityProxy actP) {
		return null;
	}
}
