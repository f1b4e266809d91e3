// Stand-in for the navigation engine's CityRegulation: a city's driving restrictions (none without data).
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

	/** The rules can't be fetched without the engine: the refresh fails. */
	public void refresh() {
		if (mListener != null) {
			mListener.onRegulationRefreshFailed();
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
