/*
 * Maps each way a POI tap can be used (start, end, one of three waypoints, continue navigation,
 * home, company, waypoint-or-end) to the text and drawable of the button shown in that POI's
 * popup. Each constant has its own body that overrides the two abstract getters declared after the
 * constant list, so a caller holding a constant reads the label and icon without a switch.
 */
package com.ellaza.android.bean;

import com.ellaza.android.mapbarmap.R;

/**
 * 用于标识,当然界面用户点击poi时呼出的按钮的类型
 * 一些需要的是弹窗类型
 */
public enum SpecifyPoiPurpose {
	ORIGIN/* 	定制poi弹窗以确定是否为起点  					*/	{

		@Override
		public String getSearchResultButtonName() {
			return "设置起点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_start;
		}
	},
	TERMINAL/* 	定制poi弹窗以确定是否为终点  					*/ {

		@Override
		public String getSearchResultButtonName() {
			return "设置终点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_end;
		}
	},
	/**
	 * VIA1, VIA2 and VIA3 return the same label and the same icon, so these two getters cannot
	 * tell them apart; only the constant itself says which waypoint slot is meant.
	 */
	VIA1/* 	定制poi弹窗以确定是否为途经点1  					*/ {

		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_line_add;
		}
	},
	VIA2/* 	定制poi弹窗以确定是否为途经点2  					*/ {

		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_line_add;
		}
	},
	VIA3/* 	定制poi弹窗以确定是否为途经点3  					*/ {

		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_line_add;
		}
	},
	NAVI/* 	定制poi弹窗以确定是否为导航  						*/ {

		@Override
		public String getSearchResultButtonName() {
			return "继续导航";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_con_navi_rotate;
		}
	},
	HOME/* 	定制poi弹窗以确定为设置家  											*/ {

		@Override
		public String getSearchResultButtonName() {
			return "设置家";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_home;
		}
	},
	COMPANY/* 	定制poi弹窗以确定为设置公司  									*/ {

		@Override
		public String getSearchResultButtonName() {
			return "设置公司";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_inc;
		}
	},
	/**
	 * Shares its label with the VIA constants but uses a separate waypoint icon, so only the icon
	 * differs from them on screen.
	 */
	VIAS_AND_END/* 	定制poi弹窗以确定是否为添加途经点/终点   */ {

		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_waypoint;
		}
	},
	/**
	 * This semicolon closes the constant list; it must stay before the abstract method
	 * declarations that every constant body above overrides.
	 */
	;
	
	/**
	 * 搜索路线结果的BUTTON
	 * 用于标识,当然界面用户点击poi时呼出的按钮的类型
	 * 
	 * @return 按钮上显示的文字
	 */
	public abstract String getSearchResultButtonName();
	
	/**
	 * 搜索路线结果的BUTTON
	 * 用于标识,当然界面用户点击poi时呼出的按钮的类型
	 * 
	 * @return 按钮上需要显示的图标的id
	 */
	public abstract int getSearchResultButtonIcon();
}
