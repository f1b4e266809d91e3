/*
 * Builds a polyline overlay whose segments take colors from a palette. It copies point coordinates
 * into separate x and y arrays and passes them, with the color parameters, to a native
 * constructor. The resulting handle goes to PolylineOverlay's handle constructor. The palette can
 * later be read or replaced through that handle while holding NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class ColorfulPolylineOverlay extends PolylineOverlay {
	private static final String TAG = "[ColorfulPolylineOverlay]";

	private static long createFromPoints(Point[] points, ColorSpecifyParam param, boolean closed) {
		int len = points.length;
		int[] intarrX = new int[len];
		int[] intarrY = new int[len];
		for(int i = 0; i < len; ++i) {
			intarrX[i] = points[i].x;
			intarrY[i] = points[i].y;
		}
		
		// The last argument tells native code these are plain Points (false); the NdsPoint factory
		// passes the same arguments with true.
		return nativeCreate(intarrX, intarrY, param.segColorIndices, param.pallette, param.mergeMode, closed, false);
	}

	private static long createFromNdsPoints(NdsPoint[] points, ColorSpecifyParam param, boolean closed) {
		int len = points.length;
		int[] intarrX = new int[len];
		int[] intarrY = new int[len];
		for(int i = 0; i < len; ++i) {
			intarrX[i] = points[i].x;
			intarrY[i] = points[i].y;
		}
		
		return nativeCreate(intarrX, intarrY, param.segColorIndices, param.pallette, param.mergeMode, closed, true);
	}
	
	public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam param, boolean closed) {
		// The handle constructor in PolylineOverlay does not call setLayer(0), so this overlay
		// keeps whatever layer Overlay assigns.
		super(createFromPoints(points, param, closed));
		mCreated = true;
	}
	
	public ColorfulPolylineOverlay(NdsPoint[] points, ColorSpecifyParam param, boolean closed) {
		super(createFromNdsPoints(points, param, closed));
		mCreated = true;
	}
	
	public void setPallette(int[] pallette) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPallette(mHandle, pallette);
			}
		}
	}
	
	/**
	 * Returns null when the handle is zero; otherwise native code supplies the array.
	 */
	public int[] getPallette() {
		int arrColors[] = null;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				arrColors = nativeGetPallette(mHandle);
			}
		}
		
		return arrColors;
	}
	
	private static native long nativeCreate(int[] arrX, int[] arrY, byte[] segColorIndices, int[] pallette, int mergeMode, boolean closed, boolean isNdsPts);
	private static native void nativeSetPallette(long handle, int[] pallette);
	private static native int[] nativeGetPallette(long handle);
}
