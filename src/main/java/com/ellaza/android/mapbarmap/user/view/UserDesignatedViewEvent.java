/*
 * Shows a web page in a FeatureWebView and answers its geolocation prompts. initView loads a fixed
 * address and installs a chrome client that grants location only when the requesting origin has
 * the same scheme, host and port as that address.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;

public class UserDesignatedViewEvent extends ViewEventAbs {

	private FeatureWebView mWebView;

	/**
	 * 构造函数.
	 */
	public UserDesignatedViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	/**
	 * Returns false for a null origin. Scheme and host are compared ignoring case, and ports must
	 * be equal. Uri.getPort gives -1 when no port is written, so an origin ending in ":80" does
	 * not match a home address without a port. An origin with no scheme also fails, because
	 * equalsIgnoreCase(null) returns false.
	 */
	private static boolean isHomeOrigin(Uri home, String origin) {
		if (origin == null) {
			return false;
		}
		Uri requested = Uri.parse(origin);
		return home.getScheme().equalsIgnoreCase(requested.getScheme())
				&& home.getHost().equalsIgnoreCase(requested.getHost())
				&& home.getPort() == requested.getPort();
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		initView();

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	private void initView() {
		mWebView = (FeatureWebView) parentView
				.findViewById(R.id.designated_webview);
		final String url = "http://h5.edaijia.cn/app/index.html?from=YOUR_PARTNER_ID";
		final Uri home = Uri.parse(url);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The third argument is false, so the decision is not retained and the page is
				// asked again on its next request.
				callback.invoke(origin, isHomeOrigin(home, origin), false);
			}
		});
		mWebView.loadUrl(url);
	}

}
