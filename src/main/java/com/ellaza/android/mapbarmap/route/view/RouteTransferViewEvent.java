/*
 * Event for the transfer plan list page. registerListener remembers the view and, for a
 * RouteTransfer, links that view back to this event. doRefreshView hands the [bean, plans] list to
 * that view. Back returns to the previous page, and the other hooks do nothing.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

import java.util.ArrayList;

/**
 * 公交换乘方案列表页：obj 为 [RouteBean, List&lt;TransferObject&gt;]。
 */
public class RouteTransferViewEvent extends ViewEventAbs {

	public RouteTransferViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
		// Any other view type is still stored as parentView but gets no link back to this event.
		if (view instanceof RouteTransfer) {
			((RouteTransfer) view).setViewEvent(this);
		}
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// Both checks must pass. A refresh before a RouteTransfer is registered, or one with an
		// obj that is not an ArrayList, is ignored.
		if (parentView instanceof RouteTransfer && viewPara.getObj() instanceof ArrayList) {
			((RouteTransfer) parentView).setDate((ArrayList<?>) viewPara.getObj());
		}
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}
}
