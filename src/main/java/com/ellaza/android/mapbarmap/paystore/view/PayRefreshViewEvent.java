/*
 * Drives the payment refresh-confirmation page. It keeps the payload from the latest ViewPara and
 * forwards a completed-refresh result (action type 5007) as a new action of type 1002 that carries
 * the same args and object. When the view reports next, it sends a direct FuncPara of type 5005
 * with the stored payload. updateViewPara has to run before onNext, because onNext forwards
 * whatever payload was stored last.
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
import com.ellaza.android.mapbarmap.paystore.view.widget.IYeePayView1;

public class PayRefreshViewEvent extends ViewEventAbs {
	/**
	 * Set by registerListener through a cast, so the view passed there must implement
	 * IYeePayView1.
	 */
	private IYeePayView1 mParentView;
	/**
	 * Payload taken from the latest updateViewPara; onNext forwards it unchanged, and it stays
	 * null if updateViewPara has not run.
	 */
	private Object obj;

	public PayRefreshViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public boolean keyBack() {
		// Unlike PayYeepayView1Event, whose keyBack only goes back, this truncates the history for
		// this module's tag before going back.
		truncateHistoryWithoutCheck(getTag());
		goBack();
		return true;
	}

	@Override
	public void putData(Object data) {

	}

	@Override
	public Object storeUIData() {

		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void updateViewPara(ViewPara viewPara) {

		super.updateViewPara(viewPara);
		this.obj = viewPara.getObj();
	}

	@Override
	public void registerListener(View v) {

		super.registerListener(v);
		this.mParentView = (IYeePayView1) v;
		this.mParentView.setOnActionListener(new OnViewActionListener());
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void refreshView(int type, Object obj) {

		// Only refresh type 1000 is handled; PayStoreViewHandle always passes REFRESH_TYPE_PARA
		// together with a ViewPara, which matches the cast.
		switch (type) {
		case 1000:
			onRefreshViewByData((ViewPara) obj);
			break;
		default:
			break;
		}
	}

	private void onRefreshViewByData(ViewPara para) {

		// For example, PayStoreViewHandle.dealPayRefreshCompeletedResult passes on the ViewPara it
		// got for action 5007, so the action type here is 5007 and the result is forwarded.
		switch (para.getActionType()) {
		case 5007:
			dealPayCompletedResult(para);
			break;
		default:
			break;
		}
	}

	private void dealPayCompletedResult(ViewPara obj) {

		// Builds a fresh ViewPara with action type 1002, which switchView maps to
		// startPayResultModule; arg1 (outcome), arg2 (PayType ordinal) and arg3 (message) are
		// copied because PayResultViewEvent reads them.
		ViewPara para = new ViewPara();
		para.setActionType(1002);
		para.arg1 = obj.arg1;
		para.arg2 = obj.arg2;
		para.arg3 = obj.arg3;
		para.obj = obj.obj;
		sendAction(para);
	}

	public class OnViewActionListener implements IYeePayView1.OnActionListener {

		@Override
		public void onBack() {

			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {

			FuncPara para = new FuncPara();
			para.setActionType(5005);
			// arg1 is fixed at -1; the object is the payload stored by updateViewPara.
			para.arg1 = -1;
			para.setObj(obj);
			sendDirectAction(para);
		}
	}
}
