/*
 * Mutable holder for one piece of share content: a content type, an image as a Bitmap or resource
 * id, a name, title and link, and up to three POI objects for a start, an end and a single place.
 * Fields are set and read through plain accessors with no checks, so unset values stay null or
 * zero.
 */
package com.ellaza.android.mapbarmap.share.model;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.ellaza.android.mapbarmap.pojo.POIObject;

public class ShareModel{
	
	private int mContentType;
	private Bitmap mImage;
	private String mName;
	private int mResId;
	/**
	 * The only field with a non-default start value; callers that never set a scale type get
	 * CENTER.
	 */
	private ScaleType mScaleType = ScaleType.CENTER;
	private String mtitle;
	/**
	 * Start and end POIs are kept apart from mpoiobj, each with its own getter and setter.
	 */
	private POIObject mstartpoiobj;
	private POIObject mendpoiobj;
	private POIObject mpoiobj;
	private String mUrl;
	
	public int getContentType() {
		return mContentType;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public String getName() {
		return mName;
	}

	public int getResId() {
		return mResId;
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}
	
	public String getTitle() {
	    return mtitle;
	}

	public POIObject getendpoi() {
	    return mendpoiobj;
	}
	
	public String getmUrl() {
	    return mUrl;
	}

	public POIObject getpoi() {
	    return mpoiobj;
	}

	public POIObject getstartpoi() {
	    return mstartpoiobj;
	}

	public void setContentType(int contentType) {
		mContentType = contentType;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setResId(int resId) {
		mResId = resId;
	}

	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
	}
	
	public void setTitle(String title) {
	    mtitle = title;
	}

	public void setendpoi(POIObject endpoi) {
	    mendpoiobj = endpoi;
	}

	public void setmUrl(String url) {
	    mUrl = url;
	}

	public void setpoi(POIObject poi) {
	    mpoiobj = poi;
	}

	public void setstartpoi(POIObject startpoi) {
	    mstartpoiobj = startpoi;
	}

}
