/*
 * Groups three callback shapes: one takes an enum event, one takes an event-info object, and one
 * takes no argument.
 */
package com.ellaza.android.mapbarmap.util.listener;

public interface Listener {

	public interface SimpleListener<E extends Enum<?>> extends Listener {
		void onEvent(E e);
	}

	public interface GenericListener<E extends BaseEventInfo> extends Listener {
		void onEvent(E eventInfo);
	}
	public interface SuccinctListener extends Listener {
		void onEvent();
	}
}
