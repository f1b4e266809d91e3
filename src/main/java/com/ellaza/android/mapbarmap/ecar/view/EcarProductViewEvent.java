/*
 * Pairs with EcarProductView. registerListener passes the product list carried in viewPara to the
 * view's initView. refreshView relays subTag 10013 back out as an action, and the back key calls
 * goBack. The remaining callbacks do nothing.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.ecar.util.ProductItem;

import java.util.List;

public class EcarProductViewEvent extends ViewEventAbs {

	public EcarProductViewEvent(ModType mType, ViewPara viewPara,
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
		// Only subTag 10013 is handled: the data must be a ViewPara, which is stamped with action
		// type 10013 and re-sent. Other tags are ignored.
		if(subTag == 10013){
			ViewPara vp = (ViewPara) data;
			vp.setActionType(10013);
			sendAction(vp);
		}
		
	}
	
	
	
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	
	/**
	 * Unchecked cast; viewPara.getObj() must hold a List of ProductItem, or a later element access
	 * fails with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void registerListener(View view) {
		parentView = view;
		((EcarProductView) parentView).initView((List<ProductItem>) viewPara.getObj());
		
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
