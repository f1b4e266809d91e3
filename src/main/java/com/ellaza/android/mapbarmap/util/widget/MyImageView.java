/*
 * Remembers which ImageCache and URL belong to this view, so the image can be fetched again when
 * it is missing.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的 ImageView：记下图片的网址与缓存，图片被释放后再显示到窗口上时重新取图。
 */
public class MyImageView extends ImageView {

	private ImageCache imageCache;
	private String url;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 图片的缓存与网址 */
	public void setImageCache(ImageCache imageCache, String url) {
		this.imageCache = imageCache;
		this.url = url;
	}

	/** 释放显示的图片 */
	public void recycle() {
		// Drops the drawable; because onAttachedToWindow checks for a null drawable, the next
		// attach requests the image from the cache again.
		setImageDrawable(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only reloads when there is no drawable and setImageCache was given both a cache and a
		// URL.
		if (getDrawable() == null && imageCache != null && url != null) {
			imageCache.setDrawableCache(url, this);
		}
	}
}
