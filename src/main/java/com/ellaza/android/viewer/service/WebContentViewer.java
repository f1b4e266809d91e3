/*
 * Hosts one WebView and an optional error view in a FrameLayout that is built on the first
 * content-view creation and reused afterwards. The WebViewManager subclass wraps every client set
 * on it, so a main-page load error always sets loadFailed and shows the error view. loadUrl clears
 * the failure flag and hides the error view before loading, and the retry button reloads the last
 * URL. The error view can be swapped, for example per orientation, and it is moved into the
 * container only when an error must be shown.
 */
package com.ellaza.android.viewer.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.viewer.BaseViewer2;

/**
 * 网页内容：一个 WebView 加上加载失败时显示的错误视图（其中的重试按钮重新加载）。
 * 内容视图只创建一次，横竖屏切换时由所在页面移到新的布局中，已加载的网页保留。
 */
public class WebContentViewer extends BaseViewer2 {

	private FrameLayout container;
	private WebViewManager webViewManager;
	private View errorView;
	private String url;
	private boolean loadFailed;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
		// Returning the existing container keeps the WebView and its page. A view can have only
		// one parent, so the container must be detached from the old layout before it is added to
		// a new one.
		if (container == null) {
			container = new FrameLayout(inflater.getContext());
			webViewManager = new WebViewManager(inflater.getContext()) {
				// 页面换上自己的 WebViewClient 后，主页面加载失败仍要显示错误视图
				@Override
				public void setWebViewClient(WebViewClient client) {
					super.setWebViewClient(new ErrorWebViewClient(client));
				}
			};
			// Installs a default client through the override, so the error wrapper is in place
			// before any load.
			webViewManager.setWebViewClient(new WebViewClient());
			container.addView(webViewManager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return container;
	}

	public WebViewManager getWebViewManager() {
		return webViewManager;
	}

	public void loadUrl(String url) {
		this.url = url;
		loadFailed = false;
		updateErrorView();
		webViewManager.loadUrl(url);
	}

	/**
	 * 设置加载失败时显示的错误视图
	 * 
	 * @param retryId
	 *            错误视图中重试按钮的id
	 */
	public void setErrorView(View errorView, int retryId) {
		// Detaches the old error view only when a different one replaces it; passing the same view
		// again keeps it in place.
		if (this.errorView != null && this.errorView != errorView) {
			ViewUtil.removeForParent(this.errorView);
		}
		this.errorView = errorView;
		View retry = errorView == null ? null : errorView.findViewById(retryId);
		if (retry != null) {
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing until loadUrl has run at least once.
					if (url != null) {
						loadUrl(url);
					}
				}
			});
		}
		updateErrorView();
	}

	/**
	 * 交给当前方向的错误视图，加载失败时显示
	 */
	public void showErrorView(View errorView, int retryId) {
		setErrorView(errorView, retryId);
	}

	private void updateErrorView() {
		// Before the content view exists, nothing is shown; the state is applied on the next call.
		if (errorView == null || container == null) {
			return;
		}
		if (loadFailed) {
			// Added after the WebView, so it draws on top and fills the container; it is
			// re-parented if it sits elsewhere.
			if (errorView.getParent() != container) {
				ViewUtil.removeForParent(errorView);
				container.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			errorView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 主页面加载出错时显示错误视图（新系统上主页面的出错也回调到这个方法）
	 */
	private class ErrorWebViewClient extends WebViewClient {

		private final WebViewClient client;

		ErrorWebViewClient(WebViewClient client) {
			this.client = client;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return client.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Delegates first, then marks the failure. Any error reported here shows the error
			// view until the next loadUrl clears it.
			client.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed = true;
			updateErrorView();
		}
	}
}
