/*
 * Shows an ad by loading its URI into a WebView supplied by the caller. It then attaches the app's
 * JavaScript interface and, except for splash-screen ads, resizes the view to the ad's dimensions.
 * All of this work is posted as one Runnable to the application handler.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.option.view.MapbarJavaScript;

public class WQADWebViewController extends WQADController {

	public WQADWebViewController(WQADType type, WQADAction action, int width,
			int height, WebView webView) {
		super(type, action, width, height);
		this.webView = webView;
	}

	private WebView webView;

	@Override
	protected void doShow(final String webUri, final int adWidth, final int adHeight) {
		NaviApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(webUri);
				MapbarJavaScript.addJavaScriptInterface(webView,NaviApplication.getInstance());
				if (type != WQADType.SPLASH_SCREENS) {
					ViewGroup.LayoutParams layout =webView.getLayoutParams();
					layout.width = adWidth;
					layout.height = adHeight;
					webView.setLayoutParams(layout);
					webView.requestLayout();
				}
			}
		});

	}
}
