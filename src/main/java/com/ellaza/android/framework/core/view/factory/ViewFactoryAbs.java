/*
 * Base for view factories that defines view type flags for opening activities; initViewFactory is
 * an empty static hook.
 */
package com.ellaza.android.framework.core.view.factory;

import android.content.Context;

public abstract class ViewFactoryAbs implements IViewFactory {
	
	public final static int NEW_ACTIVITY_VIEW_TYPE = 0x10000000;

	public final static int NEW_ACTIVITY_FOR_RESULT_VIEW_TYPE = 0x20000000;

	public final static int NEW_ACTIVITY_IF_NEED_VIEW_TYPE = 0x40000000;

	/**
	 * This value equals NEW_ACTIVITY_VIEW_TYPE | NEW_ACTIVITY_FOR_RESULT_VIEW_TYPE, so a bit test
	 * for either of those flags also matches it.
	 */
	public final static int NEW_ACTIVITY_FROM_CHILE_VIEW_TYPE = 0x30000000;
	
	public static void initViewFactory(Context context){
	}
}
