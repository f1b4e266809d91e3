/*
 * Runs a swipe-through introduction screen. registerListener keeps the root view, attaches a touch
 * listener that consumes every touch event, and then calls init, which locks the screen to
 * portrait, sets the last page index from the action type and loads four slide animations. The
 * touch listener keeps a page index from the x positions of the down and up events. Leaving,
 * either by swiping past the last page or by the back key, restores user-controlled orientation
 * before goBack.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;

public class OptionIntroduceViewEvent extends ViewEventAbs{
	/** 传入的event type */
	private int EVENT_TYPE;
	Context mContext;
	private Animation enter_lefttoright;
	private Animation enter_righttoleft;
	private Animation exit_lefttoright;
	private Animation exit_righttoleft;
	
	/** 当前页下标 */
	private int index = 0;
	/**
	 * X position of the latest ACTION_DOWN, kept between events so the matching ACTION_UP can tell
	 * the swipe direction.
	 */
	private float startX;
	/**
	 * Last reachable page index; it stays 0 unless the action type is 14, in which case init sets
	 * it to 3.
	 */
	private int SIZE;

	public OptionIntroduceViewEvent(ModType tag, ViewPara viewPara,IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		this.mContext = proxy.getContext();
		// The action type is kept so init can choose the page count once the view exists.
		EVENT_TYPE = viewPara.actionType;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void registerListener(View v) {
		this.parentView = v;
		v.setOnTouchListener(slipListner);
		// init runs after the listener is attached; it needs mContext, which the constructor
		// already set.
		init();
	}

	private void init() {
		switch (EVENT_TYPE) {
		case 17:
			
			break;
		case 14:
			SIZE = 3;
			break;
		}
		
		// Portrait is forced for the whole introduction; both exit paths set
		// SCREEN_ORIENTATION_USER again.
		NaviManager.getNaviManager().setRequestedOrientation(mContext,
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		enter_lefttoright = AnimationUtils.loadAnimation(mContext,
				R.anim.enter_lefttoright);
		exit_lefttoright = AnimationUtils.loadAnimation(mContext,
				R.anim.exit_lefttoright);
		enter_righttoleft = AnimationUtils.loadAnimation(mContext,
				R.anim.enter_righttoleft);
		exit_righttoleft = AnimationUtils.loadAnimation(mContext,
				R.anim.exit_righttoleft);
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void onClick(View v) {
	}
	
	View.OnTouchListener slipListner = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float endX = event.getX();
				// A right swipe (end to the right of start) goes back one page, but never below 0;
				// a right swipe on page 0 does nothing.
				if (endX > startX && index > 0) {
					index = index -1 ;
				} else if (endX <= startX){
					if(SIZE == index){
						back();
					}else{
						index = index +1 ;
					}
				}
			}
			// Returning true claims the gesture from ACTION_DOWN on, so the listener keeps
			// receiving the ACTION_UP it compares against.
			return true;// 不允许滑动
		}
	};

	@Override
	public boolean keyBack() {
		// Undoes the portrait lock from init before leaving; the same two steps are in back().
		NaviManager.getNaviManager().setRequestedOrientation(mContext,
				ActivityInfo.SCREEN_ORIENTATION_USER);
				goBack();
		return true;
	}
	
	public void back(){
		NaviManager.getNaviManager().setRequestedOrientation(mContext,
				ActivityInfo.SCREEN_ORIENTATION_USER);
		goBack();
	}
}
