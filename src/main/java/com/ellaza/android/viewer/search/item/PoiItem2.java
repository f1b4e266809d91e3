/*
 * Abstract base for the rows of a Poi search result list. The constructor fills the shared name,
 * address and formatted distance from the Poi. Each subclass pairs a has method with a draw method
 * to decide which of the name, address, detail and badge parts it appends to a TextLayoutBuilder.
 * Some subclasses' draw methods assume their has method returned true.
 */
package com.ellaza.android.viewer.search.item;

import android.graphics.Point;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.base.util.NumberUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * 根据Poi来构建poi结果列表中的每一个poi结果项.
 * <p>
 * 其成员变量就是结果项是由那几部分组成.
 * </p>
 * 
 */
public abstract class PoiItem2 {
	/** 名称 */
	protected String name;
	/** 地址 */
	protected String address;
	/** 距离 */
	public String distance;

	/**
	 * @param poi
	 */
	public PoiItem2(Poi poi) {
		// poi基本信息
		name = poi.getFitName();
		address = poi.getAddress();
		// The Poi's distance string is parsed as a float, with -1f as the second argument, and
		// truncated to int before formatting.
		int dis_=(int) NumberUtils.String2Float(poi.getDistance(), -1f);
		distance=GISUtils.formatDistance(dis_, 10,
				GISUtils.DistanceUnit.CN);
	}

	/**
	 * Distance from the current location's point to the Poi, with the Point built as (longitude,
	 * latitude).
	 */
	private int computeDistance(Poi poi) {
		return GISUtils.calculateDistance(
				LocationController.getInstance().getCurrentPoi().getPoint(),
				new Point(poi.getLon(), poi.getLat()));
	}

	/**
	 * When a center string exists, distance becomes the direction followed by that string, and a
	 * null direction counts as empty. The value "附近" is used alone, without a direction.
	 */
	private void applyCenterDistance(Poi poi) {
		String centerStr = poi.getCenterStr(GISUtils.DistanceUnit.CN);
		if (!StringUtil.isNull(centerStr)) {

			String direct = poi.getDirect();
			if (direct == null) {
				direct = "";
			}
			// 附近时,方向不带
			if ("附近".equals(centerStr)) {
				distance = centerStr;
			} else {
				distance = direct + centerStr;
			}

		}
	}

	/**
	 * 根据传入的样式绘制出名称.
	 * 
	 * @param tlb
	 * @see #hasName()
	 */
	public abstract void drawName(TextLayoutBuilder tlb);

	/**
	 * 是否需要显示名称
	 */
	public abstract boolean hasName();

	/**
	 * 根据传入的样式绘制出地址.
	 * 
	 * @param tlb
	 * @see #hasAddress()
	 */
	public abstract void drawAddress(TextLayoutBuilder tlb);

	/**
	 * 是否需要显示地址.
	 */
	public abstract boolean hasAddress();

	public abstract void drawDetail(TextLayoutBuilder tlb);

	public abstract boolean hasDetail();

	public abstract void drawBadge(TextLayoutBuilder tlb);

	public abstract boolean hasBadge();

}
