/*
 * Mirrors a traffic-events reply as nested objects: a wrapper with one Data, a Data with a total
 * and a list of Content, and one Content per event with its id, text, position, type, times, road
 * direction and name. Values come in through setters, only some fields have getters, and toString
 * prints the whole tree for logging.
 */
package com.ellaza.android.bean.announce;

import java.util.List;

/**
 * 前方交通事件（语音播报和地图标注用）
 */
public class FrontEventsBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The concatenation calls Data.toString, which prints each Content through the list's
		// toString, so one call dumps every event; a null data prints as "null".
		return "FrontEventsBean{data=" + data + "}";
	}

	public static class Data {
		/**
		 * Stored as given and not checked against the size of conts.
		 */
		private int total;
		/**
		 * May be null if the reply holds no events, so readers of getConts must check for null.
		 */
		private List<Content> conts;

		public void setTotal(int total) {
			this.total = total;
		}

		public List<Content> getConts() {
			return conts;
		}

		public void setConts(List<Content> conts) {
			this.conts = conts;
		}

		@Override
		public String toString() {
			return "Data{total=" + total + ", conts=" + conts + "}";
		}
	}

	/**
	 * 一个事件
	 */
	public static class Content {
		/** 事件 id */
		private String eid;
		/** 事件内容 */
		private String einfo;
		/** 位置 “经度,纬度” */
		private String lonlat;
		/** 事件类型 */
		private int type;
		/** 结束时间 */
		private String etm;
		/** 开始时间 */
		private String stm;
		/** 更新时间 */
		private String utm;
		/** 道路方向 */
		private String rdir;
		/** 关联 id */
		private String rel;
		/** 道路名称 */
		private String rnm;

		public String getEid() {
			return eid;
		}

		public void setEid(String eid) {
			this.eid = eid;
		}

		public String getEinfo() {
			return einfo;
		}

		public void setEinfo(String einfo) {
			this.einfo = einfo;
		}

		/**
		 * The position is kept as text; splitting it into numbers is left to the caller.
		 */
		public String getLonlat() {
			return lonlat;
		}

		public void setLonlat(String lonlat) {
			this.lonlat = lonlat;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setEtm(String etm) {
			this.etm = etm;
		}

		public void setStm(String stm) {
			this.stm = stm;
		}

		public void setUtm(String utm) {
			this.utm = utm;
		}

		public void setRdir(String rdir) {
			this.rdir = rdir;
		}

		public void setRel(String rel) {
			this.rel = rel;
		}

		public void setRnm(String rnm) {
			this.rnm = rnm;
		}

		@Override
		public String toString() {
			return "Content{eid=" + eid + ", type=" + type + ", einfo=" + einfo + ", lonlat=" + lonlat + ", rnm=" + rnm
					+ ", rdir=" + rdir + ", stm=" + stm + ", etm=" + etm + ", utm=" + utm + ", rel=" + rel + "}";
		}
	}
}
