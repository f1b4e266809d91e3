/*
 * Collects integer event ids sent from any thread and delivers them in batches on the main looper.
 * sendToCycle adds the id to pending and posts the dispatcher at most once until it runs. dispatch
 * swaps pending into cycle and walks a snapshot of the monitors. It invokes each monitor whose ids
 * meet the batch, whose target is alive, and whose mode, receiver and annotation conditions pass;
 * receivers call isContains then to see which ids arrived. storeMonitorEvent builds a monitor by
 * reading the binding annotation's elements reflectively, and removeMonitors drops a target's
 * monitors.
 */
package com.ellaza.android.mapbarmap.core;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.limpidj.android.anno.PageProcess;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 事件管理：sendToCycle 发出的事件在主线程的下一轮分发中投递给登记的接收者。
 * 一轮中可有多个事件，接收者只被调用一次，用 isContains 区分是哪个事件
 */
public class EventManager {
	private static final EventManager INSTANCE = new EventManager();

	public static EventManager getInstance() {
		return INSTANCE;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Monitor> monitors = new ArrayList<Monitor>();
	/**
	 * Ids waiting for the next dispatch. Insertion-ordered and free of duplicates, so an id sent
	 * twice before dispatch is delivered once.
	 */
	private Set<Integer> pending = new LinkedHashSet<Integer>();
	/**
	 * Ids of the batch being dispatched; empty outside dispatch.
	 */
	private Set<Integer> cycle = new HashSet<Integer>();
	/**
	 * True while a dispatcher post is outstanding; guarded by this.
	 */
	private boolean posted;

	private final Runnable dispatcher = new Runnable() {
		@Override
		public void run() {
			dispatch();
		}
	};

	/** 一个登记：接收者、事件 id、条件与投递方式 */
	private static class Monitor {
		ViewerEventReceiver receiver;
		int[] ids;
		Annotation[] conditions;
		int mode;
	}

	/**
	 * 发出事件，在主线程的下一轮分发中投递
	 */
	public void sendToCycle(int eventId) {
		synchronized (this) {
			pending.add(eventId);
			if (posted) {
				return;
			}
			posted = true;
		}
		// Posted outside the lock; ids sent before the dispatcher runs join this same batch.
		handler.post(dispatcher);
	}

	/**
	 * 当前分发的这一轮是否包含该事件
	 */
	public boolean isContains(int eventId) {
		return cycle.contains(eventId);
	}

	/**
	 * 登记接收者；binding 为 ClickAnno、Bind、EventReceiver 或 onEvent
	 */
	public void storeMonitorEvent(ViewerEventReceiver receiver, Annotation binding) {
		Monitor monitor = new Monitor();
		monitor.receiver = receiver;
		// Defaults are no ids (so the monitor never matches), no conditions and mode 0.
		monitor.ids = new int[0];
		monitor.conditions = new Annotation[0];
		for (Method m : bindingMethods(binding)) {
			if (m.getParameterTypes().length != 0) {
				continue;
			}
			Object value = invoke(m, binding);
			// The first non-empty int[] element becomes the id list. A non-empty Annotation[]
			// becomes the conditions, with a later one replacing an earlier one. An int-returning
			// element sets the mode, so an annotation carrying ids {5, 7} and an int of 1 yields
			// ids [5, 7] and mode 1.
			if (value instanceof int[] && ((int[]) value).length > 0 && monitor.ids.length == 0) {
				monitor.ids = (int[]) value;
			} else if (value instanceof Annotation[] && ((Annotation[]) value).length > 0) {
				monitor.conditions = (Annotation[]) value;
			} else if (value instanceof Integer && m.getReturnType() == int.class) {
				monitor.mode = (Integer) value;
			}
		}
		synchronized (monitors) {
			monitors.add(monitor);
		}
	}

	/**
	 * 移除 target 的全部接收者
	 */
	public void removeMonitors(Object target) {
		synchronized (monitors) {
			for (Iterator<Monitor> it = monitors.iterator(); it.hasNext(); ) {
				Object t = it.next().receiver.getTarget();
				// Also prunes monitors whose target has already been collected.
				if (t == null || t == target) {
					it.remove();
				}
			}
		}
	}

	private void dispatch() {
		synchronized (this) {
			// The pending set is handed over whole and replaced, so ids sent by receivers during
			// this dispatch go into the next batch.
			cycle = pending;
			pending = new LinkedHashSet<Integer>();
			posted = false;
		}
		List<Monitor> list;
		synchronized (monitors) {
			// Iterates a copy so receivers can register or remove monitors while being invoked.
			list = new ArrayList<Monitor>(monitors);
		}
		try {
			for (Monitor monitor : list) {
				if (!matches(monitor.ids)) {
					continue;
				}
				Object target = monitor.receiver.getTarget();
				if (target == null) {
					synchronized (monitors) {
						// A monitor whose target was collected is dropped on its first match.
						monitors.remove(monitor);
					}
					continue;
				}
				if (isModeReady(monitor.mode, target) && monitor.receiver.ready(target) && isConditionReady(monitor.conditions)) {
					monitor.receiver.invoke(target);
				}
			}
		} finally {
			// Reset in finally so isContains is false outside dispatch even when a receiver
			// throws.
			cycle = new HashSet<Integer>();
		}
	}

	private boolean matches(int[] ids) {
		for (int id : ids) {
			if (cycle.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/** 1：所属页面为当前页面；2：viewer 已 attach；其他：viewer 已使用 */
	private static boolean isModeReady(int mode, Object target) {
		if (!(target instanceof BaseViewer)) {
			return true;
		}
		BaseViewer viewer = (BaseViewer) target;
		switch (mode) {
		case 1:
			return viewer.hasPage() && BackStackManager.getInstance().isCurrentPage(viewer.getPage());
		case 2:
			return viewer.isAttached();
		default:
			// 尚未使用过（没有内容 view）的 viewer 不接收事件
			return viewer.getContentView() != null;
		}
	}

	/** 当前页面属于 pages（为空不限），不属于 excludes，且处于 process 状态 */
	private static boolean isConditionReady(Annotation[] conditions) {
		BasePage current = BackStackManager.getInstance().getCurrent();
		for (Annotation condition : conditions) {
			for (Method m : bindingMethods(condition)) {
				if (m.getParameterTypes().length != 0) {
					continue;
				}
				Object value = invoke(m, condition);
				// A non-empty Class[] element is a page list. For an element named excludes, the
				// current page must not be an instance of any listed class; for any other name, it
				// must be. A null current page fails an inclusion list and passes an exclusion
				// list.
				if (value instanceof Class[] && ((Class[]) value).length > 0) {
					boolean in = current != null && isInstance((Class[]) value, current);
					if (m.getName().equals("excludes") ? in : !in) {
						return false;
					}
				} else if (value instanceof PageProcess && value != PageProcess.NONE) {
					if (current == null || current.getProcess() != value) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private static boolean isInstance(Class[] classes, Object o) {
		for (Class c : classes) {
			if (c.isInstance(o)) {
				return true;
			}
		}
		return false;
	}

	/** 注解的元素：真实注解取 annotationType 的方法，匿名实现取其自身声明的方法 */
	private static Method[] bindingMethods(Annotation a) {
		Class<?> type = a.annotationType();
		if (type == null || !type.isAnnotation()) {
			type = a.getClass();
		}
		Method[] methods = type.getDeclaredMethods();
		// Makes methods of non-public implementing classes callable through invoke.
		for (Method m : methods) {
			m.setAccessible(true);
		}
		return methods;
	}

	private static Object invoke(Method m, Object o) {
		try {
			return m.invoke(o);
		} catch (Exception e) {
			// A reflective failure yields null, which the type checks in callers then ignore.
			return null;
		}
	}
}
