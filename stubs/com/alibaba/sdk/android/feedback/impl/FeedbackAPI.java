// Stand-in for the Alibaba feedback SDK: the feedback service is unreachable, so no feedback page opens and nothing is sent.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public class FeedbackAPI {

	public static void init(Application application, String appKey, String appSecret) {
	}

	/**
	 * 打开反馈页面：服务不可用，不打开。
	 */
	public static void openFeedbackActivity() {
	}

	/**
	 * 随反馈附带的信息：没有反馈要发送，不保留。
	 */
	public static void setAppExtInfo(JSONObject info) {
	}

	/**
	 * 反馈页面：服务不可用，没有页面。
	 */
	public static Fragment getFeedbackFragment() {
		return null;
	}

	/**
	 * 准备反馈页面：服务不可用，调用失败回调（可为 null）。
	 */
	public static void setFeedbackFragment(Callable<Object> onReady, Callable<Object> onFailure) {
		if (onFailure != null) {
			try {
				onFailure.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 离开反馈页面时的回调：没有反馈页面，不会被调用。
	 */
	public static void addLeaveCallback(Callable<Object> callback) {
	}

	public static void cleanFeedbackFragment() {
	}

	public static void cleanActivity() {
	}
}
