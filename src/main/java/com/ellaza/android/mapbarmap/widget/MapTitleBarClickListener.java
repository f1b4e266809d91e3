package com.ellaza.android.mapbarmap.widget;

/**
 * This callback is installed through MapTitleBar.setOnClickListener and identifies buttons by
 * TOPBUTTONID.
 */
public interface MapTitleBarClickListener{
	/**
	 * 切换模式按钮后事件
	 * @param aType 模式标志
	 */
	public void onClick(MapTitleBar.TOPBUTTONID aType);
}
