package com.ellaza.android.manager.bean;

/**
 * 高速路牌上的道路编号，如 G4、S15
 */
public class HighwayService {
	/** 编号类型：1 国道并国道，2 国道并省道，3 国道，4 省道 */
	public int type;
	/** 编号文字 */
	public String name;

	public HighwayService(int type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
