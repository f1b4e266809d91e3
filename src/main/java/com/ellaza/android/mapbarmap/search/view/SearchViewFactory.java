/*
 * Builds search page views from the action type stored in a ViewPara. Each factory id maps to one
 * widget class, and an id with no case gives null, which callers pass on to the framework
 * unchecked.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.search.view.widget.SCHConditionView;
import com.ellaza.android.mapbarmap.search.view.widget.SCHResultView;
import com.ellaza.android.mapbarmap.search.view.widget.SCHStationAndBusLineResultView;

/**
 * 生成搜索的view的工厂
 */
public class SearchViewFactory extends ViewFactoryAbs {

	/** 搜索条件view的HD版本 **/
	public static final int CREATE_CONDITION_VIEW_HD = 20001;
	/** 搜索结果view **/
	public static final int CREATE_REUSLT_VIEW_HD = 20002;
	/** 搜索-->公交：公交搜索结果页面 **/
	public static final int CREATE_STATION_BUSLINE_VIEW_HD = 20003;

	
	/**
	 * Delegates with a null extra argument, which the three-argument version ignores.
	 */
	@Override
	public View createView(Context context, ViewPara viewPara) {
		return createView(context, viewPara, null);
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		View retView = null;
		// The context must be a MapViewActivity; any other context makes this cast throw before
		// the switch runs.
		MapViewActivity activity = (MapViewActivity) context;
		switch (viewPara.getActionType()) {
		case CREATE_CONDITION_VIEW_HD:
			retView = new SCHConditionView(context);
			break;
		case CREATE_REUSLT_VIEW_HD:
			retView = new SCHResultView(context);
			break;
		case CREATE_STATION_BUSLINE_VIEW_HD:
			retView = new SCHStationAndBusLineResultView(context);
			break;
		default:
			break;
		}
		return retView;
	}

	/**
	 * This overload with a parent group handles only the condition and result ids; the station and
	 * bus line id returns null here.
	 */
	@Override
	public View createView(Context context, ViewGroup group, ViewPara viewPara) {
		View retView = null;
		switch (viewPara.getActionType()) {
		case CREATE_CONDITION_VIEW_HD:
			retView = new SCHConditionView(context);
			break;
		case CREATE_REUSLT_VIEW_HD:
			retView = new SCHResultView(context);
			break;

		default:
			break;
		}
		return retView;
	}
}
