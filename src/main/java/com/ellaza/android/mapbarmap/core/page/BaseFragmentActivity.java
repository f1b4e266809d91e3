/*
 * Base activity hosting the page system. It records itself as the process-wide current activity on
 * create and forwards back key presses and pause to PageManager. On a configuration change it
 * reapplies the theme, asks PageManager to refresh the current page, then notifies weakly held
 * listeners. setInterlayViewer builds a viewer's content view in the interlayer container and adds
 * it there.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/**
 * 承载页面的 Activity：返回键交给 PageManager，屏幕方向变化时重新使用当前页面
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Set in onCreate; BaseViewer reads it for a Context and the screen orientation before a
	 * viewer has a content view.
	 */
	private static BaseFragmentActivity current;

	private final WeakGenericListeners<FragmentActivityEventInfo> listeners = new WeakGenericListeners<FragmentActivityEventInfo>();

	public static BaseFragmentActivity getCurrent() {
		return current;
	}

	/** 页面下面的交互层（地图所在） */
	public abstract ViewGroup getInterlayerContainer();

	public void addListener(Listener.GenericListener<FragmentActivityEventInfo> listener) {
		listeners.add(listener);
	}

	private void convey(FragmentActivityEventType type) {
		FragmentActivityEventInfo info = new FragmentActivityEventInfo();
		info.setEvent(type);
		listeners.conveyEvent(info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		current = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageManager.pauseCurrent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PageManager.backPressed();
			// The back key is always consumed, so default handling never finishes the activity;
			// PageManager decides what happens.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 主题随新方向（横屏 values-land 的 MainTheme 是平台深色主题），同在该方向启动时一样，之后创建的 view 读它
		getTheme().applyStyle(R.style.MainTheme, true);
		// The theme is applied before the refresh so views built during it use the new style.
		// Listeners are told only after the page has been refreshed.
		PageManager.refreshCurrent();
		convey(FragmentActivityEventType.CONFIGURATION_CHANGED);
	}

	/** 把 viewer 的内容 view 放进页面下面的交互层 */
	public void setInterlayViewer(BaseViewer viewer) {
		ViewGroup container = getInterlayerContainer();
		// No owner is given, and the container only supplies LayoutParams when the view is built.
		View view = viewer.useByCreate(null, container);
		// A view that already has a parent is left where it is, so calling this again does not add
		// it twice.
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
	}
}
