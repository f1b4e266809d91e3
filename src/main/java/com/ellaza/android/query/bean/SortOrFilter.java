/*
 * Represents one sort or filter tag of an online POI result: its label, the request parameter name
 * and its options. TO_BEAN.SEARCH builds it from a JSON object and hands the options to
 * SortOrFilterOption's parser, which marks the tag as a complex list when any option has nested
 * categories.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线POI查询结果的排序或筛选标签
 *
 */
@SuppressWarnings("serial")
public class SortOrFilter implements Serializable {
	/**
	 * 标签名
	 */
	private String lable;
	/**
	 * 参数名
	 */
	private String paramName;
	/**
	 * 标签项列表
	 */
	private List<SortOrFilterOption> options;
	/**
	 * Set true by the option parser once any option carries nested categories.
	 */
	private boolean isComplexList;

	public SortOrFilter() {
		super();
	}

	
	
	

	@Override
	public String toString() {
		// Label first, then each option's display name, one per line with CRLF endings.
		StringBuilder builder = new StringBuilder(lable);
		builder.append("\r\n");
		if(options != null) {
			for (SortOrFilterOption option : options) {
				builder.append(option.getDisplayName()).append("\r\n");
			}
		}
		return builder.toString();
	}




	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}


	public List<SortOrFilterOption> getOptions() {
		return options;
	}

	public void setOptions(List<SortOrFilterOption> options) {
		this.options = options;
	}





	public boolean isComplexList() {
		return isComplexList;
	}





	public void setComplexList(boolean isComplexList) {
		this.isComplexList = isComplexList;
	}





	public enum TO_BEAN {
		SEARCH {
			@Override
			public SortOrFilter beanOf(JSONObject obj) throws JSONException {
				SortOrFilter filter = new SortOrFilter();
				filter.setLable(obj.getString("nm"));
				filter.setParamName(obj.getString("pnm"));
				// Only the first inner array of content is read as the option list; any further
				// arrays are ignored, and an empty content array makes getJSONArray(0) throw.
				JSONArray jsonArray = obj.getJSONArray("content");
				JSONArray array;
				array = jsonArray.getJSONArray(0);
				filter.setOptions(SortOrFilterOption.TO_BEAN.SEARCH.listOf(array,filter));
				
				return filter;
			}
		};
		
		public abstract SortOrFilter beanOf(JSONObject obj) throws JSONException;
		
		public List<SortOrFilter> listOf(JSONArray arr) throws JSONException {
			List<SortOrFilter> list;
			// An empty array gives null, not an empty list.
			if(arr.length()==0) {
				list = null;
			} else {
				list = new ArrayList<SortOrFilter>();
				for (int i = 0; i < arr.length(); i++) {
					list.add(beanOf(arr.getJSONObject(i)));
				}
			}
			return list;
		}
	}
}
