/*
 * Shows and hides the voice panel inside the activity's auto_voice_area frame. init installs the
 * factory that switchView uses. For action type 1, switchView records the screen with
 * MapNaviAnalysis, inflates the view, wires an AutoViewEvent to it and registers that event under
 * the current one before showing it. back handles the same action type by hiding the frame through
 * FrameHelper.
 */
package com.ellaza.android.mapbarmap.autovoice.view;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

public class AutoVoiceViewHandler extends ViewHandleAbs {

	private ViewAnimator animator;
	
	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		if (curHistoryNode.viewPara.actionType==1) {
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.AutoVoiceActivity");
			IViewEvent ve=curHistoryNode.selfViewEvent;
			dealBackShow(act,ve.getParentView());
		}
	}
	protected void dealBackShow(IActivityProxy proxy, View v) {
		FrameHelper.hideView(proxy);
	}
	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	@Override
	public void switchView(IActivityProxy act) {
		if (viewPara.actionType==1) {
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.AutoVoiceActivity");
			View v = viewFactory.createView(act.getContext(), viewPara);
			// The event is bound to the view and given the factory before it is attached and
			// shown; putData runs last, once the view is in the frame.
			IViewEvent ve = new AutoViewEvent(tag, viewPara, act);
			ve.registerListener(v);
			ve.setViewFactory(viewFactory);
			act.getCurrViewEvent().addSubViewAction(ve);
			showView(act, v);
			ve.putData(null);
		}
	}

	protected void showView(IActivityProxy proxy, View v) {
		FrameLayout parentView  =(FrameLayout) proxy.findViewById(R.id.auto_voice_area);
		parentView.setVisibility(View.VISIBLE);
		// Clearing first leaves only the new voice view in the frame when switchView runs again.
		parentView.removeAllViews();
		parentView.addView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Swallow touches so they do not reach the views below
		parentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	@Override
	public void init() {
		viewFactory = new AutoVoiceViewFactory();
    }

}
