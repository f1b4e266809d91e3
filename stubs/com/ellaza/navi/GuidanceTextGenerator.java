// Stand-in for the navigation engine's GuidanceTextGenerator: holds its listeners; without guidance it sends no text.
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.List;

public class GuidanceTextGenerator {
	public interface GuidanceTextGeneratorChangedListener {
		void onTextChanged(GuidanceText text);

		void onDistanceChanged(int distance);
	}

	private final List<GuidanceTextGeneratorChangedListener> mListeners = new ArrayList<GuidanceTextGeneratorChangedListener>();

	public void addListener(GuidanceTextGeneratorChangedListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(GuidanceTextGeneratorChangedListener listener) {
		mListeners.remove(listener);
	}
}
