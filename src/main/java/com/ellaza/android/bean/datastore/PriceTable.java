package com.ellaza.android.bean.datastore;

/**
 * 价格表的一项：起止范围及各运营商的价格
 */
public class PriceTable {
	private int start;
	private int end;
	private PriceTableType type;

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setType(PriceTableType type) {
		this.type = type;
	}

	public PriceTable copy() {
		PriceTable table = new PriceTable();
		table.start = start;
		table.end = end;
		table.type = type == null ? null : type.copy();
		return table;
	}
}
