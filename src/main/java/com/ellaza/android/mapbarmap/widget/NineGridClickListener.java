package com.ellaza.android.mapbarmap.widget;

/**
 *  地图菜单选项listener监听
 */
public interface NineGridClickListener {
	public void onNineGridClick(NineGridWindow.CLICKTYPE aType);
	
	/**
	 * Receives the item type and its new checked state in flag.
	 */
	public void onNineGridCheckedChange(NineGridWindow.CLICKTYPE aType,boolean flag);
}
