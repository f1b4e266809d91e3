/*
 * Wraps a native overlay drawn from a single image, which can be created from a file path, a
 * Bitmap or a resource id. Callers can then change its image, scale, rotation angle, pivot,
 * position and display area. Every accessor skips the native call when the inherited mHandle is 0.
 * Otherwise it holds NativeEnv.SyncObject, so the call is serialized with other code that uses
 * that lock. Getters return 0 or null when there is no handle.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsRect;

/**
 * IconOverlay表示一个一幅图片大小的图像图层，基本上由一幅图片构成。
 * 支持设置缩放系数、角度等。
 */
public class IconOverlay extends Overlay {
	private static final String TAG = "[IconOverlay]";

	/**
	 * Wraps an existing native handle without setting mCreated, unlike the public constructors,
	 * which create the native object themselves.
	 */
	protected IconOverlay(long overlayHandle) {
		super(overlayHandle);
	}

	/**
	 * 构造函数创建一个IconOverlay。<br>
	 * @param imagePath 提供图片的文件路径
	 * @param in_asset 文件路径指示的图片文件是否在安装包内。
	 */
	public IconOverlay(String imagePath, boolean in_asset) {
		super(nativeCreate(imagePath, in_asset));
		mCreated = true;
	}

	/**
	 * 将Bitmap类型的图标提供给本方法进行地图图层图标化。
	 * @param bitmap
	 * @param recycle
	 */
	public IconOverlay(Bitmap bitmap, boolean recycle) {
		super(nativeCreateWithBitmap(bitmap, recycle));
		mCreated = true;
	}
	
	/**
	 * 用资源的id值来作为画图的内容
	 * @param iconId 资源的id值
	 * @param recycle
	 */
	public IconOverlay(int iconId, boolean recycle){
		super(nativeCreateWithIconId(iconId, recycle));
		mCreated = true;
	}

	/**
	 * 从指定路径的图片读取生成。<br>
	 * @param resPathInAsset 资源的路径
	 */
	public void setImage(String resPathInAsset) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetImage(mHandle, resPathInAsset);
			}
		}
	}

	public void markAsAnimated(int animState, String algo) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeMarkAsAnimated(mHandle, animState, algo);
			}
		}
	}

	/**
	 * 设置图标缩放系数。<br>
	 * @param factor 图标缩放系数
	 */
	public void setScaleFactor(float factor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, factor);
			}
		}
	}

	/**
	 * 获取图标当前缩放系数
	 * @return 图标当前缩放系数
	 */
	public float getScaleFactor() {
		// With no handle this returns 0, which a caller cannot tell apart from a real factor of 0.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetScaleFactor(mHandle);
			}
		}
		return 0;
	}

	/**
	 * 设置位置。<br>
	 * @param point 图层位置
	 */
	@Override
	public void setPosition(Point point) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// point must not be null; only its x and y are passed to the native overlay.
				nativeSetPosition(mHandle, point.x, point.y);
			}
		}
	}

	/**
	 * 获取此图层当前位置。
	 * @return 当前位置，底层对象不存在时为null
	 */
	@Override
	public Point getPosition() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetPosition(mHandle);
			}
		}
		// Here null means there is no native handle, not an unknown position.
		return null;
	}

	/**
	 * 设置旋转角度
	 * @param angle
	 */
	public void setOrientAngle(float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOrientAngle(mHandle, angle);
			}
		}
	}

	/**
	 * 获取旋转角度。
	 * @return 旋转角度
	 */
	public float getOrientAngle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetOrientAngle(mHandle);
			}
		}
		return 0;
	}

	public void setPivot(float anchor_x, float anchor_y) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPivot(mHandle, anchor_x, anchor_y);
			}
		}
	}

	public void setDisplayArea(NdsRect rect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The rectangle's left, top, right and bottom go in that order to the top-left x,
				// top-left y, right-bottom x and right-bottom y arguments.
				nativeSetDisplayArea(mHandle, rect.left, rect.top, rect.right,
						rect.bottom);
			}
		}
	}

	private static native long nativeCreate(String resPathInAsset,
			boolean in_asset);
	
	private static native long nativeCreateWithBitmap(Bitmap bitmap, boolean recycle);
	
	private static native long nativeCreateWithIconId(int iconId, boolean recycle);

	private static native void nativeSetImage(long handle,
			String resPathInAsset);

	private static native void nativeMarkAsAnimated(long handle, int animState,
			String algo);

	private static native void nativeSetScaleFactor(long handle, float factor);

	private static native float nativeGetScaleFactor(long handle);

	private static native void nativeSetPosition(long handle, int x, int y);

	private static native Point nativeGetPosition(long handle);

	private static native void nativeSetOrientAngle(long handle, float angle);

	private static native float nativeGetOrientAngle(long handle);

	private static native void nativeSetDisplayArea(long handle, int top_left_x,
			int top_left_y, int right_bottom_x, int right_bottom_y);

	private static native void nativeSetPivot(long handle, float anchor_x,
			float anchor_y);

}
