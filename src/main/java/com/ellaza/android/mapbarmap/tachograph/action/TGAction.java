/*
 * Action controller for the tachograph screen; it declares three action codes and hands every
 * ActPara unchanged to the ActionControlAbs handling, bound to the given view and module handles.
 */
package com.ellaza.android.mapbarmap.tachograph.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class TGAction extends ActionControlAbs {

	public static final int TG_INIT = 4096;
	public static final int TG_DISTORY = 4097;
	public static final int TG_EXIT = 4098;
	
	public TGAction( IViewHandle aViewHandle, IModuleHandle aFuncHandler ) {
		super( aViewHandle, aFuncHandler );
	}
	
	@Override
	public void action( ActPara aPara ) {
		super.action( aPara );
	}

}
