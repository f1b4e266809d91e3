/*
 * Passes an HTTP response on to the user-centre listeners. onResponse posts to the handler from
 * GlobalUtil; there the bean parses the status and body, an analytics event may be sent, and
 * deliver runs. onFailure calls deliver directly on the caller's thread. deliver gives the bean to
 * each interceptor in the order added, then notifies whichever listener the constructor was given.
 */
package com.ellaza.android.net.callback;

import com.ellaza.android.StatEventKeys;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;

/**
 * 用户中心请求的回调：在主线程把响应交给 AbsRespBean 解析，再依次通知拦截器和监听器。
 * SimpleListener 收到响应状态；GenericListener 收到 bean 的数据（没有数据时只带状态）。
 */
public class HttpCallback implements HttpHandler.ResponseListener {
	private final AbsRespBean respBean;
	private Listener.SimpleListener<EnumResponseCode> simpleListener;
	private Listener.GenericListener<BaseEventInfo<EnumResponseCode>> genericListener;
	/** 请求发出时是否横屏 */
	private final boolean landscape;
	/**
	 * Only interceptors added before deliver runs see the response.
	 */
	private final ArrayList<ResponseInterceptor> interceptors = new ArrayList<ResponseInterceptor>();

	public HttpCallback(AbsRespBean respBean, Listener.SimpleListener<EnumResponseCode> listener, boolean landscape) {
		this.respBean = respBean;
		this.simpleListener = listener;
		this.landscape = landscape;
	}

	public HttpCallback(AbsRespBean respBean, Listener.GenericListener<BaseEventInfo<EnumResponseCode>> listener, boolean landscape) {
		this.respBean = respBean;
		this.genericListener = listener;
		this.landscape = landscape;
	}

	public void addInterceptor(ResponseInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	@Override
	public void onResponse(final int statusCode, final String statusDesc, final byte[] response) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Parsing comes first so that interceptors and listeners all read the parsed
				// status and data.
				respBean.parse(statusCode, statusDesc, response);
				if (respBean.needUMengAnalysis()) {
					UMengAnalysis.sendEvent(StatEventKeys.userLogin, respBean.getUMengAnalysisName());
				}
				deliver();
			}
		});
	}

	/**
	 * 请求没有发出（如表单数据为空）：以 bean 当前的状态（默认 RESPONSE_ERROR）通知。
	 */
	public void onFailure() {
		// Runs on the caller's thread, unlike onResponse.
		deliver();
	}

	private void deliver() {
		for (ResponseInterceptor interceptor : interceptors) {
			interceptor.onResponse(respBean);
		}
		EnumResponseCode status = respBean.getStatus();
		if (simpleListener != null) {
			simpleListener.onEvent(status);
		}
		if (genericListener != null) {
			BaseEventInfo<EnumResponseCode> data = respBean.getData();
			// A bean with no data still yields an event object, so the generic listener always
			// receives the status.
			if (data == null) {
				data = new BaseEventInfo<EnumResponseCode>();
			}
			// Writes the status into the data object, replacing any event it already held.
			data.setEvent(status);
			genericListener.onEvent(data);
		}
	}
}
