/*
 * Controller for the ITelcomPayView screen: each next tap sends direct action 8001 carrying the
 * object from the latest ViewPara, and back calls goBack. Refreshes with code 1000 carry a
 * ViewPara routed by action type. 8007 is re-sent as action 1002 and 8008 as action 5003, both
 * with arg1 to arg3 and obj copied, while 8005 tells the view the order failed.
 * registerListener(View) must run first, since it installs the listener and also sets the view
 * that case 8005 uses.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.paystore.view.widget.ITelcomPayView;

public class TelcomPayViewEvent extends ViewEventAbs {
	private ITelcomPayView mParentView;
    private Object obj;

	public TelcomPayViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}
	
	
    public class OnViewActionListener implements ITelcomPayView.OnActionListener {
        @Override
        public void onBack() {
            keyBack();
        }

        @Override
        public void onNext(Bundle bundle) {
            // There is no repeat-tap guard here, so every tap sends another 8001 action.
            FuncPara para = new FuncPara();
            para.setObj(obj);
            para.setActionType(8001);
            sendDirectAction(para);
        }
    }

	@Override
	public void onClick(View v) {

	}
	     
	@Override
	public boolean keyBack() {
        goBack();
		return true;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}
	
	@Override
	public void updateViewPara(ViewPara viewPara) {
		super.updateViewPara(viewPara);
		obj=viewPara.getObj();
	}

	@Override
	public void refreshView(int what,Object data) {
		// Data must be a ViewPara when what is 1000.
		switch (what) {
		case 1000:
			onRefreshViewByData((ViewPara) data);
			break;
		default:
			break;
		}
	}


	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		mParentView=(ITelcomPayView)view;
		mParentView.setOnActionListener(new OnViewActionListener());
	}

	private void onRefreshViewByData(ViewPara viewPara) {
		// Action types other than 8007, 8008 and 8005 are ignored.
		switch (viewPara.getActionType()) {
		case 8007:
			dealPayCompletedResult(viewPara);
			break;
		case 8008:
			goRefreshView(viewPara);
			break;
		case 8005:
			// Uses mParentView, which is only set in registerListener(View).
			mParentView.refreshByOrderFailure();
			break;
		}
	}

	private void goRefreshView(ViewPara viewPara) {
		ViewPara para = new ViewPara();
        para.setActionType(5003);
        para.arg1=viewPara.arg1;
        para.arg2=viewPara.arg2;
        para.arg3=viewPara.arg3;
        para.obj = viewPara.obj;
        sendAction(para);
	}

	private void dealPayCompletedResult(ViewPara viewPara) {
		ViewPara para = new ViewPara();
        para.setActionType(1002);
        para.arg1=viewPara.arg1;
        para.arg2=viewPara.arg2;
        para.arg3=viewPara.arg3;
        para.obj = viewPara.obj;
        sendAction(para);
	}

	@Override
	public void putData(Object data) {
		
	}

	@Override
	public Object storeUIData() {
		return null;
	}
    
	@Override
	public void registerListener(Dialog dialog) {

	}
}
