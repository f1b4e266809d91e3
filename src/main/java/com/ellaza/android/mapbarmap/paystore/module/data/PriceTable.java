/*
 * Value holder for one price range and its per-carrier prices. copy duplicates the range bounds
 * and makes a separate PriceTableType, so the copy can be edited on its own.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

/**
 * 价格区间 [start, end]（end 为 -1 表示不设上限）对应的各运营商支付价格。
 */
public class PriceTable {
	private int start;
	private int end;
	private PriceTableType type;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public PriceTableType getType() {
		return type;
	}

	public void setType(PriceTableType type) {
		this.type = type;
	}

	public PriceTable copy() {
		PriceTable t = new PriceTable();
		t.start = start;
		t.end = end;
		// A null type stays null instead of failing in copy.
		t.type = type == null ? null : type.copy();
		return t;
	}
}
