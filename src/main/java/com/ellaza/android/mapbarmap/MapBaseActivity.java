/*
 * Base activity that forwards its lifecycle, input and menu callbacks to an IActivityProxy found
 * by an integer bind key. The key comes from the match intent extra, from saved state under
 * bind_key, or from setRemoteInvoke. Most callbacks call both the superclass and the proxy, but
 * for keys, touches and Back the proxy runs first and the superclass runs only when the proxy
 * returns false. finish releases the key's proxy registration, and onDestroy drops the reference.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.framework.ActionControlDispatcher;
import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.IBindInvoke;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.mapbarmap.map.NaviManager;

public class MapBaseActivity extends Activity implements IBindInvoke {
	public static final String TAG = "MapBaseActivity";
	public static boolean WQADTAG = true;
	private LayoutInflater inflaterNormal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the shared view setup gets this activity's inflater
		// before any proxy work.
		NaviApplication.getMyView(this.getLayoutInflater());
		super.onCreate(savedInstanceState);
		// A nonzero match extra wins. With 0, the key saved under bind_key is used only when there
		// is saved state and a dispatcher instance.
		key = this.getIntent().getIntExtra("match", 0);
		if (key != 0) {//进行绑定
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			if (activityProxy != null)
				activityProxy.onCreate(this, savedInstanceState);
		} else if (savedInstanceState != null
				&& ActionControlDispatcher.getInstance() != null) {
			key = savedInstanceState.getInt("bind_key");
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			if (activityProxy != null)
				activityProxy.onCreate(this, savedInstanceState);
		}
		// Wakes every thread waiting on Global.waitFlag once creation and binding are done.
		synchronized (Global.waitFlag) {
			Global.waitFlag.notifyAll();
		}
	}

	protected IActivityProxy activityProxy;

	private int key;

	public View getLayoutView(int aResId) {
		return getLayoutView(aResId, true);
	}

	/**
	 * With a null root, LayoutInflater ignores isTrue and returns the inflated view unattached.
	 */
	public View getLayoutView(int aResId, boolean isTrue) {
		if (inflaterNormal == null) {
			inflaterNormal = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflaterNormal.inflate(aResId, null, isTrue);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (activityProxy != null)
			activityProxy.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (activityProxy != null)
			activityProxy.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activityProxy != null)
			activityProxy.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bind key is stored so that, on recreation, the saved-state branch of onCreate can
		// look up the same proxy.
		outState.putInt("bind_key", key);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = false;
		if (activityProxy != null)
			b = activityProxy.dispatchKeyEvent(event);
		if (!b)
			b = super.dispatchKeyEvent(event);
		return b;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When WQADTAG is false and the map is not initialized, the touch is dropped and false is
		// returned, so neither the proxy nor the views see it.
		boolean b = false;
		//在WQ适配中 在地图没有初始化阻止掉触屏事件
		if (WQADTAG || MapViewActivity.isMapInitialized) {
			if (activityProxy != null)
				b = activityProxy.dispatchTouchEvent(ev);
			if (!b)
				b = super.dispatchTouchEvent(ev);
		}
		return b;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (activityProxy != null)
			activityProxy.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (activityProxy != null)
			activityProxy.onStop();
	}

	@Override
	public void onBackPressed() {
		boolean b = false;
		if (activityProxy != null)
			b = activityProxy.onBackPressed();
		if (!b)
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Retries every 100 ms on the app handler until a navigation controller exists, then
		// passes the configuration to the proxy. The first try runs at once on this thread.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (NaviManager.getNaviManager().getNaviController() == null) {
					NaviApplication.getHandler().postDelayed(this, 100);
				} else {
					if (activityProxy != null)
						activityProxy.onConfigurationChanged(newConfig);
				}

			}
		};
		r.run();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (activityProxy != null) {
			// Any non-null singleInstance extra, even an empty one, passes this key to
			// ViewHandleAbs.moveToTop before the proxy sees the intent.
			String str = intent.getStringExtra("singleInstance");
			if (str != null) {
				ViewHandleAbs.moveToTop(key);
			}
			activityProxy.onNewIntent(intent);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (activityProxy != null)
			activityProxy.onMenuItemSelected(featureId, item);
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (activityProxy != null)
			activityProxy.onMenuOpened(featureId, menu);
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (activityProxy != null)
			activityProxy.onOptionsItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		if (activityProxy != null)
			activityProxy.onOptionsMenuClosed(menu);
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		if (activityProxy != null)
			activityProxy.onPanelClosed(featureId, menu);
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Unlike the other menu callbacks, this one returns the proxy's answer and skips the
		// superclass whenever a proxy is bound.
		return activityProxy != null ? activityProxy
				.onPrepareOptionsMenu(menu) : super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (activityProxy != null)
			activityProxy.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (activityProxy != null)
			activityProxy.onCreatePanelMenu(featureId, menu);
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activityProxy != null)
			activityProxy.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// A key of 0 means nothing was bound, so nothing is released.
		if (key != 0)
			ViewHandleAbs.pullActivityProxy(key);
		super.finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (activityProxy != null)
			activityProxy.onDestroy();
		// Cleared so that any later callback on this instance skips the proxy.
		activityProxy = null;
	}

	@Override
	public void setRemoteInvoke(IActivityProxy remoteInvoke, int bind) {
		// The key set here is what onSaveInstanceState stores and what finish releases.
		this.key = bind;
		this.activityProxy = remoteInvoke;

	}

}
