/*
 * Maps a route segment's action number to a turn icon with a single table lookup.
 */
package com.ellaza.android.datamodel;

import com.ellaza.android.mapbarmap.R;

/**
 * 路线分段的转向动作图标，下标为分段的动作（BusDetail.SegInfo.getAction）
 */
public class RouteInfo {
	/**
	 * The table holds 29 entries, so valid indexes run from 0 to 28. Action n shows icon resource
	 * navi_big_turn_icons(n+2), so action 0 shows navi_big_turn_icons2.
	 */
	public static final int[] imgActions = {
			R.drawable.navi_big_turn_icons2, R.drawable.navi_big_turn_icons3, R.drawable.navi_big_turn_icons4, R.drawable.navi_big_turn_icons5,
			R.drawable.navi_big_turn_icons6, R.drawable.navi_big_turn_icons7, R.drawable.navi_big_turn_icons8, R.drawable.navi_big_turn_icons9,
			R.drawable.navi_big_turn_icons10, R.drawable.navi_big_turn_icons11, R.drawable.navi_big_turn_icons12, R.drawable.navi_big_turn_icons13,
			R.drawable.navi_big_turn_icons14, R.drawable.navi_big_turn_icons15, R.drawable.navi_big_turn_icons16, R.drawable.navi_big_turn_icons17,
			R.drawable.navi_big_turn_icons18, R.drawable.navi_big_turn_icons19, R.drawable.navi_big_turn_icons20, R.drawable.navi_big_turn_icons21,
			R.drawable.navi_big_turn_icons22, R.drawable.navi_big_turn_icons23, R.drawable.navi_big_turn_icons24, R.drawable.navi_big_turn_icons25,
			R.drawable.navi_big_turn_icons26, R.drawable.navi_big_turn_icons27, R.drawable.navi_big_turn_icons28, R.drawable.navi_big_turn_icons29,
			R.drawable.navi_big_turn_icons30 };
}
