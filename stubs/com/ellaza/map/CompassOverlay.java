// Stand-in for the navigation engine's CompassOverlay: the compass ring (an icon overlay) around the car position (state kept in Java).
package com.ellaza.map;

public class CompassOverlay extends IconOverlay {
	private final String mImagePath;
	private int mDotColor;
	private float mFacingDirection;
	private float mTargetDirection;
	private float mScaleFactor = 1f;

	public CompassOverlay(String imagePath, int width, int height, int zLevel) {
		super(imagePath, true);
		mImagePath = imagePath;
		setZLevel(zLevel);
	}

	public void setDotColor(int color) {
		mDotColor = color;
	}

	public void setFacingDirection(float direction) {
		mFacingDirection = direction;
	}

	public float getFacingDirection() {
		return mFacingDirection;
	}

	public void setTargetDirection(float direction) {
		mTargetDirection = direction;
	}

	public void setScaleFactor(float factor) {
		mScaleFactor = factor;
	}
}
