/*
 * Base for the pages of the order-confirmation flow: it stores the shared
 * RealShopFirmOrderInterface that subclasses use for navigation, data and progress, and provides
 * empty lifecycle, navigation-bar and provider-response hooks so a subclass overrides only those
 * it needs.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.view.View;

import com.ellaza.android.mapbarmap.datastore.realshop.RealShopProvider.RealShopRequest;

public abstract class RealShopFirmOrderBaseView implements OnRealShopProviderListener {
	protected RealShopFirmOrderInterface mRSFOInterface;
	
	/**
	 * context and root are not stored here; a subclass keeps what it needs itself.
	 */
	public RealShopFirmOrderBaseView(Context context, View root, RealShopFirmOrderInterface inter) {
		mRSFOInterface = inter;
	}

	public void showToast(String message) {
		mRSFOInterface.showToast(message);
	}

	/**
	 * Returns false unless overridden; RealShopFirmOrderAddrView overrides it to return true after
	 * navigating back.
	 */
	public boolean onKeyBack() {
		return false;
	}
	
	public void onResume(int fromFlag, RealShopFilter filter) {
	}
	
	public void onRestart(int fromFlag, RealShopFilter filter) {
	}
	
	public void onStop() {
	}
	
	public void onDestroy() {
	}
	
	public void onNaviBarRightClick() {	
	}

	@Override
	public void onProviderResponse(RealShopRequest requestCode,
			int responseCode, RealShopProviderResult data) {
	}
	
	public void viewWillAppear(int fromFlag, boolean arrivedByReplace){
		
	}
	
	public void viewDidAppear(int fromFlag, boolean arrivedByReplace) {
		
	}

	public void viewWillDisappear(int fromFlag, boolean enterNewByReplace) {
		
	}

	public void viewDidDisappear(int fromFlag, boolean enterNewByReplace) {
		
	}
}
