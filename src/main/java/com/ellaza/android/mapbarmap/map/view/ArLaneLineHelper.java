/*
 * Single LaneLineHelper built around a shared LaneLineFilter. After each update, onAfterUpdate
 * forwards the change to every listener registered through add, such as ArLaneLine views.
 */
package com.ellaza.android.mapbarmap.map.view;

import com.ellaza.android.framework.navi.LaneLineFilter;
import com.ellaza.android.framework.navi.LaneLineHelper;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

public class ArLaneLineHelper extends LaneLineHelper {
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	public void add(Listener.SuccinctListener l) {
		listeners.add(l);
	}

	private ArLaneLineHelper() {
		super(Holder.FILTER);
	}

	public static ArLaneLineHelper getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * FILTER is declared before INSTANCE, so it is already initialized when the constructor passes
	 * it to super; reversing the two would pass null.
	 */
	private static class Holder {
		private static final LaneLineFilter FILTER = new LaneLineFilter();
		private static final ArLaneLineHelper INSTANCE = new ArLaneLineHelper();
	}

	@Override
	protected void onAfterUpdate() {
		listeners.conveyEvent();
	}
}
