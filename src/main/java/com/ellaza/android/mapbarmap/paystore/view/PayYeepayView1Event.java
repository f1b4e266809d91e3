/*
 * Handles the first YeePay page. It keeps the latest ViewPara payload, and when the view reports
 * next it adds the view's Bundle to that payload under "data". It then sends action 5002, which
 * PayStoreViewHandle maps to the second YeePay page, and pushes history. Back only goes back, with
 * no history truncation.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.paystore.view.widget.IYeePayView1;

import java.util.Map;

public class PayYeepayView1Event extends ViewEventAbs {
	private IYeePayView1 mParentView;
	/**
	 * Payload stored by updateViewPara; onNext changes it in place when it is a Map.
	 */
	private Object obj;

	public PayYeepayView1Event(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	@Override
	public void registerListener(View v) {

		super.registerListener(v);
		this.mParentView = (IYeePayView1) v;
		// The view must implement IYeePayView1; the listener's callbacks reach keyBack and the
		// stored payload.
		this.mParentView.setOnActionListener(new OnViewActionListener());
	}

	@Override
	public void putData(Object data) {

	}

	@Override
	public void registerListener(Dialog dialog) {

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

	public class OnViewActionListener implements IYeePayView1.OnActionListener {

		@Override
		public void onBack() {

			keyBack();
		}

		@Override
		public void onNext(Bundle bundle) {

			ViewPara para = new ViewPara();
			// If the payload is null or not a Map, onNext does nothing and the second page is not
			// opened.
			if (obj != null && obj instanceof Map<?, ?>) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) obj;
				// Writes the Bundle into the same map object, so any other holder of that map sees
				// the "data" entry; a repeated onNext replaces it.
				data.put("data", bundle);
				para.setObj(data);
				para.setActionType(5002);
				// Unlike the direct action in PayRefreshViewEvent, this send also pushes history.
				sendActionAndPushHistory(para);
			}
		}
	}
}
