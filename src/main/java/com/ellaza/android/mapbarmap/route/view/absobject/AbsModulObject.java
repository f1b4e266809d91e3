/*
 * Package-private View base that gives IModuleObject empty reflash and init methods. mThread, once
 * started, calls reflash on a background thread, so any override of reflash runs off the UI
 * thread.
 */
package com.ellaza.android.mapbarmap.route.view.absobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.route.view.iobject.IModuleObject;

abstract class AbsModulObject extends View implements IModuleObject{
	
	public AbsModulObject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbsModulObject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsModulObject(Context context) {
		super(context);
	}

	@Override
	public void reflash() {
	}

	@Override
	public void init() {
	}
	
	Thread mThread = new Thread(){
		public void run(){
			reflash();
		}
	};
	
	
}
