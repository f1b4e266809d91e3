/*
 * Ties an AdInsuranceView to its event handling. When the framework passes the view to
 * registerListener, this class sets the view up, links itself to it, loads its web content and
 * installs a listener whose back action runs keyBack. Going back returns to the previous view and
 * resets the activity orientation to follow the user's setting.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class AdInsuranceViewEvent extends ViewEventAbs {
	public class OnViewActionListener implements AdInsuranceInterface.OnActionListener{

		public OnViewActionListener() {
		}

		@Override
		public void onNext(Bundle md) {
		}

		@Override
		public void onBack() {
			keyBack();			
		}

	}
	
	public AdInsuranceViewEvent(ModType modType, ViewPara viewPara,
			IActivityProxy activityRef) {
		super(modType, viewPara, activityRef);
	}
	
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		goBack();
		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		return true;
	
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void registerListener(View view) {
		// The view must be an AdInsuranceView or these casts throw. initview runs before
		// loadwebview, and the listener is installed last, so back actions reach keyBack only
		// after setup is done.
		parentView = view;
		((AdInsuranceView)parentView).initview();
		((AdInsuranceView)parentView).setViewEvent(this);
		((AdInsuranceView)parentView).loadwebview();
		((AdInsuranceView)parentView).setOnActionListener(new OnViewActionListener());
	}
	
}
