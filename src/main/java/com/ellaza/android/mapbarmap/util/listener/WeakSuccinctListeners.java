/*
 * Calls every registered no-argument listener when conveyEvent runs. Listeners are weak keys, so
 * those no longer referenced elsewhere stop being called, and a repeated registration is stored
 * once.
 */
package com.ellaza.android.mapbarmap.util.listener;

import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;

import java.util.WeakHashMap;

/**
 * 简洁的监听器
 *
 */
public class WeakSuccinctListeners {

	private WeakHashMap<SuccinctListener,Object> references=new WeakHashMap<SuccinctListener, Object>();
	public void add(SuccinctListener listener){
		references.put(listener, null);
	}
	public void conveyEvent(){
		for (SuccinctListener listener : references.keySet()) {
			listener.onEvent();
		}
	}
}
