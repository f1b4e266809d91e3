/*
 * WebView with JavaScript and DOM storage enabled that reports page events to one listener: the
 * page title through the chrome client, and share configuration through a bridge object the page
 * calls as activityConfig.setShareConfig.
 */
package com.ellaza.feature_webview_lib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 活动页面的 WebView：页面通过 JS 接口 "activityConfig" 提交分享配置，标题变化时通知监听器。
 */
public class BaseWebView extends WebView {

	/**
	 * 页面配置变化的回调
	 */
	public interface OnActivityConfigChangeListener {
		/** 页面提交了分享配置（标题、配置 json） */
		default void onShareConfigChange(String title, String json) {
			// By default share config is forwarded to onShareInfoChange, so an implementer
			// overrides whichever of the two it needs.
			onShareInfoChange(title, json);
		}

		/** 同 onShareConfigChange，供只关心分享信息的页面实现 */
		default void onShareInfoChange(String title, String json) {
		}

		/** 页面标题变化 */
		void onTitleChange(String title);
	}

	private OnActivityConfigChangeListener configListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		addJavascriptInterface(new ConfigBridge(), "activityConfig");
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (configListener != null) {
					configListener.onTitleChange(title);
				}
			}
		});
	}

	public void setOnActivityConfigChangeListener(OnActivityConfigChangeListener listener) {
		this.configListener = listener;
	}

	private class ConfigBridge {
		@JavascriptInterface
		public void setShareConfig(final String title, final String json) {
			// JavaScript interface methods run on a WebView background thread, so the call is
			// posted to the main thread first; configListener is read there, at delivery time.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (configListener != null) {
						configListener.onShareConfigChange(title, json);
					}
				}
			});
		}
	}
}
