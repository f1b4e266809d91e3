/*
 * Delivers an enum event to every registered listener. Each listener is held only weakly, so
 * listeners that have been garbage collected drop out, and registering an equal listener again
 * keeps a single entry.
 */
package com.ellaza.android.mapbarmap.util.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;

import java.util.WeakHashMap;

/**
 * 简单的监听器
 *
 */
public class WeakSimpleListeners<E extends Enum<?>> {
	private WeakHashMap<SimpleListener<E>,Object> references=new WeakHashMap<SimpleListener<E>, Object>();
	public void add(SimpleListener<E> listener){
		references.put(listener, null);
	}
	public void conveyEvent(E event){
		for (SimpleListener<E> listener : references.keySet()) {
			listener.onEvent(event);
		}
	}
}
