/*
 * Builds the share screen's view. Each overload forwards to the four-argument createView with the
 * missing arguments passed as null. That method creates a ShareView only for action type 1024 and
 * returns null for any other type.
 */
package com.ellaza.android.mapbarmap.share.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.share.view.widget.ShareView;

/**
 * 分享视图工厂
 */
public class ShareViewFactory extends ViewFactoryAbs {
	@Override
	public View createView(Context context, ViewPara viewPara) {
		return createView(context, null, viewPara, null);
	}

	@Override
	public View createView(Context contex, ViewGroup parent, ViewPara viewPara) {
		return createView(contex, parent, viewPara, null);
	}

	@Override
	public View createView(Context contex, ViewPara viewPara, Object parent) {
		return createView(contex, null, viewPara, parent);
	}

	public View createView(Context context, ViewGroup parent, ViewPara viewPara,
			Object object) {
		View view = null;
		// parent and object are ignored; only viewPara's action type decides what is built.
		int actionType = viewPara.getActionType();
		switch (actionType) {
		case 1024:
			view = new ShareView(context);
			break;
		default:
			break;
		}
		return view;
	}

}
