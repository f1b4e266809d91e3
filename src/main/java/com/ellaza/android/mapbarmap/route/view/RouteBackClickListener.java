/*
 * Callback with one no-argument method for the route title bar's back press.
 */
package com.ellaza.android.mapbarmap.route.view;

/**
 * 路线界面标题栏返回键的点击
 */
public interface RouteBackClickListener {

	void onClick();
}
