/*
 * Connects the image browser view to the framework's navigation. On registration it passes itself
 * and its ViewPara to the view. On back it has the view recycle its images and then calls goBack.
 * The other framework hooks are empty, and storeUIData returns null.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class RealShopImageBrowserViewEvent extends ViewEventAbs {
	private RealShopImageBrowserView mRealShopImageBrowserView;
	public RealShopImageBrowserViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		// The registered view must be a RealShopImageBrowserView or this cast throws. super runs
		// first.
		mRealShopImageBrowserView = (RealShopImageBrowserView) view;
		mRealShopImageBrowserView.setIViewEvent(this,viewPara);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void doRefreshView(ViewPara para) {

	}

	@Override
	public void refreshView(int type, Object obj) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean keyBack() {
		mRealShopImageBrowserView.onKeyBack();
		goBack();
		// Returning true reports the back key as handled.
		return true;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

}
