/*
 * Routes ActPara messages to registered modules across the whole process. initInstance creates the
 * single instance. regist hands its main-looper Handler to view events, modules and async tasks.
 * registerFunction keys each module by ModType in a map. Messages posted to that Handler are
 * unpacked on the main thread and passed to the module whose tag matches. launchFirstAction and
 * sysEvent reach modules directly on the caller's thread.
 */
package com.ellaza.android.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.action.IActionControl;
import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;

import java.util.HashMap;

/**
 * 动作分发中心：各模块（Action）按类名注册，视图与功能模块发出的 ActPara 经主线程 Handler
 * 按 tag 交给对应模块处理。
 */
public class ActionControlDispatcher {

	private static ActionControlDispatcher instance;

	private final Context context;

	private final HashMap<ModType, IActionControl> actions = new HashMap<ModType, IActionControl>();

	private boolean init;

	/**
	 * The Handler is built on the main looper, so handleMessage and each module's action run on
	 * the UI thread, whichever thread posted the message.
	 */
	private final Handler actHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!(msg.obj instanceof ActPara)) {
				return;
			}
			ActPara para = (ActPara) msg.obj;
			if (msg.what == 1) {
				// 弹窗通知：交给发出通知的模块
				dispatch(para.srcTag, para);
			} else {
				// Any what value other than 1 goes to the message's target tag.
				dispatch(para.tag, para);
			}
		}
	};

	private ActionControlDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * Each call replaces the instance, and getInstance returns null until the first call.
	 */
	public static synchronized void initInstance(Context context) {
		instance = new ActionControlDispatcher(context);
	}

	public static ActionControlDispatcher getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public boolean isInit() {
		return init;
	}

	/**
	 * 把分发 Handler 交给视图事件、功能模块和异步任务
	 */
	public void regist() {
		ViewEventAbs.registActHandle(actHandler);
		ModuleAbs.registerModule(actHandler, context);
		AsynchTask.registerModule(actHandler);
		init = true;
	}

	public void registerFunction(IActionControl action) {
		// ActionControlAbs modules supply their own tag; other modules use their class name. A
		// later module with an equal tag (the same name) replaces the earlier one in the map.
		ModType tag = action instanceof ActionControlAbs ? ((ActionControlAbs) action).getActionTag()
				: new ModType(action.getClass().getName());
		action.setTag(tag);
		action.init();
		actions.put(tag, action);
	}

	/**
	 * 系统事件交给每个已注册模块的功能部分（如 16777216：模块注册完毕，各模块载入启动时的数据）
	 */
	public void sysEvent(int sysCode) {
		for (IActionControl action : actions.values()) {
			action.sysEvent(sysCode);
		}
	}

	/**
	 * 启动第一个动作（如地图主界面）
	 */
	public void launchFirstAction(Class<?> actionClass, ActPara para) {
		ModType tag = new ModType(actionClass.getName());
		para.tag = tag;
		para.srcTag = tag;
		dispatch(tag, para);
	}

	private void dispatch(ModType tag, ActPara para) {
		// A null or unregistered tag is ignored without error.
		IActionControl action = tag == null ? null : actions.get(tag);
		if (action != null) {
			action.action(para);
		}
	}
}
