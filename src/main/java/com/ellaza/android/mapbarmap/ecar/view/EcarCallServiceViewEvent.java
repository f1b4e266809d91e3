/*
 * Connects the framework to EcarCallServiceView. registerListener stores the view and runs
 * initView. keyBack sets the static back flag before leaving, so a pending countdown stops.
 * refreshView handles module results: action 10008 carries the delivered POIObject array, which
 * goes to MapAction as action 1073742825 with arg1 1011 and is pushed onto the history; action
 * 10016 leaves through keyBack.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;

public class EcarCallServiceViewEvent extends ViewEventAbs{

	public EcarCallServiceViewEvent(ModType modType, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(modType, viewPara, activityProxy);
	}

	@Override
	public void registerListener(View parentView) {
		super.parentView = parentView;
		((EcarCallServiceView) super.parentView).initView();
		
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
		// Set before goBack so the next countdown message returns without dialing.
		EcarCallServiceView.isBackPressed = true;
		goBack();
		return true;
	}
	
	/**
	 * 从模块获得数据，刷新当前视图
	 */
	@Override
	public void refreshView(int actionType, Object data) {
		switch (actionType) {
			case 10008:// 收到下发的点后跳转到地图
				ViewPara para = new ViewPara();
				para.setActionType(1073742825);
				// data must be a POIObject array or null; any other type fails the cast.
				POIObject poiObject[] = (POIObject[]) data;
				// A null or empty array ends the case without navigating, so the user stays on the
				// call screen.
				if(poiObject == null || poiObject.length == 0){
					break;
				}
				para.setObj(poiObject);
         		para.arg1 = 1011;
				sendActionAndPushHistory(para, MapAction.class);
				break;
			case 10016://退出人工导航
				keyBack();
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
