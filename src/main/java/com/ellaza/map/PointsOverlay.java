/*
 * Wraps a native point overlay. The constructor creates the native object and stores its handle.
 * The add and clear methods forward points and labels to it under NativeEnv.SyncObject, and do
 * nothing once the handle is zero.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

public class PointsOverlay extends Overlay {

	private static final String TAG = "[PointsOverlay]";

	public PointsOverlay(int mode, boolean drawWhenUnderBar, int textSize,
			int textColor) {
		// Without explicit distances the range defaults to -32768..32767, the limits of a signed
		// 16-bit value.
		super(nativeCreate(mode, drawWhenUnderBar, textSize, textColor,
				-32768f, 32767f));
		mCreated = true;
	}

	public PointsOverlay(int mode, boolean drawWhenUnderBar, int textSize,
			int textColor, float minDist, float maxDist) {
		super(nativeCreate(mode, drawWhenUnderBar, textSize, textColor,
				minDist, maxDist));
		mCreated = true;
	}

	public void addPoint(Point arrayPoint,
			int index, String label) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeAddPoint(mHandle, arrayPoint.x, arrayPoint.y, index, label);
			}
		}
	}

	/**
	 * Every point gets the same index, and arrayLabel needs at least as many entries as
	 * arrayPoint. The lock is held for the whole batch rather than per point.
	 */
	public void addPoints(Point[] arrayPoint, String[] arrayLabel, int index) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				for (int i = 0; i < arrayPoint.length; i++) {
					nativeAddPoint(mHandle, arrayPoint[i].x, arrayPoint[i].y,
							index, arrayLabel[i]);
				}
			}
		}
	}

	public void clearPoints() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeClearPoints(mHandle);
			}
		}
	}

	private static native long nativeCreate(int mode, boolean isShowIcon,
			int textSize, int textColor, float minDist, float maxDist);

	private static native void nativeAddPoint(long handle, int x, int y,
			int index, String label);

	private static native void nativeClearPoints(long handle);
}
