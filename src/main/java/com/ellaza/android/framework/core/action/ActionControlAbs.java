/*
 * Base controller that routes action parameters. A ViewPara goes to the view handle's
 * staticSwitch, and a FuncPara goes to the module handle as an asynchronous or a direct call,
 * chosen by its function type. init, setTag and sysEvent fan out to whichever of the two handles
 * are non-null.
 */
package com.ellaza.android.framework.core.action;

import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

import java.util.Vector;

public abstract class ActionControlAbs implements IActionControl{

	protected IViewHandle viewHandle;
	protected IModuleHandle funcHandle;
	protected ModType tag;
	
	// 等待锁对象
	protected Vector<Integer> uiWaitVector = new Vector<Integer>();
	
	/**
	 * The action codes are distinct single bits except this one, which is INIT_COMPLETED_ACTION +
	 * 1 (16777217); 1 << 31 equals Integer.MIN_VALUE, a negative int.
	 */
	public static final int INIT_COMPLETED_ACTION = 1 << 24;
	public static final int INIT_MAIN_MODULE_COMPLETED_ACTION = INIT_COMPLETED_ACTION + 1;
	public static final int SYSTEM_EXIT_ACTION = 1 << 31;
	public static final int INTERCEPTION_ACTION = 1 << 30;
	public static final int REFRESH_ACTION = 1 << 29;
	public static final int KEYBACK_ACTION = 1 << 28;
	public static final int PAUSE_ACTION = 1 << 27;
	public static final int BACK_ACTION = 1 << 25;
	public static final int HOME_ACTION = 1 << 26;
	
	protected ActionControlAbs(IViewHandle viewHandle, IModuleHandle funcHandle) {
		this.viewHandle = viewHandle;
		this.funcHandle = funcHandle;
	}
	@Override
	public void action (final ActPara para){
		// Requires a non-null viewHandle for a ViewPara and a non-null funcHandle for a FuncPara;
		// other ActPara subtypes and other function types are ignored without effect.
		if(para instanceof ViewPara) {
			viewHandle.staticSwitch((ViewPara)para);
		} else if(para instanceof FuncPara) {
			FuncPara funcPara = (FuncPara)para;
			if(funcPara.getFunctionType() == FuncPara.FuncType.asynch) {
				funcHandle.asynchFunc(funcPara);
			} else if(funcPara.getFunctionType() == FuncPara.FuncType.direct) {
				funcHandle.directFunc(funcPara);
			}
		}
	}
	
	public ModType getActionTag() {
		// Builds a new tag from the runtime subclass's class name on each call, independent of the
		// tag field set by setTag.
		return new ModType(getClass().getName());
	}
	@Override
	public boolean hasFunc() {
		return (funcHandle != null);
	}

	@Override
	public void init() {
		if(viewHandle != null) {
			viewHandle.init();
		}
		if(funcHandle != null) {
			funcHandle.init();
		}
	}
	
	@Override
	public void setTag(ModType tag) {
		this.tag = tag;
		// The same tag goes to both handles so the view side and the module side carry one
		// identity.
		if(viewHandle != null) {
			viewHandle.setTag(tag);
		}
		if(funcHandle != null) {
			funcHandle.setTag(tag);
		}
	}
	@Override
	public void sysEvent(int sysCode) {
		if(funcHandle != null) {
			funcHandle.sysEvent(sysCode);
		}
	}
}
