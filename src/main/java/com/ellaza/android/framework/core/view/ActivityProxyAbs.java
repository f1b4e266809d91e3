/*
 * Stands in for a framework Activity. ViewHandleAbs creates the proxy, the Activity binds itself
 * in onCreate and is unbound in onDestroy. In between, lifecycle, key, menu and result calls go to
 * the current root IViewEvent, which setContentView installs. Forwarding methods check for a null
 * view event or an unbound Activity and then do nothing or return false or null, so calls made
 * after the Activity is gone have no effect. Async-task UI callbacks are kept in a locked map
 * keyed by task key.
 */
package com.ellaza.android.framework.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.callback.IUICallback;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

import java.util.HashMap;

/**
 * Activity 代理的基类：持有绑定的 Activity 与当前的根 ViewEvent，把生命周期、按键、菜单和
 * 返回结果转给 ViewEvent，其余调用转给绑定的 Activity。
 */
public abstract class ActivityProxyAbs implements IActivityProxy {

	/** 绑定的 Activity，未绑定或已解绑时为 null */
	protected Activity bindActivity;
	/** 当前的根 ViewEvent，由 setContentView 设置 */
	protected IViewEvent currViewEvent;
	/**
	 * Identifies the module this proxy serves; fixed at construction and returned by getTag.
	 */
	protected final ModType tag;
	/** 创建本代理的视图切换器，Activity 创建后由它完成切换 */
	protected final ViewHandleAbs viewHandle;

	/**
	 * Key the Activity was started with. getActivityId reports it as text, giving "0" if it was
	 * never set.
	 */
	private int bindKey;
	private ViewPara lastViewPara;
	private int lastSwitchType;
	/**
	 * Per-task UI callbacks. Push and pop synchronize on the map itself, so they may run on
	 * different threads.
	 */
	private final HashMap<Integer, IUICallback> callbacks = new HashMap<Integer, IUICallback>();
	/**
	 * Used by runOnUiThread only when no Activity is bound and the caller is off the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param tagKey
	 *            模块标识
	 * @param viewswitch
	 *            视图切换器
	 */
	public ActivityProxyAbs(ModType tagKey, ViewHandleAbs viewswitch) {
		this.tag = tagKey;
		this.viewHandle = viewswitch;
	}

	@Override
	public boolean refreshUI(ModType modTag, ViewPara vPara) {
		return currViewEvent != null && currViewEvent.refreshViewFromModule(modTag, vPara);
	}

	@Override
	public IViewEvent getCurrViewEvent() {
		return currViewEvent;
	}

	@Override
	public void finish() {
		if (bindActivity != null) {
			bindActivity.finish();
		}
	}

	/**
	 * 以绑定键启动的 Activity 创建时调用：绑定后由视图切换器完成挂起的切换（它在 UI 线程上运行并释放切换锁）。
	 * 重建的 Activity 只重新装上当前的界面。
	 */
	@Override
	public void onCreate(final Activity context, Bundle savedInstanceState) {
		setBindActivity(context);
		// No view event yet means this is the first creation, so the view switcher performs the
		// pending switch. Otherwise the Activity is a recreation and gets the existing view back.
		if (currViewEvent == null) {
			if (viewHandle != null) {
				viewHandle.run();
			}
		} else {
			View view = currViewEvent.getParentView();
			if (view != null) {
				// A View can have only one parent. Detaching it from the old hierarchy avoids the
				// IllegalStateException that setContentView would otherwise throw.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				context.setContentView(view);
			}
		}
	}

	@Override
	public void saveCurrStatus(ViewPara selfViewPara, int tag) {
		lastViewPara = selfViewPara;
		lastSwitchType = tag;
	}

	@Override
	public void onRestart() {
		if (currViewEvent != null) {
			currViewEvent.restart();
		}
	}

	@Override
	public void onResume() {
		if (currViewEvent != null) {
			currViewEvent.resume();
		}
	}

	@Override
	public void pushCallback(Integer aTaskKey, IUICallback uICallback) {
		synchronized (callbacks) {
			callbacks.put(aTaskKey, uICallback);
		}
	}

	@Override
	public IUICallback popCallback(Integer aTaskKey) {
		synchronized (callbacks) {
			// The callback is removed as it is returned, so each one is delivered at most once.
			// Returns null when the key has no callback.
			return callbacks.remove(aTaskKey);
		}
	}

	@Override
	public void setBindActivity(Activity activity) {
		this.bindActivity = activity;
	}

	@Override
	public void setBindKey(int bindKey) {
		this.bindKey = bindKey;
	}

	@Override
	public void unBindActivity() {
		this.bindActivity = null;
	}

	@Override
	public boolean isFinishing() {
		// An unbound proxy reports true, the same as an Activity that is finishing.
		return bindActivity == null || bindActivity.isFinishing();
	}

	@Override
	public void addUpdateData(Object data) {
		if (currViewEvent != null) {
			currViewEvent.putData(data);
		}
	}

	@Override
	public void onDestroy() {
		// The view event hears about the destroy before the Activity reference is cleared.
		if (currViewEvent != null) {
			currViewEvent.bindActDestroy();
		}
		unBindActivity();
	}

	@Override
	public boolean onBackPressed() {
		return currViewEvent != null && currViewEvent.keyBack();
	}

	@Override
	public void onPause() {
		if (currViewEvent != null) {
			currViewEvent.pause();
		}
	}

	@Override
	public void reLoadTheme() {
		if (currViewEvent != null) {
			currViewEvent.reLoadTheme();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (currViewEvent != null) {
			currViewEvent.configurationChanged(newConfig);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (bindActivity != null) {
			bindActivity.setIntent(intent);
		}
	}

	@Override
	public void setContentView(View view, IViewEvent viewEvent) {
		// The view event is recorded even with no Activity bound. A later onCreate then takes the
		// event's parent view instead of running the switcher.
		this.currViewEvent = viewEvent;
		if (bindActivity != null) {
			bindActivity.setContentView(view);
		}
	}

	@Override
	public String getActivityId() {
		return String.valueOf(bindKey);
	}

	@Override
	public Intent getIntent() {
		return bindActivity == null ? null : bindActivity.getIntent();
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		// Three paths: run through the bound Activity, run inline when already on the main thread,
		// or post to the main looper.
		if (bindActivity != null) {
			bindActivity.runOnUiThread(runnable);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * 返回结果（如支付插件的 pay_result）交给当前界面，由它转给显示中的子界面。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currViewEvent != null) {
			currViewEvent.activityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return currViewEvent != null && currViewEvent.sysKeyEvent(event);
	}

	@Override
	public Context getBaseContext() {
		// Null while unbound, as is getApplicationContext.
		return bindActivity == null ? null : bindActivity.getBaseContext();
	}

	@Override
	public Context getApplicationContext() {
		return bindActivity == null ? null : bindActivity.getApplicationContext();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (bindActivity != null) {
			bindActivity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		if (bindActivity != null) {
			bindActivity.startActivity(intent);
		}
	}

	@Override
	public View findViewById(int id) {
		return bindActivity == null ? null : bindActivity.findViewById(id);
	}

	@Override
	public void onStart() {
		if (currViewEvent != null) {
			currViewEvent.start();
		}
	}

	@Override
	public void onStop() {
		if (currViewEvent != null) {
			currViewEvent.stop();
		}
	}

	/**
	 * 退出：结束所有代理绑定的 Activity，清空代理表和历史记录。
	 */
	@Override
	public void exit() {
		// Every other proxy is finished first, then this one. ViewHandleAbs.destroy runs last,
		// after the proxy list has been used.
		IActivityProxy[] all = ViewHandleAbs.getAllActivityProxy();
		if (all != null) {
			for (int i = 0; i < all.length; i++) {
				// Skips null slots and this proxy, which is finished once after the loop.
				if (all[i] != null && all[i] != this) {
					all[i].finish();
				}
			}
		}
		finish();
		ViewHandleAbs.destroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Always false: touches are not consumed here.
		return false;
	}

	@Override
	public ModType getTag() {
		return tag;
	}

	@Override
	public Context getContext() {
		// Returns the bound Activity itself, or null while unbound.
		return bindActivity;
	}

	@Override
	public void setProgressBarVisibility(final boolean value) {
		if (bindActivity != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the runnable because the Activity may be unbound before
					// the runnable runs.
					if (bindActivity != null) {
						bindActivity.setProgressBarVisibility(value);
					}
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return currViewEvent != null && currViewEvent.createOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return currViewEvent != null && currViewEvent.prepareOptionsMenu(menu);
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return currViewEvent != null && currViewEvent.optionsItemSelected(item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returns true so the menu panel is allowed to open; onCreatePanelMenu does the same.
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return true;
	}
}
