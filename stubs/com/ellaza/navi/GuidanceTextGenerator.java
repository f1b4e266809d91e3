// Stand-in for the navigation engine's GuidanceTextGenerator: each generator tells its listeners the next manoeuvre's text when it changes and the distance to it, as the navigation session follows a route.
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.List;

public class GuidanceTextGenerator {
	public interface GuidanceTextGeneratorChangedListener {
		void onTextChanged(GuidanceText text);

		void onDistanceChanged(int distance);
	}

	private static final List<GuidanceTextGenerator> sGenerators = new ArrayList<GuidanceTextGenerator>();
	private static GuidanceText sText;
	private final List<GuidanceTextGeneratorChangedListener> mListeners = new ArrayList<GuidanceTextGeneratorChangedListener>();

	public GuidanceTextGenerator() {
		sGenerators.add(this);
	}

	/** The session's guidance: a changed text goes out, then the distance to the manoeuvre. */
	static void update(GuidanceText text, int distance) {
		boolean changed = sText == null || sText.turnIconId != text.turnIconId || !text.name.equals(sText.name);
		sText = text;
		for (GuidanceTextGenerator generator : new ArrayList<GuidanceTextGenerator>(sGenerators)) {
			for (GuidanceTextGeneratorChangedListener listener : new ArrayList<GuidanceTextGeneratorChangedListener>(generator.mListeners)) {
				if (changed) {
					listener.onTextChanged(text);
				}
				listener.onDistanceChanged(distance);
			}
		}
	}

	public void addListener(GuidanceTextGeneratorChangedListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(GuidanceTextGeneratorChangedListener listener) {
		mListeners.remove(listener);
	}
}
