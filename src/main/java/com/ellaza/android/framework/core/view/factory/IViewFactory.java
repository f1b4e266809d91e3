/*
 * Builds Android views from an activity context and a ViewPara, optionally given an extra object
 * or a parent ViewGroup.
 */
package com.ellaza.android.framework.core.view.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.struct.ViewPara;

public interface IViewFactory {

	public View createView(Context activityContext, ViewPara viewPara);
	public View createView(Context activityContext, ViewPara viewPara,Object extra);
	public View createView(Context activityContext, ViewGroup parent,ViewPara viewPara);
}
