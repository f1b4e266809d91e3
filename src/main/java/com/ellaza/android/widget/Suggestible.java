/*
 * Contract for returning suggestion strings that match a keyword.
 */
package com.ellaza.android.widget;

import java.util.ArrayList;

/**
 * 动态提示接口
 */
public interface Suggestible {

	public ArrayList<String> getSuggestList(String keyword);

}
