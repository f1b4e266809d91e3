/*
 * Connects the OptionWebView layout to the view-event framework: registerListener passes itself to
 * the view, initializes it, and sends the top bar's left button to keyBack. City results arriving
 * through refreshView with viewUrl 16 are forwarded to the view, and both back paths stop pending
 * WebViewNetUtil requests before goBack.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * webview事件
 */
public class OptionWebViewEvent extends ViewEventAbs {
	
	Context mContext;

	public OptionWebViewEvent(ModType modType, ViewPara viewPara, IActivityProxy activity) {
		super(modType, viewPara, activity);
		mContext = activity.getContext();
	}

	@Override
	public void registerListener(View parentView) {
		// 视图主题
		this.parentView = parentView;
		
		// 初始化控件
		initWebView();
	}
	
	/**
	 * 初始化webView
	 */
	private void initWebView() {
		((OptionWebView)parentView.findViewById(R.id.option_webview_layout)).setViewEvent(this);
		((OptionWebView)parentView.findViewById(R.id.option_webview_layout)).init();
		
		// 顶部
		SimpleTopBar optionTopView = (SimpleTopBar) getParentView().findViewById(R.id.option_top_layout);
		// Registered after init, whose own top-bar listener does nothing for the left button.
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void registerListener(Dialog parentDialog) {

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
	public void refreshView(int viewUrl, Object obj) {
		// parentView is cast to OptionWebView, so the registered parent view must be that layout
		// itself, and obj must be a ViewPara.
		if (viewUrl == 16) {
			((OptionWebView) parentView).refreshView(viewUrl, (ViewPara) obj);
		}
		return;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {}

	@Override
	public boolean keyBack() {
		// The request is stopped before leaving; true marks the key as handled.
		WebViewNetUtil.sotpHttp();
		goBack();
		return true;
	}
	
	public void back() {
		WebViewNetUtil.sotpHttp();
		goBack();
	}
}
