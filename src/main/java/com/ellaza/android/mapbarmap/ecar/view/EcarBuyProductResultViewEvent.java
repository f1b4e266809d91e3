/*
 * Connects the framework to EcarBuyProductResultView. registerListener stores the inflated view
 * and runs its initView, keyBack asks the view whether leaving is allowed, and refreshView
 * forwards the product-list result. The other overrides are empty or return null.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class EcarBuyProductResultViewEvent extends ViewEventAbs{

	public EcarBuyProductResultViewEvent(ModType modType, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(modType, viewPara, activityProxy);
	}

	@Override
	public void registerListener(View parentView) {
		super.parentView = parentView;
		((EcarBuyProductResultView) super.parentView).initView();
		
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public void ModuleEvent(ActPara para) {
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public boolean keyBack() {
		// Always returns true, so the back key is consumed; the screen closes only when
		// isNotShowList allows it, and otherwise the view has already requested the product list.
		if (((EcarBuyProductResultView)super.parentView).isNotShowList()) {
			goBack();
		}
		return true;
	}
	
	/**
	 * 从模块获得数据，刷新当前视图
	 */
	@Override
	public void refreshView(int actionType, Object data) {
		switch (actionType) {
			case 10014:// productList
				// Reposts action 10014 as a new ViewPara and ignores data.
				ViewPara para =new ViewPara();
				para.setActionType(10014);
				sendAction(para);
				break;
			default:
				break;
		}
	}
	
	
	
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
		
	}

	
}
