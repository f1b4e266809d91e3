/*
 * Abstract LinearLayout base for module views. Each constructor stores the context in mContext
 * before calling the IModuleObject init, so subclass init code can use it.
 */
package com.ellaza.android.mapbarmap.route.view.absobject;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.route.view.iobject.IModuleObject;

abstract public class AbsLinearLayout extends MyLinearLayout implements IModuleObject{
	protected Context mContext = null;
	
	public AbsLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

}
