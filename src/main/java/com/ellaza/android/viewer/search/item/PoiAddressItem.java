/*
 * Plain list item that shows a Poi's name and one line of distance and address joined by " · ",
 * with no detail or badge.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * POI地址样式
 * 
 */
public class PoiAddressItem extends PoiItem2 {

	/**
	 * Read once when the item is built, so it reflects the screen orientation at that moment, not
	 * after a later rotation.
	 */
	boolean isLandscape = LayoutUtils.isRealLandscape();

	/**
	 * @param poi
	 */
	public PoiAddressItem(Poi poi) {
		super(poi);
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

	@Override
	public boolean hasAddress() {
		// True if either part is set. drawAddress always prints both parts with the separator
		// between them.
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
	}

	@Override
	public boolean hasDetail() {
		return false;
	}

	@Override
	public boolean hasBadge() {
		return false;
	}

	@Override
	public void drawName(TextLayoutBuilder tlb) {
		tlb.appendText(name);
	}

	@Override
	public void drawAddress(TextLayoutBuilder tlb) {
		tlb.appendText(String.format("%s · %s", distance, address));
	}

	@Override
	public void drawDetail(TextLayoutBuilder tlb) {
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
	}

}
