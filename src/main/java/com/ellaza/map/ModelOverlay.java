/*
 * Wraps a native 3D model overlay loaded from a binary file path and exposes its keep-scale size,
 * heading and scale factor. Each setter or getter does nothing when the inherited mHandle is 0,
 * and otherwise calls native code while holding NativeEnv.SyncObject.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * 3D模型图层。
 */
public class ModelOverlay extends Overlay {
	private static final String TAG = "[ModelOverlay]";

	/**
	 * Wraps an existing handle without setting mCreated; being private, only this class can call
	 * it.
	 */
	private ModelOverlay(long handle) {
		super(handle);
	}

	/**
	 * 构造一个3D模型图层，通过此方法来加载一个3D模型。
	 * @param binFilePath 模型路径
	 */
	public ModelOverlay(String binFilePath) {
		super(nativeCreate(binFilePath));
		mCreated = true;
	}

	public void setKeepScaleSize(float scale) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetKeepScaleSize(mHandle, scale);
			}
		}
	}

	/**
	 * Returns 0 when there is no handle, so 0 can mean either no native model or a real size of 0.
	 */
	public float getKeepScaleSize() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetKeepScaleSize(mHandle);
			}
		}

		return 0;
	}

	public void setHeading(float heading) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeading(mHandle, heading);
			}
		}
	}

	/**
	 * As with the other getters, 0 may mean either no native model or a real heading of 0.
	 */
	public float getHeading() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetHeading(mHandle);
			}
		}
		return 0;
	}

	public void setScaleFactor(float scaleFactor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, scaleFactor);
			}
		}
	}

	public float getScaleFactor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetScaleFactor(mHandle);
			}
		}

		return 0;
	}

	private static native long nativeCreate(String binFilePath);

	private static native long nativeSetKeepScaleSize(long handle);

	private static native void nativeSetKeepScaleSize(long handle, float scale);

	private static native float nativeGetKeepScaleSize(long handle);

	private static native void nativeSetHeading(long handle, float heading);

	private static native float nativeGetHeading(long handle);

	private static native void nativeSetScaleFactor(long handle, float scale);

	private static native float nativeGetScaleFactor(long handle);
}
