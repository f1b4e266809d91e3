/*
 * Contract for a Runnable view handler covering tag assignment, init, showing dialogs and
 * switching views from a ViewPara.
 */
package com.ellaza.android.framework.core.view;

import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

public interface IViewHandle extends Runnable {
	public void setTag(ModType tag);

	public void popDialog(ViewPara viewPara);

	public void init();

	public void staticSwitch(ViewPara po);

}
