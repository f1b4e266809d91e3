/*
 * View event for the ad screen. It only remembers the root view passed to registerListener, and it
 * sends both back() and the back key to the framework's goBack. Dialog registration, refresh, UI
 * data, module events and clicks do nothing.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

/** 
 * 功能：广告viewEvent 
 */
public class AdViewEvent extends ViewEventAbs{

	public AdViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	public void back() {
		goBack();
	}
	
	@Override
	public void registerListener(View v) {
		parentView = v;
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
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View view) {

	}
	@Override
	public boolean keyBack() {
		goBack();
		// Returning true marks the back key as consumed.
		return true;
	}
	
}
