/*
 * An arrow drawn on the map, backed by a native handle passed to the Overlay constructor. It is
 * created either from the native point buffer of an ArrowInfo or from a Point array split into
 * separate x and y arrays. Each accessor skips the call when the handle is zero; the width and
 * height getters then return 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.ArrowInfo;

public class ArrowOverlay extends Overlay {

	private static final String TAG = "[ArrowOverlay]";

	public ArrowOverlay(ArrowInfo arrowInfo)
	{
		// getPoints is handed to native code as its pArrowInfo value, with getPointNumber as the
		// buffer size; mCreated marks that this object owns the result.
		super(nativeCreate(arrowInfo.getPoints(), arrowInfo.getPointNumber()));
		mCreated=true;
	}
	
	public ArrowOverlay(Point[] points)
	{
		// A bare Point array is treated as screen coordinates, not NDS.
		this(points, false);
	}
	
	public ArrowOverlay(Point[] points, boolean bNdsBased)
	{
		super(create(points, bNdsBased));
		mCreated=true;
	}
	
	private static long create(Point[] points, boolean bNdsBased)
	{
		// Splits the points into parallel arrays: (1,2),(3,4) gives x=[1,3] and y=[2,4]. An empty
		// array yields two empty arrays, and a null element throws.
		final int[] iPoints = new int[points.length];
		final int[] iPoints2 = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			iPoints[i] = points[i].x;
			iPoints2[i] = points[i].y;
		}
		return nativeCreateWithPoints(iPoints, iPoints2, bNdsBased);
	}
	
	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				// Width changes go through the shared NativeEnv.SyncObject lock, like the other
				// guarded native calls.
				nativeSetWidth(mHandle, width);
			}
		}
	}
	
	public float getWidth() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetWidth(mHandle);
			}
		}
		return 0;
	}
	
	public void enableBorder(boolean enable) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeEnableBorder(mHandle, enable);
			}
		}
	}
	
	public void setHeight(float height) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetHeight(mHandle, height);
			}
		}
	}
	
	public float getHeight() {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetHeight(mHandle);
			}
		}
		return 0;
	}
	
    public void setBorderColor(int color) {
    	if (mHandle != 0) {
			nativeSetBorderColor(mHandle, color);
		}
    }
    
    public void setSideFaceColor(int color) {
    	if (mHandle != 0) {
			nativeSetSideFaceColor(mHandle, color);
		}
    }
	
	private static native long nativeCreate(long pArrowInfo, int bufferSize);
	private static native long nativeCreateWithPoints(int[] arrXPoints, int[] arrYPoints, boolean bNdsBased);
	private static native void nativeSetWidth(long pArrowOverlay, float width);
	private static native float nativeGetWidth(long pArrowOverlay);
	private static native void nativeEnableBorder(long pArrowOverlay, boolean enable);
	private static native void nativeSetHeight(long pArrowOverlay, float height);
	private static native float nativeGetHeight(long pArrowOverlay);
	private static native void nativeSetBorderColor(long pArrowOverlay, int color);
	private static native void nativeSetSideFaceColor(long pArrowOverlay, int color);
}
