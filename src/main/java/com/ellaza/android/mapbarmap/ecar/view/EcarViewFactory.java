/*
 * Inflates the layout for each e-car screen from viewPara.actionType. Six show codes each map to
 * one layout. Any other code, and both of the other createView overloads, return null.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

public class EcarViewFactory extends ViewFactoryAbs {

	@Override
	public View createView(Context context, ViewPara viewPara) {
		// Every layout is inflated with a null root, so the root element's own layout params are
		// not applied here.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rtnV = null;
		// Refresh codes such as 10002 or 10005 have no case here and give null. Callers must only
		// pass the six show codes.
		switch (viewPara.actionType) {
		case 10001:		//---------人工导航注册--------
			rtnV = inflater.inflate(R.layout.ecar_register, null);
			break;
		case 10004:		//---------人工导航注册结果--------
			rtnV = inflater.inflate(R.layout.ecar_register_result, null);
			break;
		case 10009:
			rtnV = inflater.inflate(R.layout.ecar_product, null);//选择产品
			break;
		case 10013:
			rtnV = inflater.inflate(R.layout.ecar_buy_result, null);//购买结果
			break;
		
		case 10017:
			rtnV = inflater.inflate(R.layout.ecar_out_service, null);//过服务期
			break;
		case 10014:
			rtnV = inflater.inflate(R.layout.ecar_call_service, null);//呼叫服务
			break;
		}
		return rtnV;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object obj) {
		return null;
	}

	@Override
	public View createView(Context context, ViewGroup root, ViewPara viewPara) {
		return null;
	}



}
