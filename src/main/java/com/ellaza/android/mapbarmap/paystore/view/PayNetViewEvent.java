/*
 * Handles events for the web-pay screen. registerListener attaches a listener to an IPayNetView,
 * and that listener's only action, onBack, goes through keyBack to goBack. The remaining lifecycle
 * and data callbacks do nothing.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.paystore.view.widget.IPayNetView;

public class PayNetViewEvent extends ViewEventAbs {
	private IPayNetView mParentView;
	
	/**
	 * 构造方法
	 * @param tag
	 * @param data
	 * @param proxy
	 */
	public PayNetViewEvent(ModType tag, ViewPara data, IActivityProxy proxy) {
		super(tag, data, proxy);
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
	
	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		
		// The view must implement IPayNetView, or this cast throws ClassCastException.
		this.mParentView = (IPayNetView) view;
        mParentView.setOnActionListener(new OnViewActionListener());
	}

	@Override
	public void registerListener(Dialog dialog) {
		// nothing
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara ModuleBack) {
	}

	@Override
	public void putData(Object data) {
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
	public void doRefreshView(ViewPara viewPara) {
	}
	
	public class OnViewActionListener implements
	    IPayNetView.OnActionListener {
		
		@Override
    	public void onBack() {
    		// Routes back through keyBack so the view's back button and the hardware back key
    		// share one path.
    		keyBack();
    	}
    }
}
