/*
 * Event payload that extends BaseEventInfo with an integer type and an untyped data object, both
 * set and read through plain accessors.
 */
package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class GenericEventInfo extends BaseEventInfo {
	private int type;
	private Object data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
