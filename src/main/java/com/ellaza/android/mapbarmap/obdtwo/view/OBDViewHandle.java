/*
 * Opens the trip detail screen when the framework switches to it. init must run first, because it
 * creates the OBDViewFactory that switchView and startODB use. For action type 32776, startODB
 * completes the trip figures in SingleTripInfo and builds the view and its OBDTwoViewEvent. It
 * then shows the view and registers the event's listeners on the layout parent.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.mapbarmap.map.NaviActivityProxy;
import com.ellaza.android.mapbarmap.obdtwo.bean.SingleTripInfo;
import com.ellaza.android.mapbarmap.util.FrameHelper;

/**
 * 驾驶详情viewHandle
 */
public class OBDViewHandle extends ViewHandleAbs {
	public static IActivityProxy act_temp = null;

	@Override
	public void pretreatUI(IActivityProxy actProxy) {

	}

	@Override
	public void back(IActivityProxy actProxy, HistoryNode curHistoryNode) {

	}

	@Override
	protected Intent getIntent(IActivityProxy actProxy) {
		return null;
	}

	@Override
	protected IActivityProxy getActivityProxy() {
		return new NaviActivityProxy(tag, this);
	}

	@Override
	public void switchView(IActivityProxy actProxy) {
		if (viewPara != null) {
			switch (viewPara.actionType) {
					case 32776:
						startODB(actProxy);
						break;
					  
				default:
					break;
			}
		}
	}



	private void startODB(IActivityProxy actProxy) {

		// ----初始化数据
		SingleTripInfo.getInstance().tripTime = System.currentTimeMillis()
				- SingleTripInfo.getInstance().startTime;

		// tripTime is set first so that initData and calcScore see the elapsed time, and all three
		// run before OBDTwoViewEvent reads the singleton; for example, a startTime 90000 ms ago
		// gives tripTime 90000.
		SingleTripInfo.getInstance().initData();
		SingleTripInfo.getInstance().calcScore();

		// ----初始化数据Done

		View rootView = viewFactory.createView(actProxy.getContext(), viewPara);
		IViewEvent ve = new OBDTwoViewEvent(tag, viewPara, actProxy);
		ve.setViewFactory(viewFactory);
		actProxy.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(actProxy, rootView);
		OBDTwoViewEvent ive = (OBDTwoViewEvent) actProxy.getCurrViewEvent()
				.getViewEventByName(OBDTwoViewEvent.class.getName());
		// registerListener runs only after showView, on the event looked up by class name from the
		// current view event.
		ive.registerListener(FrameHelper.getLayoutParent(actProxy));
	}

	@Override
	public void init() {
		viewFactory = new OBDViewFactory();
	}


}
