/*
 * Inflates the voice UI layout for action type 1; every other action type, and both other
 * createView overloads, return null.
 */
package com.ellaza.android.mapbarmap.autovoice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

public class AutoVoiceViewFactory extends ViewFactoryAbs {

	@Override
	public View createView(Context context, ViewPara viewPara) {
        LayoutInflater linflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (viewPara.actionType == 1) {
			// With a null root the inflater does not apply the root's layout params here; the
			// handler adds the view with fill-parent params itself.
			return linflater.inflate(R.layout.autovoice_ui, null);
		}
		return null;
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
