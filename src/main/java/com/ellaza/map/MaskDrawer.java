package com.ellaza.map;

import android.graphics.Rect;

/**
 * 在地图上把所要展现的数据进行遮罩处理的工具 <br>
 * 遮罩区域由纹理和矩形共同决定
 * 
 */

public class MaskDrawer {
	private static final String TAG = "[MaskDrawer]";

	private long mHandle = 0;
	private Texture mTexture = null;
	
	/** 遮罩模式 */
	private int mMethod;
	
	/**
	 * Values accepted as the method argument of the constructor.
	 */
	public class Method{
		public static final int none = 0;
		public static final int stencil = 1;
		public static final int fbo = 2;
		public static final int clear = 3;
	}

	/**
	 * 基于纹理和遮罩模式新建一个遮罩绘制类
	 * <br>
	 * @param texture 参与遮罩的素材纹理
	 * @param method 遮罩的模式，取值见 {@link Method}
	 *
	 */
	public MaskDrawer(Texture texture, int method) {
		// texture must not be null, since its handle is read here. The field keeps the texture
		// reachable for the life of the drawer.
		mHandle = MaskDrawer.nativeCreate(method);
		mTexture = texture;
		// Called without checking mHandle, unlike setRect.
		MaskDrawer.nativeSetMaskWithTexture(mHandle,mTexture.getHandle());
		mMethod = method;
	}

	/**
	 * 设置 MaskDrawer 的遮罩矩形
	 * @param rect 需要设置的遮罩矩形
	 */
	public void setRect(Rect rect) {
		// Ignored when the native object could not be created.
		if (mHandle != 0) {
			MaskDrawer.nativeSetRect(mHandle, rect.left, rect.top, rect.right,
					rect.bottom);
		}
	}
	
	/**
	 * 获取句柄
	 * @return 底层句柄
	 */
	public long getHandle(){
		return mHandle;
	}
	
	/**
	 * 获取遮罩方式
	 * @return 遮罩模式
	 */
	public int getMethod(){
		return mMethod;
	}

	private static native long nativeCreate(int method);
	
	private static native void nativeSetRect(long handle, int left, int top, int right, int bottom);

	private static native void nativeSetMaskWithTexture(long handle, long texture);
}
