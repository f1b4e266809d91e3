/*
 * Base class for the search view events. It supplies do-nothing defaults for the framework
 * callbacks, so a subclass overrides only the ones it uses, plus a default back action.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public abstract class SearchViewEventAbs extends ViewEventAbs {
	public SearchViewEventAbs(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}

	@Override
	public void ModuleEvent(ActPara para) {

	}

	@Override
	public void registerListener(Dialog v) {

	}

	/**
	 * Sets the event active before going back and returns true, so the key is consumed.
	 */
	@Override
	public boolean keyBack() {
		setActivate(true);
		goBack();
		return true;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Returns null, so by default no UI state is saved for restoring.
	 */
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void reStoreUIData(Object data) {
		super.reStoreUIData(data);
	}

	@Override
	public void doRefreshView(ViewPara para) {

	}

}
