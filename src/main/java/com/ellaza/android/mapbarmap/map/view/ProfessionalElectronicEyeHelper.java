/*
 * Provides one shared ElectronicEyeHelper whose filter accepts a broad list of type codes within a
 * maximum distance of 600. After each update it notifies the registered listeners through
 * onAfterUpdate. The holder builds the filter and the instance on the first getInstance call. Its
 * static block configures the filter after the constructor has received it, which works because
 * the block changes that same object.
 */
package com.ellaza.android.mapbarmap.map.view;

import com.ellaza.android.framework.navi.ElectronicEyeFilter;
import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

public class ProfessionalElectronicEyeHelper extends ElectronicEyeHelper {
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	private ProfessionalElectronicEyeHelper() {
		super(ProfessionalElectronicEyeHelper.Holder.FILTER); 
	}
	public static ProfessionalElectronicEyeHelper getInstance() {
        return ProfessionalElectronicEyeHelper.Holder.INSTANCE;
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
        /**
         * FILTER must stay declared above INSTANCE, because the constructor reads it during class
         * initialization and would otherwise get null. This list contains every code of
         * UsuallyElectronicEyeHelper.
         */
        private static final ProfessionalElectronicEyeHelper INSTANCE = new ProfessionalElectronicEyeHelper();
        static {
        	// 需要提示的电子眼类型
        	FILTER.setNeedfulTypes(
        			6, 8, 12, 
        			135, 113, 112, 
        			138, 139, 136, 145, 116, 142, 121, 120, 114, 115, 126, 118, 119, 146, 123, 141, 110, 133, 
        			134, 130, 129, 131, 103, 147, 125, 107, 109, 108, 101, 102, 117, 105, 106, 140, 144, 143, 
        			111, 124, 127, 122, 104, 2, 53, 52, 51, 132, 128, 1);
        	FILTER.setMaxDistance(600);
		}
    }
}
