/*
 * Cancel handle for a request. cancel works whether it comes before or after the call is attached.
 */
package com.ellaza.android.http;

import okhttp3.Call;

/**
 * 已提交的请求, 可以取消
 */
public class RequestTask {
	private volatile boolean canceled;
	private volatile Call call;

	public boolean isCanceled() {
		return canceled;
	}

	void setCall(Call call) {
		this.call = call;
		// A cancel that arrived before the call existed takes effect as soon as the call is set.
		if (canceled) {
			call.cancel();
		}
	}

	public void cancel() {
		canceled = true;
		Call c = call;
		if (c != null) {
			c.cancel();
		}
	}
}
