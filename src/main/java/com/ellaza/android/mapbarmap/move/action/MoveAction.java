/*
 * Action controller for the move module that defines three request codes (init, info, lucky) and
 * passes every action to the base class unchanged.
 */
package com.ellaza.android.mapbarmap.move.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class MoveAction extends ActionControlAbs {
	public static final int MOVE_INFO = 0x00010001;// 中奖查询
	public static final int MOVE_INIT = 0x00010000;
	public static final int MOVE_LUCKY = 0x00010002;

	public MoveAction(IViewHandle view, IModuleHandle module) {
		super(view, module);
	}

	@Override
	public void action(ActPara para) {

		super.action(para);
	}

}
