/*
 * Event handler for the reality view whose only real behaviour is on the back key: it calls goBack
 * and reports the key as consumed. The click, dialog, refresh and module callbacks do nothing, and
 * storeUIData saves no state.
 */
package com.ellaza.android.mapbarmap.reality.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class RealityEvent extends ViewEventAbs {

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean keyBack() {
		goBack();
		// True marks the back key as handled.
		return true;
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void doRefreshView(ViewPara para) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara para) {
	}

	public RealityEvent(ModType tag, ViewPara viewPara,IActivityProxy actProxy) {
		super(tag, viewPara,actProxy);
	}

}
