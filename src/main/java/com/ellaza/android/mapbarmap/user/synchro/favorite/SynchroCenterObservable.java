/*
 * Broadcasts overall sync progress and completion to registered SynchroCenterObserver objects,
 * holding the observer list lock for the whole loop.
 */
package com.ellaza.android.mapbarmap.user.synchro.favorite;

import android.database.Observable;

import java.util.List;

/**
 * 同步中心观察者的集合
 */
public class SynchroCenterObservable extends Observable<SynchroCenterObserver> {

	public void complete(List<SynchroTaskAbs> synchroTaskList) {
		synchronized (mObservers) {
			// Walking backwards keeps the loop valid if an observer unregisters itself during its
			// callback, and calls observers in reverse registration order.
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).complete(synchroTaskList);
			}
		}
	}

	public void progress(double d) {
		synchronized (mObservers) {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).progress(d);
			}
		}
	}
}
