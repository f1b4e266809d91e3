/*
 * Callback contract for ImageTask: getContext supplies the request's context, and finish receives
 * the loaded drawable.
 */
package com.ellaza.android.mapbarmap.datastore.realshop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 图片加载结束回调
 *
 */
public interface ImageTaskInterface {
	Context getContext();
	public void finish(Drawable b);
	public void recycle();
}
