package com.ellaza.android.mapbarmap.util.reducer;

/** 频率缩减器的回调：高频调用被缩减后，以低频率通知一次。 */
public interface FrequencyReducerListener {

	/** 低频率操作 */
	void onLowFrequency();
}
