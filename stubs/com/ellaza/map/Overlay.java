// Stand-in for the navigation engine's Overlay (base of the map overlays, a Mark like the annotations): keeps the overlay's state in Java.
package com.ellaza.map;

public class Overlay extends Mark {
	private int mZLevel;
	private int mLayer;
	private int mColor;
	private String mStyleClass;

	protected Overlay() {
		setClickable(false);
	}

	protected Overlay(long handle) {
		this();
		mHandle = handle;
	}

	public long getHandle() {
		return mHandle;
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

	/** Size on screen in pixels: nothing is drawn by this stand-in. */
	public Vector2DF getSize() {
		return new Vector2DF();
	}

	public void release() {
		mHandle = 0;
	}
}
