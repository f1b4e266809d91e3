/*
 * Supplies the prompt view for the data check screen. Only the two-argument createView builds a
 * view: it inflates R.layout.prompt_view with no parent and casts the root to PromptView. The
 * other two overloads return null.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.view.object.PromptView;

public class DataCheckViewFactory extends ViewFactoryAbs {

	@Override
	public PromptView createView(Context context, ViewPara viewPara) {
		// The root element of the layout must be a PromptView, or this cast throws.
		return (PromptView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.prompt_view, null);
	}

	@Override
	public View createView(Context context, ViewGroup parent,
			ViewPara viewPara) {
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		return null;
	}
}
