/*
 * A circle drawn on the map, backed by a native handle. One public constructor takes a screen
 * Point and radius; the other takes an NdsPoint and converts the radius with
 * NaviCoreUtil.len2NdsLen. Both set layer 0, mark ownership and record the style as both. Only the
 * style is cached in Java; every other property is read from native code on each call. Most
 * properties have plain and Nds variants that choose the coordinate system by a boolean flag, and
 * all native calls run under SyncObject after a non-zero handle check.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class CircleOverlay extends Overlay {

	private static final String TAG = "[CircleOverlay]";

	/**
	 * Note that both (3) equals areaOnly|borderOnly (1|2).
	 */
	public class Style {
		public static final int areaOnly = 1;
		public static final int borderOnly = 2;
		public static final int both = 3;
	}

	private static native long nativeCreate(int zLevel, int color, float radius,
			boolean isRadiusBasedNds);

	private static native void nativeSetStyle(long mark, int style);

	private static native void nativeSetBorderColor(long mark, int color);

	private static native int nativeGetBorderColor(long mark);

	private static native void nativeSetBorderWidth(long mark, float width);

	private static native float nativeGetBorderWidth(long mark);

	private static native void nativeSetRadius(long mark, float radius,
			boolean isRadiusBasedNds);

	private static native float nativeGetRadius(long mark, boolean isRadiusBasedNds);

	private static native void nativeSetCenter(long mark, int x, int y,
			boolean isCenterBasedNds);

	private static native Object nativeGetCenter(long mark, boolean isCenterBasedNds);

	private static native void nativeSetBorderStyle(long mark, int iStyle);
	
	private static native int  nativeGetBorderStyle(long mark);

	/**
	 * Last style sent to native code; getStyle returns it without a native call. The private
	 * constructor leaves it at 0, which matches no Style value.
	 */
	private int mStyle;

	public CircleOverlay(Point pt, float radius) {
		super(nativeCreate(pt.x, pt.y, radius, false));
		setLayer(0);
		mCreated = true;
		mStyle = Style.both;
	}
	
	
	
	public CircleOverlay(NdsPoint pt, float radius) {
		// The radius is converted to an NDS length before creation, and the flag is true.
		super(nativeCreate(pt.x, pt.y, NaviCoreUtil.len2NdsLen(radius), true));
		setLayer(0);
		mCreated = true;
		mStyle = Style.both;
	}

	/**
	 * Wraps an existing handle; unlike the public constructors it sets neither the layer nor
	 * mStyle.
	 */
	private CircleOverlay(long mark) {
		super(mark);
	}

	public void setStyle(int style) {
		// Skips the native call when the style is unchanged, so setStyle(3) right after
		// construction does nothing. With a zero handle, mStyle is not updated either.
		if (mHandle != 0 && style != mStyle) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
			mStyle = style;
		}
	}

	public int getStyle() {
		return mStyle;
	}

	public void setBorderColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, color);
			}
		}
	}

	public int getBorderColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderColor(mHandle);
			}
		}
		return 0;
	}

	public void setBorderWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, width);
			}
		}
	}

	public float getBorderWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderWidth(mHandle);
			}
		}
		return 0;
	}

	/**
	 * Passes false, so the radius is in screen units. setRadiusNds passes its value unconverted,
	 * unlike the NDS constructor.
	 */
	public void setRadius(float radius) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radius, false);
			}
		}
	}

	public float getRadius() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetRadius(mHandle, false);
			}
		}
		return 0;
	}

	public void setRadiusNds(float radius) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radius, true);
			}
		}
	}

	public float getRadiusNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetRadius(mHandle, true);
			}
		}
		return 0;
	}

	public void setCenter(Point pt) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, pt.x, pt.y, false);
			}
		}
	}

	public Point getCenter() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The native result is a generic Object cast to Point here and to NdsPoint in
				// getCenterNds; both return null without a handle.
				return (Point) nativeGetCenter(mHandle, false);
			}
		}
		return null;
	}

	public void setCenterNds(NdsPoint pt) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, pt.x, pt.y, true);
			}
		}
	}

	public NdsPoint getCenterNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsPoint) nativeGetCenter(mHandle, true);
			}
		}
		return null;
	}
	
	
	public void setBorderStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, style);
			}
		}
	}
	
	public int getBorderStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderStyle(mHandle);
			}
		}
		// Returns 12, not 0, when there is no handle.
		return 12;
	}
}
