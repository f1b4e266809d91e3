/*
 * Callback for a ViewPagerWidget click, giving the event type and the current page index.
 */
package com.ellaza.android.mapbarmap.widget;

/**
 * @ClassName ViewPagerClickListener
 * @Description ViewPagerWidget
 */
public interface ViewPagerClickListener {
	public void onViewPagerClick(final ViewPagerWidget.CLICKEVENTTYPE clickEvent,
			final int currentIndex);
}
