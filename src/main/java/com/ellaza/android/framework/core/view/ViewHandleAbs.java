/*
 * Serialises view switches for the whole app and keeps a static table of Activity proxies keyed by
 * random bind keys, with the top entry treated as the current proxy. staticSwitch and popDialog
 * take a shared one-permit lock and record the request. They then either post this object to the
 * current proxy's UI thread or launch a new Activity through it. On the UI thread, run picks a
 * refresh, a return to history or a plain switch from the action-type bits, then releases the
 * lock. Subclasses supply the intent, the pre-processing, the switching and the back behaviour.
 */
package com.ellaza.android.framework.core.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.ActionControlDispatcher;
import com.ellaza.android.framework.BaseActivity;
import com.ellaza.android.framework.callback.IUICallback;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.core.view.factory.IViewFactory;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.framework.util.OrentionMap;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviActivityProxy;
import com.ellaza.android.mapbarmap.map.NaviManager;

import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public abstract class ViewHandleAbs implements IViewHandle {

	/**
	 * Views cached per resource number for this handle; pushView keeps the first View stored under
	 * a key and ignores later ones until pullView removes it.
	 */
	protected HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	public static final String TAG = "ViewHandleAbs";

	/**
	 * Switch kind passed to saveCurrStatus in run: 0 after staticSwitch, 3 after popDialog.
	 */
	private int type;

	protected IViewFactory viewFactory;
	protected ModType tag;
	protected ViewPara viewPara;
	private ViewPara popVPara;
	protected IUICallback uiCallback;

	/**
	 * One-byte counting semaphore shared by every handle: it starts at 1, tryLock takes the permit
	 * and unLock returns it, so only one switch runs at a time.
	 */
	private static final byte[] lock = new byte[1];
	static {
		lock[0] = 1;
	}
	private static final String MATCH = "match";
	/** 绑定键到Activity代理的映射表 */
	private static OrentionMap activityProxyTable = new OrentionMap();
	/**
	 * Bind key of the first NaviActivityProxy created by defaultBindActivityProxy; 0 means none
	 * yet, which is why generateMatch never returns 0.
	 */
	private static int mainActProxyKey;
	private static Random random = new Random();

	public int getType() {
		return type;
	}
	
	public ViewPara getCurViewPara() {
		return viewPara;
	}
	
	public void setViewPara(ViewPara para) {
		viewPara = para;
	}

	public void setUiCallback(IUICallback uiCallback) {
		this.uiCallback = uiCallback;
	}

	/**
	 * 设置模块标签
	 * 
	 * @param modtype
	 *            模块标识
	 */
	@Override
	public void setTag(ModType modtype) {
		tag = modtype;
	}
	
	/**
	 * Blocks while the permit count is below 1, then takes the permit; an interrupt only leads to
	 * another round of waiting.
	 */
	protected static final void tryLock() {
		synchronized (lock) {
			while (lock[0] < 1) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			lock[0]--;
		}
	}

	/**
	 * Returns the permit and wakes all waiters, then clears the screen-lock flag in ViewEventAbs.
	 */
	protected static final void unLock() {
		synchronized (lock) {
			lock[0] = (byte) (lock[0] + 1);
			lock.notifyAll();
		}
		
		ViewEventAbs.lockScreen = false;
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.ds(LogTag.FRAMEWORK, " -->> lockScreen=" + ViewEventAbs.lockScreen);
		}
	}

	/**
	 * 无模式切换
	 * 
	 * @param viewPara
	 *            切换参数
	 */
	@Override
	public void staticSwitch(ViewPara viewPara) {
		tryLock();
		setViewPara(viewPara);
		type = 0;
		IActivityProxy currAct = getCurrActProxy(); 
		if (null == currAct) {
			// With no proxy in the table yet, a default one is created, bound to the dispatcher's
			// Activity and stored so there is a proxy to work through.
			currAct = defaultBindActivityProxy();
		}
		pretreatUI(currAct);
		// A null intent means the switch stays in the current Activity and is carried out by run
		// on the UI thread, which also releases the permit.
		Intent intent = getIntent(currAct);
		if (intent == null) {
			currAct.runOnUiThread(this);
		} else {
			IActivityProxy actProxy = getActivityProxy();
			if (actProxy != null) { // bind
				// The new Activity's proxy gets a fresh bind key; it travels in the intent under
				// "match" and is read back from there, so the table key and the extra always
				// agree.
				intent.putExtra(MATCH, generateMatch());
				pushActivityProxy(intent.getIntExtra(MATCH, 0), actProxy);
			} else {
				// 无可绑定的代理时以单实例方式启动
				intent.putExtra("singleInstance", "true");
			}
			// With bit 0x20000000 of arg1 clear the Activity is started plainly; with it set, the
			// whole arg1 becomes the request code, so the result comes back with that same value.
			if ((viewPara.arg1 & 0x20000000) != 0x20000000) {
				launchNewActivity(currAct, intent);
			} else {
				launchNewActivityForResult(currAct, intent, viewPara.arg1);
			}
		}
	}

	/**
	 * Shows a dialog through run on the current Activity's UI thread; without a current proxy run
	 * never executes, so the permit is released here or later tryLock calls would wait forever.
	 */
	@Override
	public void popDialog(ViewPara viewPara) {
		tryLock();
		popVPara = viewPara;
		type = 3;
		IActivityProxy currAct = getCurrActProxy(); 
		if (null == currAct) {
			unLock();
			return;
		}
		currAct.runOnUiThread(this);
	}

	/**
	 * Creates a proxy, stores it under a new key, binds it to the dispatcher's context Activity
	 * and hands that Activity the proxy and key. IBindInvoke is checked before BaseActivity, so an
	 * Activity that is both gets the IBindInvoke call.
	 */
	private IActivityProxy defaultBindActivityProxy() {
		IActivityProxy newRemote = getActivityProxy();
		int match = generateMatch();
		
		// Only the first NaviActivityProxy, created while the key is still 0, becomes the main
		// proxy; later ones never replace it.
		if (newRemote != null && newRemote instanceof NaviActivityProxy && mainActProxyKey == 0) {
			mainActProxyKey = match;
		}

		pushActivityProxy(match, newRemote);
		Activity bindActivity = (Activity) ActionControlDispatcher.getInstance().getContext();
		newRemote.setBindActivity(bindActivity);
		// 实现框架自己调用...
		if (bindActivity instanceof IBindInvoke) {
			((IBindInvoke) bindActivity).setRemoteInvoke(newRemote, match);
			Log.d(TAG, "bind bindActivity");
		} else if (bindActivity instanceof BaseActivity) {
			((BaseActivity) bindActivity).setRemoteInvoke(newRemote, match);
			Log.d(TAG, "bind BaseActivity");
		}
		// 将绑定键写入代理的Intent
		newRemote.getIntent().putExtra(MATCH, match);
		return newRemote;
	}

	private static final IActivityProxy getCurrActProxy() {
		return activityProxyTable.getTopObject();
	}
	
	public static IActivityProxy getMainActproxy() {
		return activityProxyTable.get(mainActProxyKey);
	}

	/**
	 * Draws random ints until one is nonzero and not already a key in the table; a draw that hits
	 * an existing key is simply drawn again.
	 */
	private static final int generateMatch() {
		int key;
		do {
			key = random.nextInt();
		} while (activityProxyTable.containsKey(key) || key == 0);
		return key;
	}

	/**
	 * The proxy is given its own key before it is stored, so the proxy and the table key stay in
	 * step.
	 */
	private static final void pushActivityProxy(int match, IActivityProxy actProxy) {
		actProxy.setBindKey(match);
		activityProxyTable.put(match, actProxy);
	}
	public static final IActivityProxy pullActivityProxy(int bindKeyEvent) {
		return activityProxyTable.remove(bindKeyEvent);
	}
	public static final IActivityProxy getActivityProxy(int bindKeyEvent) {
		return activityProxyTable.get(bindKeyEvent);
	}
	public static final IActivityProxy[] getAllActivityProxy() {
		return activityProxyTable.getAll();
	}
	
	public static int getHistorySize() {
	    return ViewEventAbs.getHistorySize();
	}
	
	public static HistoryNode getHistoryNodeByIndex(int location) {
	    return ViewEventAbs.getHistoryNodeByIndex(location);
	}
	/**
	 * Before the latest history node is handed back, its view event gets the saved ViewPara and UI
	 * data restored, so back() receives an event already in its earlier state.
	 */
	protected static HistoryNode getHistoryNode() {
		HistoryNode hNode = ViewEventAbs.getHistoryNode();
		if (hNode.selfViewEvent != null) {
			hNode.selfViewEvent.updateViewPara(hNode.viewPara);
			hNode.selfViewEvent.reStoreUIData(hNode.UIData);
		}
		return hNode;
	}
	
    public static void moveToTop(int bindKey) {
        activityProxyTable.moveToTop(bindKey);
    }

	/**
	 * Clears the proxy table and the global view-event state while holding the table's monitor.
	 */
	public static void destroy() {
		synchronized (activityProxyTable) {
			activityProxyTable.clear();
			ViewEventAbs.gDestroy();
		}
	}
	
	/**
	 * 压入View
	 * 
	 * @param vType 资源编号
	 * @param view 控件
	 */

	protected void pushView(int vType, View view) {
		Set<Integer> set = viewCache.keySet();
		Integer key = new Integer(vType);
		if (set.contains(key) == false) {
			viewCache.put(key, view);
		}
	}

	/**
	 * 取出View
	 * 
	 * @param vType 资源编号
	 */
	protected View pullView(int vType) {
		Set<Integer> set = viewCache.keySet();
		Integer key = new Integer(vType);

		View v = null;
		// Returns null when the key is absent; otherwise it removes the View, so a later getView
		// for that key returns null.
		if (set.contains(key)) {
			View temp = viewCache.get(key);
			v = viewCache.remove(key);
		}
		return v;
	}
	/**
	 * 获取View
	 * 
	 * @param vType 资源编号
	 */
	protected View getView(int vType) {
		Set<Integer> set = viewCache.keySet();
		Integer key = new Integer(vType);

		View v = null;
		if (set.contains(key)) {
			v = viewCache.get(key);
		}
		return v;
	}

	/**
	 * 启动新的Activity
	 * 
	 * @param act 当前的Activity代理
	 * @param intent 目标Activity的Intent
	 */

	protected void launchNewActivity(final IActivityProxy act, final Intent intent) {
		act.startActivity(intent);
	}

	private void launchNewActivityForResult(final IActivityProxy act, final Intent intent, final int requestCode) {
		
		act.startActivityForResult(intent, requestCode);
	}

	// --------------------------Start UI线程执行-----------------------------------//
	@Override
	public void run() {
		// Without a current proxy nothing can be shown, so the permit is released and the call
		// ends.
		IActivityProxy act = getCurrActProxy();
		if (act == null) {
			unLock();
			return;
		}
		act.saveCurrStatus(viewPara, type);
		// The refresh bit is tested first, so an actionType with both 0x20000000 and 0x10000000
		// set is treated as a refresh.
		if ((viewPara.actionType & 0x20000000) == 0x20000000) {
			doRefreshUI(act);
		} else if ((viewPara.actionType & 0x10000000) == 0x10000000) {
			// Result return: the history node's own view event consumes the new and saved
			// parameters, or the map view event does when the node has none, before back()
			// restores the node.
			HistoryNode hNode = getHistoryNode();	//获取历史记录
			IViewEvent selfEvent = hNode.selfViewEvent;
			if (selfEvent != null) {
				selfEvent.consumeResultListener(viewPara, hNode.viewPara);
			} else {
				NaviManager.getNaviManager().getMapViewEvent().consumeResultListener(viewPara, hNode.viewPara);
			}
			back(act, hNode);
		} else {
			// 无模式
			switchView(act);
		}
		// Reached after whichever branch ran, so each UI-thread pass gives the permit back.
		unLock();
	}

	/**
	 * Each call builds a new DefaultActivityProxy tagged with this module; a subclass returning
	 * null makes staticSwitch start the new Activity as single instance.
	 */
	protected IActivityProxy getActivityProxy() {
		return new DefaultActivityProxy(tag, this);
	}

	// --------------------------End UI线程执行-----------------------------------//

	/**
	 * 与视图相关的预处理
	 * 
	 * @param currAct 当前的Activity代理
	 */

	public abstract void pretreatUI(IActivityProxy currAct);

	/**
	 * 无模式切换
	 * 
	 * @param act 当前的Activity代理
	 */

	public abstract void switchView(IActivityProxy act);

	/**
	 * 返回到历史纪录
	 * 
	 * @param act
	 * @param hNode
	 */
	public abstract void back(IActivityProxy act, HistoryNode hNode);

	protected abstract Intent getIntent(IActivityProxy act);

	/**
	 * If the current proxy reports the refresh as unhandled, history is searched from newest to
	 * oldest. The parameters are cached on the first view event whose serial id matches
	 * actionType, so at most one event receives them, and none does when no node matches.
	 */
	public void doRefreshUI(IActivityProxy currAct) {
		if (currAct.refreshUI(tag, viewPara) == false) {
			int size = getHistorySize();
			// 当前Module中刷新...
			for (int i = size - 1; i >= 0; --i) {
				HistoryNode node = getHistoryNodeByIndex(i);
				IViewEvent selfViewEvent = node.selfViewEvent;
				if (selfViewEvent != null && selfViewEvent.isSelfBySerial_id(viewPara.actionType)) {
					selfViewEvent.addCacheData(viewPara);
					break;
				}
			}
		}
	}
}
