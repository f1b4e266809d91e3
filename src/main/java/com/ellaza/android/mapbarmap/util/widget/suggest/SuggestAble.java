/*
 * Suggestion provider: returns String[] rows for text, accepts a list to show, and starts a URL
 * lookup that returns nothing.
 */
package com.ellaza.android.mapbarmap.util.widget.suggest;

import java.util.ArrayList;
import java.util.List;

public interface SuggestAble {
	public List<String[]> getSuggestList(String text);
	public void SetSuggextList(ArrayList<String[]> suggestsList);
	
	/**
	 * 从URL获取
	 */
	void getURLSuggestList(String text);

}
