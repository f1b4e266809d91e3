/*
 * Target that performs the actual refresh of a relayed object.
 */
package com.ellaza.android.framework.callback;

public interface IUIRefresh {
	void doRefresh(Object obj);
}
