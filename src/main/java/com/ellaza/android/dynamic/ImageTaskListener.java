/*
 * Receives the result of an image download and turns the bytes into a BitmapDrawable. On success
 * it records state 1 and the drawable in DataContainer under the task activity's appId +
 * activityId, keyed by the task URL. On failure it records state 2 and uses a placeholder, either
 * the activity's cached "NO_IMAGE" drawable or its empty-drawable resource. The chosen drawable is
 * then set on the task's ImageView through a Runnable posted to the activity's handler.
 */
package com.ellaza.android.dynamic;

import android.graphics.drawable.BitmapDrawable;

import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;

final class ImageTaskListener implements HttpConnectionListener {

	MDynamicActivity.ImageTask task;

	ImageTaskListener(MDynamicActivity.ImageTask task) {
		this.task = task;
	}

	@Override
	public final void downloadEnd(HttpHandler httpHandler, Object object) {
		// A null result does nothing: no state is recorded and the view is not touched.
		if (object != null) {
			BitmapDrawable bd = null;
			try {
				byte[] data = (byte[]) object;
				try {
					// A failed decode or cast leaves bd null, which sends control to the failure
					// branch below.
					bd = (BitmapDrawable) ParamsManager.byteToDrawable(data, 1);
				} catch (Exception e) {
				}
				// 图片数据存储到注册的资源列表中
				if (bd != null) {
					try {
						// The state is written before the drawable itself under the same URL key.
						DataContainer.putImageState(task.activity.appId + task.activity.activityId, task.url, 1);
						DataContainer.putDrawable(task.activity.appId + task.activity.activityId, task.url, bd);
					} catch (Exception e) {

					}
				}
			} catch (Exception e) {
			}
			if (bd == null) {// 未获取到图片信息
				DataContainer.putImageState(task.activity.appId + task.activity.activityId, task.url, 2);// 修改状态
				// 使用加载失败时的占位图
				if (task.activity.drawableCache.containsKey("NO_IMAGE")) {
					bd = (BitmapDrawable) task.activity.drawableCache.get("NO_IMAGE");
				}
				// If the cache has no "NO_IMAGE" entry, the activity's empty-drawable resource is
				// used.
				if (bd == null) {
					bd = (BitmapDrawable) task.activity.getResources().getDrawable(task.activity.getEmptyDrawableResId());
				}
			}
			if (task.imageView != null) {
				final BitmapDrawable finalDrawable = bd;
				// The view is updated inside a Runnable run by the activity's handler, not inside
				// this callback.
				task.activity.handler.post(new Runnable() {

					@Override
					public final void run() {
						if (finalDrawable != null) {
							// Recycled bitmaps are skipped, because drawing one throws.
							if (!finalDrawable.getBitmap().isRecycled()) {
								task.imageView.setImageDrawable(finalDrawable);
								task.imageView.refreshDrawableState();
							}
						}
					}
				});
			}
		}
	}

}
