/*
 * Routes the events raised on the registration-result screen. registerListener binds the inflated
 * EcarRegisterResultView and runs its initView. refreshView turns each known type code into a new
 * ViewPara and passes it on. For 10008 the code jumps to the map with a POI array, and 10009 and
 * 10014 forward the same code as a plain action.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;

/**
 *@Description:车主注册结果页面事件处理
 */
public class EcarRegisterResultViewEvent extends ViewEventAbs{

	public EcarRegisterResultViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy mainAct) {
		super(tag, viewPara, mainAct);
	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		// The view must be an EcarRegisterResultView, or this cast throws ClassCastException.
		EcarRegisterResultView ecarRegisterResultView = (EcarRegisterResultView)parentView;
		ecarRegisterResultView.initView();
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void refreshView(int type, Object obj) {
		// obj is cast to POIObject[]. A null or empty array sends nothing, so no map action starts
		// without at least one POI.
		if(type == 10008){//---------首页点击事件------
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(1073742825);
			POIObject[] pois = (POIObject[])obj;
			if(pois != null && pois.length != 0){
				viewPara.setObj(pois);
				viewPara.arg1 = 1002;
				viewPara.arg2 = 3001;
				((NaviApplication)context.getApplicationContext()).setTrackMode(false);
				sendActionAndPushHistory(viewPara, MapAction.class);
			}
		}else if(type == 10009) {
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(10009);
			// obj is passed along unchanged under the same action code 10009.
			viewPara.setObj(obj);
			sendAction(viewPara);
		}else if(type == 10014) {
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(10014);
			sendAction(viewPara);
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	@Override
	public boolean keyBack() {
		// Returning true marks the back key as consumed after goBack has run.
		goBack();
		return true;
	}

}
