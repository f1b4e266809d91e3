/*
 * A map annotation icon backed by a native handle in mHandle. The public constructors create and
 * own a native object from an NDS or screen point; the package constructor wraps an existing
 * handle without ownership. Every accessor checks for a non-zero handle and calls native code
 * under NativeEnv.SyncObject, returning 0 or "" when the handle is zero. freeNativeMemory destroys
 * only owned objects and always zeroes the handle, and finalize calls it.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class Annotation extends Mark {

	private static final String TAG = "[Annotation]";
	
	public class Area
	{
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}
	
	public Annotation(int aptCode, NdsPoint pt, int zLevel, Vector2DF vCenter)
	{
		// The final true marks x and y as NDS coordinates; vCenter supplies the icon offset.
		// mCreated=true means this object must destroy the handle.
		mHandle = nativeCreate(aptCode, pt.x, pt.y, zLevel, vCenter.getX(), vCenter.getY(), true);
		mCreated=true;
	}
	
	public Annotation(int aptCode, Point pt, int zLevel, Vector2DF vCenter) 
	{
		mHandle = nativeCreate(aptCode, pt.x, pt.y, zLevel, vCenter.getX(), vCenter.getY(), false);
		mCreated=true;
	}
	
	/**
	 * Wraps an existing native handle without taking ownership of it.
	 * @param mark
	 */
	Annotation(long mark)
	{
		// With mCreated false, freeNativeMemory only forgets the handle and never calls
		// nativeDestroy on it.
		mHandle = mark;
		mCreated=false;
	}

	long getAnnotation()
	{
		return mHandle;
	}
	
	public void setIcon(int aptCode, Vector2DF vCenter)
	{
		if (mHandle != 0) {
			// All native calls share the NativeEnv.SyncObject lock, so map calls from different
			// threads run one at a time.
			synchronized(NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, aptCode, vCenter.getX(), vCenter.getY());
			}
		}
	}
	 
	public void setZLevel(int zLevel)
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, zLevel);
			}
		}
	}

	public int getZLevel()
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetZLevel(mHandle);
			}
		}
		// Returns 0 when there is no handle.
		return 0;
	}

	public void setIconText(String text, int offsetX, int offsetY, Vector2DF vAnchor)
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, text, offsetX, offsetY, vAnchor.getX(), vAnchor.getY());
			}
		}
	}
	
	public String getIconText()
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				return nativeGetIconText(mHandle);
			}
		}
		// Returns an empty string instead of null when there is no handle.
		return "";
	}
	
	public void setIconTextSize(int fontSize)
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, fontSize);
			}
		}
	}
	
	public int hitTest(Rect rect)
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				// The rect is passed as its left, top, right and bottom edges.
				return nativeHitTest(mHandle, rect.left, rect.top, rect.right, rect.bottom);
			}
		}
		return 0;
	}
	
	public void setSelected(boolean selected)
	{
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}
	}
	
	private static native long nativeCreate(int aptCode, int x, int y, int zLevel, float ox, float oy, boolean isOffsetBasedNds);
	private static native void nativeDestroy(long handle);
	private static native void nativeSetIcon(long handle, int aptCode, float x, float y);
	private static native void nativeSetZLevel(long handle, int zLevel);
	private static native int nativeGetZLevel(long handle);
	private static native void nativeSetIconText(long handle, String text, int color, int fontSize, float x, float y);
	private static native String nativeGetIconText(long handle);
	private static native void nativeSetIconTextSize(long handle, int fontSize);
	private static native int nativeHitTest(long handle, int left, int top, int right, int bottom);
	private static native void nativeSetSelected(long handle, boolean selected);
	
	public void freeNativeMemory()
	{
		// Safe to call twice: after the first call the handle is 0 and nothing further happens.
		if (mHandle != 0)
		{
			if (mCreated)
			{
				nativeDestroy(mHandle);
				mCreated=false;
			}
			mHandle=0;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
        // The finally block makes super.finalize run even if freeing native memory throws.
        try {
        	freeNativeMemory();
        } finally {
            super.finalize();
        }
    }
}
