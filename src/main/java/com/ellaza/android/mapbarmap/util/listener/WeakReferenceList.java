/*
 * Keeps a list of weak references with no duplicates and drops entries whose target has been
 * collected. Each reference is registered with the queue, and purgeQueue runs before every add and
 * read to remove the references the collector has enqueued.
 */
package com.ellaza.android.mapbarmap.util.listener;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

class WeakReferenceList<V> {
    LinkedList<WeakReference> references = new LinkedList<>();
    ReferenceQueue<V> queue = new ReferenceQueue();

    boolean add(V v) {
        purgeQueue();

        if (v != null) {
            Iterator iterator = this.references.iterator();

            // Scans for the same instance by identity. Reaching the end appends the value, while a
            // match leaves the loop and returns false, as a null value does.
            do {
                if (!iterator.hasNext()) {
                    return this.references.add(new WeakReference(v, this.queue));
                }
            } while (((WeakReference) iterator.next()).get() != v);

            return false;
        } else {
            return false;
        }
    }

    void add(V v, int index) {
        purgeQueue();

        if (v != null) {
            Iterator iterator = this.references.iterator();

            do {
                if (!iterator.hasNext()) {
                    // LinkedList throws IndexOutOfBoundsException when index exceeds the size left
                    // after purging.
                    this.references.add(index, new WeakReference(v, this.queue));
                    return;
                }
            } while (((WeakReference) iterator.next()).get() != v);
        }
    }

    /**
     * Returns the live list, not a copy. Entries that are cleared but not yet enqueued still give
     * null from get(), so callers must check.
     */
    LinkedList<WeakReference> getReferences() {
        purgeQueue();
        return this.references;
    }

    /**
     * 移除已被回收对象的引用
     */
    private void purgeQueue() {
        while (true) {
            Reference r = this.queue.poll();
            if (r == null) {
                return;
            }

            this.references.remove(r);
        }
    }
}
