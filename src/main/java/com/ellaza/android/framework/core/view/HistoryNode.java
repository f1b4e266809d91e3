/*
 * Holds one saved view state: its view parameters, its view event handler and its UI data.
 */
package com.ellaza.android.framework.core.view;

import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;

public class HistoryNode {
	public ViewPara viewPara;
	public IViewEvent selfViewEvent;
	public Object UIData;
}
