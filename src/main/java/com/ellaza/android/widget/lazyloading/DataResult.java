/*
 * One page of parsed items plus the total count the server reported.
 */
package com.ellaza.android.widget.lazyloading;

import java.util.ArrayList;

public class DataResult<T> {
	public ArrayList<T> values;
	public int maxItems;
}
