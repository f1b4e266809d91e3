// Stand-in for the navigation engine's CityRegulation: a city's driving restrictions; the stand-in's data set holds no rules, so a refresh succeeds with none.
package com.ellaza.navi;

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
		return 0;
	}

	public RegulationRestriction getRegulationRestrictionByIndex(int index) {
		return null;
	}

	public void release() {
	}
}
