/*
 * Inflates the trip detail layout for the view framework. Only the two-argument createView
 * produces a view, and only when actionType is 32776. Any other action type and both other
 * overloads give null. OBDViewHandle calls it when it shows the trip screen.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

/**
 * 驾驶详情ViewFactory
 */
public class OBDViewFactory extends ViewFactoryAbs {
	@Override
	public View createView(Context context, ViewPara viewPara) {
		LayoutInflater linflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		switch (viewPara.actionType) {
		
		case 32776:
		      v = linflater.inflate(R.layout.layout_drive_detail, null);
		      break;

		default:
		      break;
		}
		return v;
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
