/*
 * Routes view actions for the nearby module. One action type opens the more-info screen, two
 * others pass results to that screen's event, and back restores a previous screen.
 * NearbyViewFactory, set in init, supplies the views, and NearbyMoreInfoViewEvent is looked up by
 * class name among the current view event's children.
 */
package com.ellaza.android.mapbarmap.nearby.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

public class NearbyViewHandler extends ViewHandleAbs {
	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void init() {
		viewFactory = new NearbyViewFactory();
	}

	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	@Override
	public void switchView(IActivityProxy act) {

		switch (viewPara.actionType) {
		case 1073741826:
			goMoreInfoUI(act);
			break;
		}

		// This is a second, separate switch, and 3001 and 3002 both take the same path.
		switch (viewPara.actionType) {
		case 3001:
			dealPoiResult(act, viewPara);
			break;
		case 3002:
			dealPoiResult(act, viewPara);
			break;
		}

	}

	private void dealPoiResult(IActivityProxy act, ViewPara viewPara) {
		IViewEvent churesultview = act.getCurrViewEvent()
				.getViewEventByName(NearbyMoreInfoViewEvent.class.getName());

		// If the more-info event is not among the current children, the result is dropped.
		if (null != churesultview) {
			ViewEventAbs listview = (ViewEventAbs) churesultview;

			listview.doRefreshView(viewPara);

		}
	}

	private void goMoreInfoUI(IActivityProxy act) {
		
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.NearbyActivity");
		View v = viewFactory.createView(act.getContext(), viewPara);

		IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(
				NearbyMoreInfoViewEvent.class.getName());

		// An existing event is reset and reused rather than duplicated. Either way it is bound to
		// the freshly inflated view and given viewPara.obj.
		if (viewEvent != null) {
			viewEvent.reset();
		} else {
			viewEvent = new NearbyMoreInfoViewEvent(
					tag, viewPara, act);
		}

		viewEvent.registerListener(v);
		viewEvent.setViewFactory(viewFactory);
		viewEvent.putData(viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(viewEvent);


		FrameHelper.showView(act, v);
	}

	@Override
	public void back(IActivityProxy act, HistoryNode historyNode) {
		switch (historyNode.viewPara.actionType) {
		case 3:
			IViewEvent viewEvent = historyNode.selfViewEvent;
			FrameHelper.showView(act, viewEvent.getParentView());
			// The refresh data comes from this handler's current viewPara, not from the history
			// node's.
			viewEvent.refreshView(viewPara.actionType, viewPara.obj);
			
			break;
		case 1073741826://更多界面后退
			IViewEvent viewEvent_act = historyNode.selfViewEvent;
			FrameHelper.showView(act, viewEvent_act.getParentView());
			// Unlike case 3, this refresh passes 0 as the type.
			viewEvent_act.refreshView(0, viewPara.obj);
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.NearbyActivity");
			break;
		default:
			break; 
		}

		// This check runs after the switch whatever its case, so a match can show the parent view
		// and refresh it a second time.
		if(viewPara.arg2==393237){
			IViewEvent viewEvent_act = historyNode.selfViewEvent;
			FrameHelper.showView(act, viewEvent_act.getParentView());
			viewEvent_act.refreshView(viewPara.arg2, viewPara.obj);
		}
	}

}
