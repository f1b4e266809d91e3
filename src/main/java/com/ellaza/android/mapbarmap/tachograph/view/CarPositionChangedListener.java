/*
 * Callback that hands over a detection array together with the camera preview size its coordinates
 * refer to.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.hardware.Camera;

public interface CarPositionChangedListener {

	public void CarPositionChanged( long[] aFaces, Camera.Size size );
}
