/*
 * Provides one shared ElectronicEyeHelper with a short list of accepted type codes within a
 * maximum distance of 600. After each update it notifies the registered listeners through
 * onAfterUpdate. The holder declares the filter before the instance, so the constructor receives a
 * non-null filter, which the static block then configures.
 */
package com.ellaza.android.mapbarmap.map.view;

import com.ellaza.android.framework.navi.ElectronicEyeFilter;
import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

public class UsuallyElectronicEyeHelper extends ElectronicEyeHelper {
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	private UsuallyElectronicEyeHelper() {
		super(UsuallyElectronicEyeHelper.Holder.FILTER); 
	}
	public static UsuallyElectronicEyeHelper getInstance() {
        return UsuallyElectronicEyeHelper.Holder.INSTANCE;
    }
	public void add(Listener.SuccinctListener l) {
		listeners.add(l);
	}
	@Override
	protected void onAfterUpdate() {
		listeners.conveyEvent();
	}
	private static class Holder {
        private static final ElectronicEyeFilter FILTER = new ElectronicEyeFilter();
        private static final UsuallyElectronicEyeHelper INSTANCE = new UsuallyElectronicEyeHelper();
        static {
        	// 需要提示的电子眼类型
        	FILTER.setNeedfulTypes(
        			2, 53, 52, 51,
        			132, 128, 1,
        			6, 8,
        			12);
        	FILTER.setMaxDistance(600);
		}
    }
}
