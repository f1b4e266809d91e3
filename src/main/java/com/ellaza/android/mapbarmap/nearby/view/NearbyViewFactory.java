/*
 * Builds views for the nearby module. Only the plain createView overload produces anything, and
 * only for one action type.
 */
package com.ellaza.android.mapbarmap.nearby.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

public class NearbyViewFactory extends ViewFactoryAbs {

	@Override
	public View createView(Context context, ViewPara viewPara) {
		View v = null;
		
		LayoutInflater linflater = (LayoutInflater)context 
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any other action type returns null. Inflating with a null root means the layout gets no
		// parent layout parameters until it is attached.
		if(viewPara.actionType == 1073741826){
			v = linflater.inflate(R.layout.nearby_moreinfo_ui, null);//更多
		}
		return v;
	}

	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object obj) {
		return null;
	}

}
