package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenPoi implements Serializable {
	private ArrayList<Poi> pois;
	private ChildPoiTag tag;

	/**
	 * @return the pois
	 */
	public ArrayList<Poi> getPois() {
		// Never returns null; an empty list is created on first access.
		if (null == pois) {
			pois = new ArrayList<Poi>();
		}
		return pois;
	}

	/**
	 * @param pois the pois to set
	 */
	public void setPois(ArrayList<Poi> pois) {
		this.pois = pois;
		// Every Poi passed in is flagged as a child POI; null leaves the list unset.
		if (pois != null) {
			for (Poi poi : pois) {
				poi.setChildPoi(true);
			}
		}
	}

	/**
	 * @return the tag
	 */
	public ChildPoiTag getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(ChildPoiTag tag) {
		this.tag = tag;
	}

	
}
