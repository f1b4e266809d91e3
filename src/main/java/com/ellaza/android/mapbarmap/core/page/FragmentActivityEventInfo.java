/*
 * Event info type parameterised by the activity lifecycle event enum.
 */
package com.ellaza.android.mapbarmap.core.page;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class FragmentActivityEventInfo extends BaseEventInfo<FragmentActivityEventType> {
}
