/*
 * Holds listeners as weak keys of a WeakHashMap, so a listener stays registered only while
 * something else still references it. Each event is wrapped in an EventInfoBase and dispatched to
 * every remaining listener according to the Listener subinterface it implements. Dispatch order is
 * not defined.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.util.Iterator;
import java.util.WeakHashMap;

public class WeakListeners<L extends Listener, E extends Enum<?>> implements Iterable<L> {
	private WeakHashMap<L, Object> references = new WeakHashMap<L, Object>();

	public void add(L li) {
		// The value is unused; adding an equal listener again keeps a single entry.
		references.put( li, null );
	}

	/**
	 * 传达事件
	 */
	public void conveyEvent() {
		conveyEvent( new EventInfoBase() );
	}

	
	public void conveyEvent(EventInfoBase info) {
		for ( L l : references.keySet() ) {
			invokingListener( l, info );
		}
	}
	/**
	 * 传达事件
	 */
	public void conveyEvent(E event) {
		EventInfoBase info = new EventInfoBase();
		info.setEvent( event );
		conveyEvent( info );
	}
	
	/**
	 * 具体调用入口
	 * 
	 * @param listener
	 *            监听器
	 * @param info
	 *            事件传递者
	 */
	protected void invokingListener(L listener, EventInfoBase info) {
		// SuccinctListener is checked first, so a listener implementing several subinterfaces gets
		// only the no-argument call; a listener implementing none throws.
		if ( listener instanceof Listener.SuccinctListener ) {
			((Listener.SuccinctListener) listener).onEvent();
		}
		else if ( listener instanceof Listener.SimpleListener ) {
			((Listener.SimpleListener) listener).onEvent( info.getEvent() );
		}
		else if ( listener instanceof Listener.GenericListener ) {
			((Listener.GenericListener) listener).onEvent( info );
		}
		else {
			throw new RuntimeException( "Illegal Listener" );
		}
	}

	@Override
	public Iterator<L> iterator() {
		// Walks the live key set, so entries can disappear as listeners are garbage-collected.
		return references.keySet().iterator();
	}

}
