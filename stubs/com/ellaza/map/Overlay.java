// Stand-in for the navigation engine's Overlay (base of the map overlays): keeps the overlay's state in Java.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;

public class Overlay {
	protected long mHandle;
	protected boolean mCreated;

	private NdsPoint mPosition = new NdsPoint();
	private String mTitle;
	private String mSubtitle;
	private boolean mHidden;
	private boolean mClickable;
	private boolean mSelected;
	private boolean mCalloutShown;
	private int mZLevel;
	private int mLayer;
	private int mColor;
	private String mStyleClass;
	private CalloutStyle mCalloutStyle = new CalloutStyle();

	protected Overlay() {
	}

	protected Overlay(long handle) {
		mHandle = handle;
	}

	public long getHandle() {
		return mHandle;
	}

	public Point getPosition() {
		return mPosition.toPoint();
	}

	public void setPosition(Point point) {
		mPosition = new NdsPoint(point);
	}

	public NdsPoint getPositionNds() {
		return new NdsPoint(mPosition);
	}

	public void setPositionNds(NdsPoint point) {
		mPosition = new NdsPoint(point);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public boolean isClickable() {
		return mClickable;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void showCallout(boolean show) {
		mCalloutShown = show;
	}

	public int getZLevel() {
		return mZLevel;
	}

	public void setZLevel(int zLevel) {
		mZLevel = zLevel;
	}

	public int getLayer() {
		return mLayer;
	}

	public void setLayer(int layer) {
		mLayer = layer;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setStyleClass(String styleClass) {
		mStyleClass = styleClass;
	}

	public String getStyleClass() {
		return mStyleClass;
	}

	public CalloutStyle getCalloutStyle() {
		return mCalloutStyle;
	}

	public void setCalloutStyle(CalloutStyle style) {
		mCalloutStyle = style;
	}

	/** Size on screen in pixels: nothing is drawn by this stand-in. */
	public Vector2DF getSize() {
		return new Vector2DF();
	}

	public void release() {
		mHandle = 0;
	}
}
