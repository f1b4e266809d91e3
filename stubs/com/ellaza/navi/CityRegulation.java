// Stand-in for the navigation engine's CityRegulation: a city's driving rules, answered from the stand-in's data set (OfflineData); its handle is the city's admin code, and a refresh succeeds at once.
package com.ellaza.navi;

import com.ellaza.mapdal.OfflineData;

public class CityRegulation {
	public interface Listener {
		void onRegulationRefreshed();

		void onRegulationRefreshFailed();
	}

	private final long mHandle;
	private Listener mListener;

	public CityRegulation(long handle) {
		mHandle = handle;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void refresh() {
		if (mListener != null) {
			mListener.onRegulationRefreshed();
		}
	}

	public int getRegulationNum() {
		return OfflineData.rules((int) mHandle).size();
	}

	public RegulationRestriction getRegulationRestrictionByIndex(int index) {
		OfflineData.Rule rule = OfflineData.rules((int) mHandle).get(index);
		RegulationRestriction regulation = new RegulationRestriction();
		regulation.type = rule.type;
		regulation.description = rule.description;
		RegulationShape area = new RegulationShape();
		area.mType = 1;
		area.mPoints = rule.area;
		regulation.regulationShapes = new RegulationShape[] { area };
		return regulation;
	}

	public void release() {
	}
}
