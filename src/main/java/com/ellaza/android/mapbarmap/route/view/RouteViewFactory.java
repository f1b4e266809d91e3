/*
 * Builds route-planning views for the view framework by inflating a layout chosen from the
 * ViewPara action type, with no parent view group.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

/**
 * 路线规划的view工厂
 *
 */
public class RouteViewFactory extends ViewFactoryAbs{

	@Override
	public View createView(Context context, ViewPara viewPara) {
		View view = null;
		LayoutInflater linflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Action type 393224 gives route, 393222 gives route_body and 393223 gives route_title;
		// any other action type returns null.
		switch (viewPara.actionType) {
		case 393224:
			view = linflater.inflate(R.layout.route, null);
			break;
		case 393222:
			view = linflater.inflate(R.layout.route_body, null);
			break;
		case 393223:
			view = linflater.inflate(R.layout.route_title, null);
			break;
		default:
			break;
			}
		return view;
	}

	/**
	 * The overloads that take extra arguments or a parent always return null.
	 */
	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		return null;
	}

	@Override
	public View createView(Context context, ViewGroup parent,
			ViewPara viewPara) {
		return null;
	}

}
