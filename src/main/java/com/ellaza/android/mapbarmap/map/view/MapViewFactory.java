/*
 * Inflates map screen layouts for the view framework, picking one by viewPara.actionType.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

public class MapViewFactory extends ViewFactoryAbs {

	/**
	 * Bubble action types, matched in createView next to the plain values 1000 and 1021.
	 */
	public static final int MAP_BUBBLE = 2021;
	public static final int MAP_INFO_BUBBLE = 2022;
	public static final int MAP_BUBBLE_LEFT_RIGHT = 2023;

	@Override
	public View createView(Context context, ViewPara viewPara) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View indexView = null;
		// Only five action types map to layouts, and any other value returns null. Views are
		// inflated without a parent, so the caller must attach them.
		if (viewPara.actionType == 1000) {
			indexView = inflater.inflate(R.layout.map_splash, null, false);
		} else if (viewPara.actionType == 1021) {
			indexView = inflater.inflate(R.layout.map, null, false);
		}else if (viewPara.actionType == MAP_BUBBLE) {
			indexView = inflater.inflate(R.layout.map_bubble_left, null, false);
		} else if (viewPara.actionType == MAP_INFO_BUBBLE) {
			indexView = inflater.inflate(R.layout.map_bubble, null, false);
		} else if (viewPara.actionType == MAP_BUBBLE_LEFT_RIGHT) {
			indexView = inflater.inflate(R.layout.map_bubble_left_right, null, false);
		}
		return indexView;
	}

	/**
	 * Both other overloads always return null, so only the two-argument form builds views.
	 */
	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		return null;
	}

	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {
		return null;
	}

}
