/*
 * Callbacks a nearby-search header uses to report keyboard state, text edits, searches, back
 * presses and suggestion-list visibility.
 */
package com.ellaza.android.mapbarmap.nearby.view;

public  interface HeaderCallback {

	void setispresskeyboard(boolean ispresskeyboard);

	void doAfterTextChanged(String string);

	void centerChange();

	void searchKeyword(String key);

	void back();

	void hiddensuggestlist();

	boolean getisshowsuggext();

	void setisshowsuggest(boolean b);

}
