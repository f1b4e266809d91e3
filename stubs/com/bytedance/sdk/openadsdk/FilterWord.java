// Stand-in for the ad SDK: a reason the user may give for disliking an ad.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {

	private String id;
	private String name;
	private final List<FilterWord> options = new ArrayList<FilterWord>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<FilterWord> getOptions() {
		return options;
	}

	public boolean hasSecondOptions() {
		return !options.isEmpty();
	}
}
