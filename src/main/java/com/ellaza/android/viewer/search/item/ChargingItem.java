/*
 * Turns a charging-station Poi into a search list item that keeps its brand, charger count and a
 * comma-joined list of charging speed labels. Every has method returns false and every draw method
 * appends nothing, so the item adds no name, address, detail or badge text.
 */
package com.ellaza.android.viewer.search.item;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;

/**
 * Item business Poi:充电站
 * 
 */
public class ChargingItem extends PoiItem2 {

	private String brand; // 品牌

	private String chargerModes; // 充电模式: 1:标准,2:中速,3:快速

	private int chargerNum; // 充电口数量

	/**
	 * @param poi
	 */
	public ChargingItem(Poi poi) {
		super(poi);
		this.brand = poi.getBrand();
		computeDistance(poi);
		this.chargerNum = poi.getChargerNum();
	}

	/**
	 * Checks the mode string for the digits 1, 2 and 3 with contains, so order and separators
	 * don't matter. For example, mode "3,1" gives "标准 快速 ", and trim plus replace turn that into
	 * "标准,快速". With no matching digit the result is an empty string. getMode() must not return
	 * null.
	 */
	private void computeDistance(Poi poi) {
		/* 充电速度 */
		StringBuilder sb = new StringBuilder();
		if (poi.getMode().contains("1")) {
			sb.append("标准 ");
		}
		if (poi.getMode().contains("2")) {
			sb.append("中速 ");
		}
		if (poi.getMode().contains("3")) {
			sb.append("快速 ");
		}
		this.chargerModes = sb.toString().trim().replace(" ", ",");

	}

	@Override
	public boolean hasName() {
		return false;
	}

	@Override
	public boolean hasAddress() {
		return false;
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
	public void drawName(TextLayout.TextLayoutBuilder tlb) {

	}

	@Override
	public void drawAddress(TextLayout.TextLayoutBuilder tlb) {

	}

	@Override
	public void drawDetail(TextLayout.TextLayoutBuilder tlb) {

	}

	@Override
	public void drawBadge(TextLayout.TextLayoutBuilder tlb) {

	}

}
