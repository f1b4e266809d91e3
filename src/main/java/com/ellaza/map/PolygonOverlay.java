/*
 * Wraps a native polygon overlay created from screen Points or NdsPoints. Coordinates are copied
 * into x and y arrays, with a flag saying which kind they are. Public constructors put the overlay
 * on layer 0 and mark it created. Each setter and getter then talks to the native object through
 * its handle while holding NativeEnv.SyncObject; when the handle is zero, setters do nothing and
 * getters return 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class PolygonOverlay extends Overlay {

	private static final String TAG = "[PolygonOverlay]";

	private static long create(Point[] points) {
		int[] intarrX = new int[points.length];
		int[] intarrY = new int[points.length];
		for(int i = 0; i < points.length; i++){
			intarrX[i] = points[i].x;
			intarrY[i] = points[i].y;
		}

		// false marks plain Point coordinates; the NdsPoint factory passes true with arrays built
		// the same way.
		return nativeCreate(intarrX, intarrY, false);
	}

	private static long create(NdsPoint[] ndsPoints) {
		
		int[] intarrX = new int[ndsPoints.length];
		int[] intarrY = new int[ndsPoints.length];
		
		for(int i = 0; i < ndsPoints.length; i++){
			intarrX[i] = ndsPoints[i].x;
			intarrY[i] = ndsPoints[i].y;
		}

		return nativeCreate(intarrX, intarrY, true);
	}
	
	/**
	 * Wraps an existing handle without setting the layer or the created flag, unlike the public
	 * constructors.
	 */
	private PolygonOverlay(long handle) {
		super(handle);
	}

	public PolygonOverlay(Point[] points) {
		super(create(points));
		this.setLayer(0);
		mCreated = true;
	}

	public PolygonOverlay(NdsPoint[] ndspoints) {
		super(create(ndspoints));
		this.setLayer(0);
		mCreated = true;
	}

	/**
	 * The value goes straight to native code with no range check; the named values are in Style.
	 */
	public void setStyle(int style) {
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
		}
	}

	/**
	 * Returns 0 when the handle is zero, which matches none of the Style values.
	 */
	public int getStyle() {
		int style = 0;
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				style = nativeGetStyle(mHandle);
			}
		}
		return style;
	}

	public void setBorderColor(int color) {
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, color);
			}
		}
	}

	public int getBorderColor() {
		int color = 0;
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				color = nativeGetBorderColor(mHandle);
			}
		}
		return color;

	}

	public void setBorderWidth(float width) {
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, width);
			}
		}

	}

	public float getBorderWidth() {
		float width = 0;
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				width = nativeGetBorderWidth(mHandle);
			}
		}
		return width;
	}

	public void setBorderStyle(int style) {
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, style);
			}
		}
	}

	public int getBorderStyle() {
		int style = 0;
		if(mHandle != 0){
			synchronized (NativeEnv.SyncObject) {
				style = nativeGetBorderStyle(mHandle);
			}
		}
		return style;
	}

	/**
	 * both is 3, the bitwise union of areaOnly 1 and borderOnly 2.
	 */
	public class Style {
		public final static int areaOnly = 1;
		public final static int borderOnly = 2;
		public final static int both = 3;
	}

	private static native long nativeCreate(int[] arrX, int[] arrY, boolean isNdsPoint);

	private static native void nativeSetStyle(long handle, int style);

	private static native int nativeGetStyle(long handle);

	private static native void nativeSetBorderColor(long handle, int color);

	private static native int nativeGetBorderColor(long handle);

	private static native void nativeSetBorderWidth(long handle, float width);

	private static native float nativeGetBorderWidth(long handle);

	private static native void nativeSetBorderStyle(long handle, int style);

	private static native int nativeGetBorderStyle(long handle);
}
