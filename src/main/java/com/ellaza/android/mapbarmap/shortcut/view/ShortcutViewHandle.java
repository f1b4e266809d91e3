/*
 * Builds and shows the shortcut screen when asked for action type 4096, and restores it on back
 * navigation. switchView inflates the layout, creates a ShortcutShowViewEvent, wires it with
 * registerListener, adds it as a sub view action of the current view event and shows the view;
 * other action types do nothing. back shows the saved view again and reapplies its ViewPara.
 */
package com.ellaza.android.mapbarmap.shortcut.view;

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
import com.ellaza.android.mapbarmap.util.FrameHelper;

public class ShortcutViewHandle extends ViewHandleAbs {
	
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
	public void switchView(IActivityProxy act) {
		
		switch (viewPara.actionType) {
		
		case 4096:
			
			View view;
			LayoutInflater layoutInflater =
				(LayoutInflater) act.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.shortcut_show, null);

			ShortcutShowViewEvent ve = new ShortcutShowViewEvent(tag, viewPara, act);
			ve.registerListener(view);
			
			act.getCurrViewEvent().addSubViewAction(ve);

			FrameHelper.showView(act, view);
			break;

		default:

			break;
		}
	}
	
	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent ve = curHistoryNode.selfViewEvent;
		ViewPara backPara = this.viewPara;
		// Restores the screen only when the history node has both its ViewPara and its view event
		// and this handle has a ViewPara; otherwise back does nothing.
		if (selfPara != null && ve != null && backPara != null) {
			reStartView(act, ve, selfPara, backPara);
		}
	}
	
	protected boolean reStartView(IActivityProxy act, IViewEvent ve,
			ViewPara selfPara, ViewPara backPara) {
		// The returned flag is false on every path, and backPara is not read here.
		boolean ok = false;
		FrameHelper.showView(act, ve.getParentView());
		ve.updateViewPara(selfPara);
		return ok;
	}
}
