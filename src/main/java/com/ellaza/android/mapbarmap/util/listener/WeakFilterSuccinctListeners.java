package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 弱引用的监听器列表：conveyEvent 时由 invoker 逐个调用监听器
 */
public class WeakFilterSuccinctListeners {

	public interface EventFilter {
		boolean onFilter(Object item);
	}

	/** 对一个监听器发出事件 */
	public interface Invoker<L extends Listener> {
		void invoke(L listener);
	}

	private WeakReferenceList<Listener> references = new WeakReferenceList<Listener>();

	public synchronized void add(Listener listener) {
		references.add(listener);
	}

	/** 对通过 filter 的监听器(SuccinctListener)发出事件 */
	public void conveyEvent(EventFilter filter) {
		ArrayList<Listener> listeners = new ArrayList<Listener>();
		synchronized (this) {
			for (WeakReference reference : references.getReferences()) {
				Listener listener = (Listener) reference.get();
				if (listener != null && filter.onFilter(listener)) {
					listeners.add(listener);
				}
			}
		}
		for (Listener listener : listeners) {
			((Listener.SuccinctListener) listener).onEvent();
		}
	}

	@SuppressWarnings("unchecked")
	public void conveyEvent(Invoker invoker) {
		ArrayList<Listener> listeners = new ArrayList<Listener>();
		synchronized (this) {
			for (WeakReference reference : references.getReferences()) {
				Listener listener = (Listener) reference.get();
				if (listener != null) {
					listeners.add(listener);
				}
			}
		}
		for (Listener listener : listeners) {
			invoker.invoke(listener);
		}
	}
}
