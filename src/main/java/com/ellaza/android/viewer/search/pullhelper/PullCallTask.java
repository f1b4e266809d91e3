/*
 * A request started on release. The task ends it by calling cancel on the callback it was given.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.support.annotation.NonNull;

/**
 * 松手触发的数据请求.
 */
public interface PullCallTask {

	/**
	 * 请求结束（或被取消）时调用 {@link PullCallback#cancel()}，拉出的部分随之收回.
	 */
	void call(@NonNull PullCallback callback);

	interface PullCallback {
		void cancel();
	}
}
