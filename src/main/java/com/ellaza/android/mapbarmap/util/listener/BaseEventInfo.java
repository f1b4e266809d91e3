package com.ellaza.android.mapbarmap.util.listener;

/**
 * 携带一个枚举事件的事件信息
 */
public class BaseEventInfo<E extends Enum<?>> implements EventInfo<E> {
	private E event;

	@Override
	public E getEvent() {
		return event;
	}

	@Override
	public void setEvent(E e) {
		this.event = e;
	}
}
