/*
 * Callbacks for searching by info type or opening more info.
 */
package com.ellaza.android.mapbarmap.nearby.view;

import com.ellaza.android.search.poi.InfoTypeObject;

public interface SearchKeyCallback {

	void search(InfoTypeObject infoTypeObject);

	/**
	 * 更多搜索
	 */
	public void showMoreInfo(); 

}
