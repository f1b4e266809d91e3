/*
 * Mirrors a road-condition reply: a wrapper holding one Data, which holds a count and a list of
 * Content, each a stretch of road with its distance, text and link ids. toString prints the tree,
 * using Arrays.toString so the link ids appear instead of an array reference.
 */
package com.ellaza.android.bean.announce;

import java.util.Arrays;
import java.util.List;

/**
 * 前方路况（语音播报用）
 */
public class FrontRoadConditionBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "FrontRoadConditionBean{data=" + data + "}";
	}

	public static class Data {
		private int count;
		/**
		 * May be null. count is stored as given and not compared with the size of the list.
		 */
		private List<Content> contents;

		public void setCount(int count) {
			this.count = count;
		}

		public List<Content> getContents() {
			return contents;
		}

		public void setContents(List<Content> contents) {
			this.contents = contents;
		}

		@Override
		public String toString() {
			return "Data{count=" + count + ", contents=" + contents + "}";
		}
	}

	/**
	 * 一段路况
	 */
	public static class Content {
		/** 距离（米） */
		private int distance;
		/** 路况文字 */
		private String tmcInfo;
		/** 路段的 link id */
		private String[] links;

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public String getTmcInfo() {
			return tmcInfo;
		}

		public void setTmcInfo(String tmcInfo) {
			this.tmcInfo = tmcInfo;
		}

		public String[] getLinks() {
			return links;
		}

		public void setLinks(String[] links) {
			// The array is kept by reference, so the caller and this object share it.
			this.links = links;
		}

		@Override
		public String toString() {
			return "Content{distance=" + distance + ", tmcInfo=" + tmcInfo + ", links=" + Arrays.toString(links) + "}";
		}
	}
}
