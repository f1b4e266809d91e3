/*
 * Wraps a native polyline overlay built from screen Points, NdsPoints, or a grabbed segment given
 * by its id and shape-point count. Static factories turn the input into native create calls and
 * return a handle. The public constructors pass that handle to Overlay, put the line on layer 0
 * and mark it created. Stroke style, outline color and width are then read and written through the
 * handle under NativeEnv.SyncObject; setters are skipped and getters return 0 when the handle is
 * zero.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.SegmentGrabInfo;

public class PolylineOverlay extends Overlay {
	private static final String TAG = "[PolylineOverlay]";

	/**
	 * Coordinates are split into parallel x and y arrays of equal length; closed is passed through
	 * unchanged for native code.
	 */
	private static long create(Point[] points, boolean closed) {
		int[] intarrX = new int[points.length];
		int[] intarrY = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			intarrX[i] = points[i].x;
			intarrY[i] = points[i].y;
		}

		return nativeCreate(intarrX, intarrY, closed, false);
	}

	private static long createFromNdsPoints(NdsPoint[] ndsPoints, boolean closed) {
		int[] intarrX = new int[ndsPoints.length];
		int[] intarrY = new int[ndsPoints.length];
		
		for(int i = 0; i < ndsPoints.length; i++){
			intarrX[i] = ndsPoints[i].x;
			intarrY[i] = ndsPoints[i].y;
		}
		
		return nativeCreate(intarrX, intarrY, closed, true);
	}	

	/**
	 * Only the segment id and point count reach native code; no coordinates are copied on the Java
	 * side.
	 */
	private static long create(long lSegmentId, int nPointNum, boolean closed) {		
		return nativeCreateWithSegmentInfo(lSegmentId, nPointNum, closed);
	}

	/**
	 * ColorfulPolylineOverlay builds on this constructor and supplies its own native handle. It
	 * sets neither the layer nor the created flag, so callers must set mCreated themselves.
	 */
	protected PolylineOverlay(long handle) {
		super(handle);
	}

	public PolylineOverlay(Point[] points, boolean closed) {
		super(create(points, closed));
		this.setLayer(0);
		mCreated = true;
	}

	public PolylineOverlay(NdsPoint[] ndsPoints, boolean closed) {
		super(createFromNdsPoints(ndsPoints, closed));
		this.setLayer(0);
		mCreated = true;
	}
	
	/**
	 * 根据线段信息创建一条矢量
	 * @param segInfo 线段信息
	 */
	public PolylineOverlay(SegmentGrabInfo segInfo, boolean closed) {
		// segInfo must be non-null, since its dSegmentId and getShapePointsNum() are read before
		// the superclass constructor runs.
		super(create(segInfo.dSegmentId, segInfo.getShapePointsNum(), closed));
		this.setLayer(0);
		mCreated = true;
	}

	public void setStrokeStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStrokeStyle(mHandle, style);
			}
		}
	}

	public int getStrokeStyle() {
		int style = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				style = nativeGetStrokeStyle(mHandle);
			}
		}
		return style;
	}

	public void setOutlineColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle, color);
			}
		}
	}

	public int getOutlineColor() {
		int color = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				color = nativeGetOutlineColor(mHandle);
			}
		}
		return color;
	}

	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}

	public float getWidth() {
		float f = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				f = nativeGetWidth(mHandle);
			}
		}
		return f;
	}

	private static native long nativeCreate(int[] arrX, int[] arrY, boolean closed, boolean isNdsPts);
    private static native long nativeCreateWithSegmentInfo(long lSegmentId, int nPointNum, boolean closed);
	private static native void nativeSetStrokeStyle(long handle, int style);
	private static native int nativeGetStrokeStyle(long handle);
	private static native void nativeSetOutlineColor(long handle, int color);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);
}
