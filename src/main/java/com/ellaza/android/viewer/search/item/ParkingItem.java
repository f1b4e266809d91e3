/*
 * Shows a parking Poi as a list item: its name, then a line of distance, a parking type cut to two
 * characters and, when known, the total space count. Free and total space counts are copied from
 * the Poi in the constructor.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * Item 当 POI类型 parking, 停车场
 * 
 */
public class ParkingItem extends PoiItem2 {

	private int spaceFree; // 空车位个数

	private String parkingType; // 停车类型

	private int spaceTotal; // 总车位

	/**
	 * @param poi
	 */
	public ParkingItem(Poi poi) {
		super(poi);
		this.parkingType = shortType(poi.getTypeName());
		this.spaceFree = poi.getSpaceFree();
		this.spaceTotal = poi.getSpaceTotal();
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

	@Override
	public boolean hasAddress() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(parkingType)
				|| !TextUtils.isEmpty(address);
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
		// A total of 0 drops the third part, so "总车位: 0" is never shown.
		if (spaceTotal == 0) {
			tlb.appendText(String.format("%s · %s", distance, parkingType));
			return;
		}
		tlb.appendText(String.format("%s · %s · %s", distance, parkingType,
				totalSpacesText()));
	}

	@Override
	public void drawDetail(TextLayoutBuilder tlb) {
		tlb.appendText(totalSpacesText());
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
	}

	private String totalSpacesText() {
		StringBuilder builder = new StringBuilder();
		builder.append("总车位: " + spaceTotal);
		return builder.toString();
	}

	/**
	 * Keeps at most the first two characters of the type name, so a five-character name becomes
	 * its first two. Null or empty input yields "", so the address line gets an empty string
	 * rather than null.
	 */
	private String shortType(String string) {
		if (TextUtils.isEmpty(string)) {
			string = "";
		} else if (string.length() > 2) {
			string = string.substring(0, 2);
		}
		return string;
	}
}
