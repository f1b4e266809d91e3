/*
 * Contract for an object that stands in for an Activity. It mirrors the Activity lifecycle, menu,
 * key, touch and result callbacks so that an Activity can forward them, and it exposes Activity
 * operations such as starting activities, finding views, running code on the UI thread and
 * finishing. It adds framework duties on top: binding to and unbinding from a concrete Activity,
 * refreshing UI for a module tag, keeping UI callbacks per asynchronous task key, saving view
 * state and exposing the current view event.
 */
package com.ellaza.android.framework.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.framework.callback.IUICallback;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public interface IActivityProxy {

	public abstract boolean refreshUI(ModType modTag, ViewPara vPara);

	public abstract IViewEvent getCurrViewEvent();

	public abstract void finish();

	public abstract void onCreate(final Activity context, Bundle savedInstanceState);

	public abstract void saveCurrStatus(ViewPara selfViewPara, int tag);

	public abstract void onRestart();

	public abstract void onResume();

	/**
	 * Stores a UI callback under an asynchronous task key, the same key FuncPara carries.
	 */
	public abstract void pushCallback(Integer aTaskKey,
			IUICallback uICallback);

	/**
	 * Looks up a callback by the same task key that pushCallback used.
	 */
	public abstract IUICallback popCallback(Integer aTaskKey);

	/**
	 * Attaches a concrete Activity; unBindActivity is the matching detach call.
	 */
	public abstract void setBindActivity(Activity activity);

	public abstract void setBindKey(int bindKey);

	public abstract void unBindActivity();

	public abstract boolean isFinishing();

	public abstract void addUpdateData(Object data);

	public abstract void onDestroy();

	public abstract boolean onBackPressed();

	public abstract void onPause();

	public abstract void reLoadTheme();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onNewIntent(Intent intent);

	/**
	 * Takes the content view together with the view event object paired with it.
	 */
	public abstract void setContentView(View view, IViewEvent viewEvent);

	public abstract String getActivityId();

	public abstract Intent getIntent();

	public abstract void runOnUiThread(Runnable runnable);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract boolean dispatchKeyEvent(KeyEvent event);

	public abstract Context getBaseContext();

	public abstract Context getApplicationContext();

	public abstract void startActivityForResult(final Intent intent,
			int requestCode);

	public abstract void startActivity(Intent intent);

	public abstract View findViewById(int id);

	public abstract void onStart();

	public abstract void onStop();

	public abstract void exit();

	public abstract boolean dispatchTouchEvent(MotionEvent event);

	public abstract ModType getTag();

	public abstract Context getContext();

	public abstract void setProgressBarVisibility(final boolean value);

	public abstract boolean onCreateOptionsMenu(Menu menu);

	public abstract boolean onPrepareOptionsMenu(Menu menu);

	public abstract void onLowMemory();

	public abstract boolean onMenuItemSelected(int featureId, MenuItem item);

	public abstract boolean onOptionsItemSelected(MenuItem item);

	public abstract boolean onMenuOpened(int featureId, Menu menu);

	public abstract void onOptionsMenuClosed(Menu menu);

	public abstract void onPanelClosed(int featureId, Menu menu);

	public abstract boolean onCreatePanelMenu(int featureId, Menu menu);

}
