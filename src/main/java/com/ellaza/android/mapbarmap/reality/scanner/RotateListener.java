/*
 * Receives a new rotation angle, which RotateImageButton applies in degrees.
 */
package com.ellaza.android.mapbarmap.reality.scanner;

public interface RotateListener {
	
	public void onRotateChanged(float degree);
	
}
