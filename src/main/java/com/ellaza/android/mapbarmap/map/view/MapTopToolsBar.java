/*
 * Builds a horizontal bar from the map_top_toolsbar layout, wires its search button to open the
 * search action, and hides or shows itself on navigation view events. Each constructor runs
 * initView, which registers the bar with the shared NaviManager so that onNaviViewChangeEvent
 * receives event codes. A tap goes through onClick to startSearch, which needs the ViewEventAbs
 * passed in by setViewEvent. Whether the navi controller reports an existing route decides the
 * visibility for some events and which analytics event a search tap records.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.naviengine.NaviData;

public class MapTopToolsBar extends LinearLayout implements
		View.OnClickListener, NaviViewEvents, NaviManager.NaviDataChange {

	private View map_topToolsbar;

	private Context mContext;

	private View topToolsSearch;
	public MapTopToolsBar(Context context) {
		super(context);
		initView(context);
	}

	public MapTopToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inits the view.
	 * 
	 * @param context
	 *            the context
	 */
	private void initView(Context context) {
		mContext = context;

		// Inflated with a null parent, so the layout's root params are not resolved against this
		// bar; the result is added as this bar's child at the end of initView.
		map_topToolsbar = LayoutInflater.from(mContext).inflate(R.layout.map_top_toolsbar, null);

		topToolsSearch = map_topToolsbar.findViewById(R.id.imbtn_topsearch);
		topToolsSearch.setOnClickListener(this);

		// Registration happens in every constructor, so each instance receives navigation view
		// events for as long as NaviManager holds it.
		NaviManager.getNaviManager().addNaviViewControllers(this);
		this.addView(map_topToolsbar);

	}

	/**
	 * Set only through setViewEvent; startSearch dereferences it without a check, so it must be
	 * assigned before the search button can be tapped.
	 */
	private ViewEventAbs mViewEvent;

	@Override
	public void onClick(View v) {
		// Only the search button id is handled; clicks from any other id fall through the switch
		// and do nothing.
		switch (v.getId()) {
			case R.id.imbtn_topsearch:
				startSearch();
				break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	private void setRelativeToolsLength(int res_dimenID) {
		// The cast requires the search button's parent in the inflated layout to be a
		// RelativeLayout; the argument is written straight into rightMargin.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topToolsSearch.getLayoutParams();
		params.rightMargin = res_dimenID;
		topToolsSearch.setLayoutParams(params);
	}

	/**
	 * Sends a ViewPara with action type 10001 to SearchAction through mViewEvent, pushing it onto
	 * history, then logs analytics: during a route it records a pause for the first navi activity
	 * and, only when GPS has a fix, a search-while-navigating event; with no route it records a
	 * top-search event.
	 */
	private void startSearch() {
		ViewPara viewParam = new ViewPara();
		((NaviApplication) mContext.getApplicationContext()).getCenterPoi();


		viewParam.actionType = 10001;

		mViewEvent.sendActionAndPushHistory(viewParam, SearchAction.class);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			MapNaviAnalysis.onPause(mContext, "com.ellaza.android.mapbarmap.MapNaviFirstActivity");
			if(NaviManager.getNaviManager().isGpsLocationed()){
				MapNaviAnalysis.onEvent(mContext, "search_event", "导航时点击搜索");
			}
		} else {
			MapNaviAnalysis.onEvent(mContext, "search_event", "点击顶部搜索");
		}
	}

	private void switchViewStype(int style) {
	}

	/**
	 * Picks style 2 in portrait and 1 otherwise, the same choice event 19 makes.
	 */
	public void setNormalToolsLength() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			switchViewStype(2);
		} else {
			switchViewStype(1);
		}
	}





	@Override
	public void onNaviViewChangeEvent(int type, Object param) {
		// Codes 1, 4, 7, 14, 15 and 1311251037 hide the bar; 5 and 6 hide it while a route exists
		// and show it otherwise; 19 reapplies the orientation-based style; any other code leaves
		// the bar as it is.
		switch (type) {
			case 1:
				setVisibility(GONE);
				break;
			case 4:
				setVisibility(GONE);
				break;
			case 5:
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					setVisibility(GONE);
				} else {
					setVisibility(VISIBLE);
				}
				break;
			case 6:
				if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
				break;
			case 7:
				setVisibility(GONE);
				break;
			case 14:
				setVisibility(GONE);
				break;
			case 15:
				setVisibility(GONE);
				break;
			case 19:
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					switchViewStype(2);
				} else {
					switchViewStype(1);
				}
				break;
			case 1311251037:
				setVisibility(GONE);
				break;
		}
	}

	@Override
	public void onNaviDataChange(NaviData naviData) {

	}

	public void setViewEvent(ViewEventAbs viewEvent) {
		mViewEvent = viewEvent;
	}
}
