/*
 * An Activity that forwards its lifecycle, input, menu and result callbacks to an IActivityProxy
 * bound by an int key. The key comes from the launching Intent's "match" extra or, after
 * recreation, from the "bind_key" value that onSaveInstanceState stores, and it is resolved
 * through ViewHandleAbs.getActivityProxy. Key, touch and back events go to the proxy first and
 * fall back to default handling only when the proxy does not consume them. finish releases the
 * binding through ViewHandleAbs.pullActivityProxy. Each onCreate also notifies threads waiting on
 * Global.waitFlag.
 */
package com.ellaza.android.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;

public class BaseActivity extends Activity {
	
	/**
	 * Null when no key is bound or the lookup found nothing; every forwarding method checks it, so
	 * the activity then behaves as a plain Activity.
	 */
	private IActivityProxy activityProxy;
	/**
	 * Zero means no binding; it is set from the Intent, from saved state or by setRemoteInvoke.
	 */
	private int key ;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if(activityProxy != null) {
			result = activityProxy.dispatchKeyEvent(event);
		}
		
		// Default dispatch runs only when the proxy returned false, so a proxy returning true
		// suppresses normal key handling.
		if(!result) {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;
		if(activityProxy != null) {
			result = activityProxy.dispatchTouchEvent(event);
		}
		if(!result) {
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}
	
	@Override
	public void finish() {
		// Releases the registry entry for this key before finishing; key 0 means nothing was
		// bound, so there is nothing to release.
		if(key != 0) {
			ViewHandleAbs.pullActivityProxy(key);
		}
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(activityProxy != null) {
			activityProxy.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no proxy, or a proxy that returns false, the default back behaviour runs.
		boolean result = activityProxy==null?false:activityProxy.onBackPressed();
		if(!result) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(activityProxy != null) {
			activityProxy.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getIntent().getIntExtra("match", 0);
		if(key != 0) {
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			if(activityProxy != null) {
				activityProxy.onCreate(this, savedInstanceState);
			}
		} else if(savedInstanceState != null && savedInstanceState.getInt("bind_key") != 0 && ActionControlDispatcher.getInstance() != null){
			key = savedInstanceState.getInt("bind_key");
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			if(activityProxy != null) {
				activityProxy.onCreate(this, savedInstanceState);
			}
		}
		// Wakes every thread waiting on Global.waitFlag; this runs on each onCreate whether or not
		// a proxy was bound.
		synchronized (Global.waitFlag) {
			// 唤醒等待线程
			Global.waitFlag.notifyAll();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(activityProxy != null) {
			// The proxy's return value is ignored here; the result of super decides whether the
			// menu is shown.
			activityProxy.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if(activityProxy != null) {
			activityProxy.onCreatePanelMenu(featureId, menu);
		}
		return super.onCreatePanelMenu(featureId, menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(activityProxy != null) {
			activityProxy.onDestroy();
		}
		// Drops the reference so a destroyed activity no longer forwards any callbacks.
		activityProxy = null;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if(activityProxy != null) {
			activityProxy.onMenuItemSelected(featureId, item);
		}
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(activityProxy != null) {
			activityProxy.onMenuOpened(featureId, menu);
		}
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(activityProxy != null) {
			// A "singleInstance" extra moves this key's entry to the top in ViewHandleAbs before
			// the intent is forwarded.
			if(intent.getStringExtra("singleInstance") != null) {
				ViewHandleAbs.moveToTop(key);
			}
			activityProxy.onNewIntent(intent);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(activityProxy != null) {
			activityProxy.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		if(activityProxy != null) {
			activityProxy.onOptionsMenuClosed(menu);
		}
		super.onOptionsMenuClosed(menu);
	}
	
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		if(activityProxy != null) {
			activityProxy.onPanelClosed(featureId, menu);
		}
		super.onPanelClosed(featureId, menu);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(activityProxy != null) {
			activityProxy.onPause();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// When a proxy is bound, its answer fully replaces the default preparation, and super is
		// not called.
		return activityProxy==null?super.onPrepareOptionsMenu(menu):activityProxy.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		if(activityProxy != null) {
			activityProxy.onRestart();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(activityProxy != null) {
			activityProxy.onResume();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the key even when it is 0; onCreate rebinds only from a nonzero value.
		outState.putInt("bind_key", key);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(activityProxy != null) {
			activityProxy.onStart();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(activityProxy != null) {
			activityProxy.onStop();
		}
	}
	
	/**
	 * Binds a proxy directly, bypassing the lookup in onCreate; the proxy's onCreate is not called
	 * here, but the key is still saved on state save and released in finish.
	 */
	public void setRemoteInvoke(IActivityProxy proxy, int key){
		this.key = key;
		this.activityProxy = proxy;
	}
	
	
}
