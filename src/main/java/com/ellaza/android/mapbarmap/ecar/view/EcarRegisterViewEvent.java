/*
 * Event handler for the registration form. registerListener binds the inflated EcarRegisterView
 * and runs its initView. refreshView receives the registration result as code 10004 and sends it
 * on as a new action.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public class EcarRegisterViewEvent extends ViewEventAbs {

	public EcarRegisterViewEvent(ModType tag, ViewPara viewPara, IActivityProxy mainAct) {
		super(tag, viewPara, mainAct);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void refreshView(int type, Object obj) {	//注册的结果回调
		// Only type 10004 is handled. obj must be a String[] or the cast throws. The array goes
		// out under action 10004, which EcarViewHandle.switchView maps to showRegisterResultView.
		if(type == 10004){
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(10004);
			String[] resultstr = (String[]) obj;
			viewPara.setObj(resultstr);
			sendAction(viewPara);
		}
	}
	
	@Override
	public void registerListener(View v) {
		parentView = v;
		// The view must be an EcarRegisterView. Its initView wires the form, and setViewEvent must
		// already have been called on it.
		EcarRegisterView ecarRegisterView = (EcarRegisterView)parentView;
		ecarRegisterView.initView();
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
		// Back always goes to the previous view and reports the key as handled.
		goBack();
		return true;
	}

}
