/*
 * Carries a flag, a page position and an untyped payload between order pages; readers must cast
 * the payload to whatever the sender stored.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

/**
 * 车主专卖下单页之间传递的数据：标志（1 表示地址已修改）、位置和对象。
 */
public class RealShopFilter {
	private int flag;
	private int pos;
	private Object object;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
