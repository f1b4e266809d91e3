/*
 * List item that shows a Poi's name and a line of its distance and tag separated by three spaces,
 * with no detail or badge.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * 标签POI结果列表
 * 
 */
public class PoiTagItem extends PoiItem2 {
	String tag;

	public PoiTagItem(Poi poi) {
		super(poi);
		tag = poi.getTag();
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(name);

	}

	@Override
	public boolean hasAddress() {
		// Ignores tag, so a Poi with only a tag has no address line. When the line is shown, an
		// empty tag still leaves the three spaces.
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
		tlb.appendText(String.format("%s   %s", distance, tag));
	}

	@Override
	public void drawDetail(TextLayoutBuilder tlb) {
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
	}

}
