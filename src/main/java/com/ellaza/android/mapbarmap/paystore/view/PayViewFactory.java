/*
 * Builds the concrete page view for a pay store ViewPara, chosen by its action type.
 * PayStoreViewHandle calls the two-argument createView only when it opens a page for the first
 * time, then casts some results to their concrete classes.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.paystore.view.widget.PayAlipayView;
import com.ellaza.android.mapbarmap.paystore.view.widget.PayNetView;
import com.ellaza.android.mapbarmap.paystore.view.widget.PayRefreshView;
import com.ellaza.android.mapbarmap.paystore.view.widget.PayResultView;
import com.ellaza.android.mapbarmap.paystore.view.widget.TelcomPayView;
import com.ellaza.android.mapbarmap.paystore.view.widget.YeePayView1;
import com.ellaza.android.mapbarmap.paystore.view.widget.YeePayView2;

public class PayViewFactory extends ViewFactoryAbs {
	/**
	 * 模块view创建
	 */
	@Override
	public View createView(Context context, ViewPara viewPara) {
		View retView = null;
		// A null para gives null, as does any action type without a case, such as the result
		// action 3001, which only refreshes pages already open.
		if (viewPara == null) {
			return retView;
		}
		// The cases match the opening actions in PayStoreViewHandle.switchView: 1000, 1001, 1002,
		// 5001, 5002, 5003 and 8002, each giving one widget class.
		switch (viewPara.getActionType()) {
		case 1001:

			retView = new PayAlipayView(context);

			break;
		case 1000:

			retView = new PayNetView(context);

			break;
		case 1002:

			retView = new PayResultView(context);

			break;
		case 5001:

			retView = new YeePayView1(context);

			break;
		case 5002:

			retView = new YeePayView2(context);

			break;
		case 5003:

			retView = new PayRefreshView(context);

			break;
		case 8002:

			retView = new TelcomPayView(context);

			break;
		default:
			break;

		}

		return retView;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {

		return null;
	}

	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {

		return null;
	}
}
