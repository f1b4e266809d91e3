/*
 * Pairs with EcarOutTheServiceView as its view event. registerListener stores the view and calls
 * its initView, and both the back key and the view's own back button end in goBack. The remaining
 * framework callbacks do nothing.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class EcarOutTheServiceViewEvent extends ViewEventAbs {

	public EcarOutTheServiceViewEvent(ModType mType, ViewPara viewPara,
			IActivityProxy mainAgent) {
		super(mType, viewPara, mainAgent);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void refreshView(int subTag, Object data) {
		
	}
	
	/**
	 * Goes back and returns true for every back-key press.
	 */
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	
	/**
	 * The cast throws ClassCastException if the framework hands over any view other than
	 * EcarOutTheServiceView.
	 */
	@Override
	public void registerListener(View view) {
		parentView = view;
		((EcarOutTheServiceView) parentView).initView();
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
}
