/*
 * Shows a fuel-station Poi as a list item: its name, a distance · brand · address line, and a
 * detail line of fuel prices taken from the Poi's price map after Poi.mapSort.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 当POI类型为 oil, 加油站
 * 
 */
public class OilPriceItem extends PoiItem2 {

	private String brand; // 品牌

	private Map<String, String> oilPrices;

	/**
	 * @param poi
	 */
	public OilPriceItem(Poi poi) {
		super(poi);
		this.brand = poi.getBrand();
		oilPrices = Poi.mapSort(poi.getOilPriceMap());
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

	@Override
	public boolean hasAddress() {
		// True if any one of the three parts is non-empty. drawAddress still formats all three, so
		// empty parts sit between bare separators.
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(brand)
				|| !TextUtils.isEmpty(address);
	}

	@Override
	public boolean hasDetail() {
		// Guards drawDetail, which iterates oilPrices without a null check.
		return oilPrices != null && oilPrices.size() > 0;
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
		tlb.appendText(String.format("%s · %s · %s", distance, brand, address));
	}

	@Override
	public void drawDetail(TextLayoutBuilder tlb) {
		Set<Entry<String, String>> entrySet = oilPrices.entrySet();
		Iterator<Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			System.out.println("key= " + entry.getKey() + " and value= "
					+ entry.getValue());
			// Each entry adds "key#: value" plus two spaces, so key 92 and value 7.50 give "92#:
			// 7.50  ". Each entry is also printed to standard output.
			tlb.appendText(entry.getKey() + "#: ");
			tlb.appendText(entry.getValue());
			tlb.appendText("  ");
		}
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
	}

}
