/*
 * Shows the driving-recorder screen. Only switchView does work: it builds a TGViewEvent over the
 * tg_drivingrecorder_layout view, registers it as a sub-view action of the activity's current view
 * event, and refreshes it. The other overrides do nothing, and getIntent returns null.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.mapbarmap.R;

public class TGViewHandle extends ViewHandleAbs {

	@Override
	protected Intent getIntent(IActivityProxy activity) {
		return null;
	}

	@Override
	public void init() {
		
		
	}

	@Override
	public void pretreatUI(IActivityProxy activity) {
		
	}

	@Override
	public void back(IActivityProxy activity, HistoryNode node) {
		
	}

	@Override
	public void switchView(IActivityProxy activity) {
		
		TGViewEvent ve = new TGViewEvent(this.tag, this.viewPara, activity);
		
		View view = activity.findViewById(R.id.tg_drivingrecorder_layout);
		
		ve.registerListener(view);
		ve.setViewFactory(viewFactory);
		activity.getCurrViewEvent().addSubViewAction(ve);
		
		// The refresh comes last, after the listeners, the view factory and the registration are
		// in place.
		ve.doRefreshView(viewPara);
	}

}
