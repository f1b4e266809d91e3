/*
 * Broadcasts events to listeners that are held only through weak references, so a listener with no
 * other strong reference can be collected and stop receiving events. Listeners added during
 * dispatch are parked in a strong cache and get that same event once dispatch ends.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class WeakGenericListeners<E extends BaseEventInfo> {
    private LinkedList<Listener.GenericListener> cache = new LinkedList<>();
    private WeakReferenceList<Listener.GenericListener> references = new WeakReferenceList<>();
    /**
     * True only while conveyEvent walks the weak list, so registrations made from inside onEvent
     * never change the list being iterated.
     */
    private boolean iterable;

    public synchronized void add(Listener.GenericListener<E> listener) {
        if (iterable) {
            cache.add(listener);
        } else {
            references.add(listener);
        }
    }

    public synchronized void add(Listener.GenericListener<E> listener, int index) {
        if (iterable) {
            cache.add(Math.min(index, cache.size()), listener);
        } else {
            references.add(listener, index);
        }
    }

    public synchronized void conveyEvent(E e) {
        iterable = true;

        for (WeakReference reference : references.getReferences()) {
            Listener.GenericListener listener = (Listener.GenericListener) reference.get();
            if (listener != null) {
                listener.onEvent(e);
            }
        }

        iterable = false;

        // 分发期间新加入的监听器，在分发结束后补发事件并正式注册
        for (Listener.GenericListener listener : cache) {
            listener.onEvent(e);
            // Here iterable is false, so the listener goes into the weak list, appended at the end
            // whatever index it was cached with.
            add(listener);
        }

        cache.clear();
    }

}
