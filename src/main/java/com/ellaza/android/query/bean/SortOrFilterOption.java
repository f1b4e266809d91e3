package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option of a sort or filter tag. It may hold a second level of options in categories and
 * points back to its owning filter.
 */
@SuppressWarnings("serial")
public class SortOrFilterOption implements Serializable {
	/**
	 * 筛选器项名称
	 */
	private String displayName;
	/**
	 * 实际参数值
	 */
	public String value;
	/**
	 * 是否为默认项
	 */
	private boolean isDefault;
	/**
	 * 二级节点
	 */
	private List<SortOrFilterOption> categories;
	private SortOrFilter filter;
	
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}
	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	/**
	 * @return the categories
	 */
	public List<SortOrFilterOption> getCategories() {
		return categories;
	}
	/**
	 * @param categories the categories to set
	 */
	public void setCategories(List<SortOrFilterOption> categories) {
		this.categories = categories;
	}
	/**
	 * @return the filter
	 */
	public SortOrFilter getFilter() {
		return filter;
	}
	/**
	 * @param filter the filter to set
	 */
	public void setFilter(SortOrFilter filter) {
		this.filter = filter;
	}
	public enum TO_BEAN {
		SEARCH {
			@Override
			public SortOrFilterOption beanOf(JSONObject obj, SortOrFilter filter) throws JSONException {
				SortOrFilterOption option = new SortOrFilterOption();
				String displayName;
				// The display name comes from nm, else cnm; one of the two must be present.
				if (obj.has("nm")) {
					displayName = obj.getString("nm");
				} else {
					displayName = obj.getString("cnm");
				}
				option.setDisplayName(displayName);
				// Without a value key the display name doubles as the parameter value.
				option.setValue(obj.has("value") ? obj.getString("value") : displayName);
				// Only isdef equal to 1 marks the default; a missing key counts as 0.
				option.setDefault(obj.optInt("isdef", 0) == 1);
				option.setFilter(filter);
				if (obj.has("categories")) {
					// Any nested categories mark the whole filter as a complex list.
					filter.setComplexList(true);
					option.setCategories(SEARCH.listOfCategory(
							obj.getJSONArray("categories"), filter));
				}
				return option;
			}
		};
		
		public abstract SortOrFilterOption beanOf(JSONObject obj, SortOrFilter filter) throws JSONException;

		public List<SortOrFilterOption> listOf(JSONArray arr, SortOrFilter filter) throws JSONException {
			List<SortOrFilterOption> list;
			// An empty array gives null rather than an empty list.
			if(arr.length()==0) {
				list = null;
			} else {
				list = new ArrayList<SortOrFilterOption>();
				for (int i = 0; i < arr.length(); i++) {
					list.add(beanOf(arr.getJSONObject(i), filter));
				}
			}
			return list;
		}

		/**
		 * Second-level entries require nm and ignore cnm and isdef. Nesting recurses through
		 * listOfCategory to any depth.
		 */
		public SortOrFilterOption beanOfCategory(JSONObject obj, SortOrFilter filter) throws JSONException {
			SortOrFilterOption option = new SortOrFilterOption();
			String displayName = obj.getString("nm");
			option.setDisplayName(displayName);
			option.setValue(obj.has("value") ? obj.getString("value") : displayName);
			option.setFilter(filter);
			if (obj.has("categories")) {
				filter.setComplexList(true);
				option.setCategories(SEARCH.listOfCategory(
						obj.getJSONArray("categories"), filter));
			}
			return option;
		}

		public List<SortOrFilterOption> listOfCategory(JSONArray arr, SortOrFilter filter) throws JSONException {
			List<SortOrFilterOption> list;
			// An empty array gives null.
			if(arr!=null && arr.length()==0) {
				list = null;
			} else {
				list = new ArrayList<SortOrFilterOption>();
				for (int i = 0; i < arr.length(); i++) {
					list.add(beanOfCategory(arr.getJSONObject(i), filter));
				}
			}
			return list;
		}
	}
	
}
