/*
 * Home-screen icon that opens nearby search: a click first runs the base click handling, then logs
 * an analytics event and moves to a new nearby-search page.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.view.ViewerFadeView;
import com.umeng.social.UMengAnalysis;

/**
 * 首页：附近ICON
 */
@ViewerSetting(flag = 1, layoutClasses = {ViewStub.class, ViewerFadeView.class})
public class AroundIconViewer extends BaseMapIconViewer {

	@Override
	public void appear() {
		super.appear();
	}
    
	
	@Override
	protected Drawable getIconDrawable() {
		return ContextCompat.getDrawable(getContext(), R.drawable.around_land);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		openNearbySearch();
	}

	// Public, so the same action can run without a click; each call builds a fresh page rather
	// than reusing one, and logs the event every time.
	public void openNearbySearch() {
		UMengAnalysis.sendEvent("map", "首页_附近");
		SearchNearbyPage page = new SearchNearbyPage();
		PageManager.go(page);
	}
	@Override
	public int getIconId() {
		return R.id.id_map_icon_around;
	}
	
}
