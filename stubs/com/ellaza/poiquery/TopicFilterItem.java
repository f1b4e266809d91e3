// Stand-in for the offline POI engine's TopicFilterItem: a filter offered with search results.
package com.ellaza.poiquery;

public class TopicFilterItem {
	public String name;
	public int count;
}
