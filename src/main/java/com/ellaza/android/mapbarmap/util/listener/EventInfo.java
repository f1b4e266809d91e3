/*
 * Lets an event carrier hold and replace one value of an enum type.
 */
package com.ellaza.android.mapbarmap.util.listener;

public interface EventInfo<E extends Enum<?>> {
	public E getEvent();
	
	public void setEvent(E e);

	
}
