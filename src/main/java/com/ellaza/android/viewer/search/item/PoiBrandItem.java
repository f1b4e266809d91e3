/*
 * List item that shows a Poi's name, a distance · address line and, when the Poi has a brand, the
 * brand as its detail line.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * POI品牌样式
 * 
 */
public class PoiBrandItem extends PoiItem2 {
	private String name2; // POI名称
	private String brand; // 品牌

	/**
	 * @param poi
	 */
	public PoiBrandItem(Poi poi) {
		super(poi);
		// name2 comes from getName(), while the name shown by drawName comes from getFitName() in
		// the base constructor.
		name2 = poi.getName();
		brand = poi.getBrand();
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

	@Override
	public boolean hasAddress() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
	}

	@Override
	public boolean hasDetail() {
		// Guards drawDetail, so an empty or null brand is never appended.
		return !TextUtils.isEmpty(brand);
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
		tlb.appendText(brand);
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
	}

}
