/*
 * Abstract RelativeLayout base for module views. All three constructors store the context in
 * mContext and then call init. Because init runs inside construction, a subclass implementation
 * runs before that subclass's field initializers.
 */
package com.ellaza.android.mapbarmap.route.view.absobject;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.route.view.iobject.IModuleObject;

abstract public class AbsRelativeLayout extends MyRelativeLayout implements IModuleObject{
	
    protected Context mContext = null;
	public AbsRelativeLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public AbsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
}
