/*
 * Action controller for the shortcut feature. It defines a SHOW action code and forwards every
 * action unchanged to the ActionControlAbs base.
 */
package com.ellaza.android.mapbarmap.shortcut.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class ShortcutAction extends ActionControlAbs {

	/**
	 * 0x01000 is 4096 in decimal.
	 */
	public static final int SHOW = 0x01000;

	public ShortcutAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		// Nothing is done before or after this call, so behaviour is entirely the base class's.
		super.action(actPara);
	}
}
