/*
 * Picks a layout and an event object by viewPara.actionType, binds the event to the inflated view,
 * registers it as a sub-action of the activity's current view event, and then shows the view in
 * the frame. Going back re-shows a saved node's parent view and gives that node's parameters back
 * to its event.
 */
package com.ellaza.android.mapbarmap.move.view;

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

public class MoveViewHandle extends ViewHandleAbs{

	/**
	 * Set on each switchView call, before the inflater is fetched from its application context.
	 */
	private IActivityProxy mAct = null;
	
	@Override
	public void init() {

	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void switchView(IActivityProxy iActivityProxy) {
		mAct = iActivityProxy;
		View contents = null;
		LayoutInflater mInflater = (LayoutInflater) mAct.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each known action type runs the same steps in order: inflate, bind listeners to the new
		// view, initialise, attach the view factory, register with the current view event, then
		// show. Any other value leaves the screen unchanged.
		switch (viewPara.actionType) {
		case 65536:
			contents = mInflater.inflate(R.layout.move_main, null);
			MoveMainEvent mainEvent = new MoveMainEvent(tag, viewPara, mAct);
			mainEvent.registerListener(contents);
			mainEvent.initView();
			mainEvent.setViewFactory(viewFactory);
			mAct.getCurrViewEvent().addSubViewAction(mainEvent);
			FrameHelper.showView(mAct, contents);
			break;
		case 65537:
			contents = mInflater.inflate(R.layout.move_info, null);
			MoveInfoEvent infoEvent = new MoveInfoEvent(tag, viewPara, mAct);
			infoEvent.registerListener(contents);
			infoEvent.initView();
			infoEvent.setViewFactory(viewFactory);
			mAct.getCurrViewEvent().addSubViewAction(infoEvent);
			FrameHelper.showView(mAct, contents);
			break;
			
		case 65538:
			contents = mInflater.inflate(R.layout.move_lucky, null);
			MoveLuckyEvent luckyEvent = new MoveLuckyEvent(tag, viewPara, mAct);
			luckyEvent.registerListener(contents);
			luckyEvent.initView();
			luckyEvent.setViewFactory(viewFactory);
			mAct.getCurrViewEvent().addSubViewAction(luckyEvent);
			FrameHelper.showView(mAct, contents);
			break;
			
		default:
			
			break;
		}
	}

	@Override
	public void pretreatUI(IActivityProxy act) {

	}
	
	@Override
	public void back(IActivityProxy act, HistoryNode node) {
		ViewPara viewPara = node.viewPara;
		IViewEvent viewEvent = node.selfViewEvent;
		ViewPara currViewPara = this.viewPara;
		// Restores the view only when the node holds both parameters and an event, and this handle
		// has its own parameters. Otherwise back does nothing.
		if(viewPara != null && viewEvent != null && currViewPara != null){
			reStartView(act, viewEvent, viewPara, currViewPara);
		}
	}	
	/**
	 * Shows the event's stored parent view first, then pushes the node's parameters into that
	 * event; the result is always false.
	 */
	protected boolean reStartView(IActivityProxy currentAct, IViewEvent viewEvent,
			ViewPara viewPara, ViewPara currentViewPara) {
		FrameHelper.showView(currentAct, viewEvent.getParentView());
		viewEvent.updateViewPara(viewPara);
		return false;
	}


}
