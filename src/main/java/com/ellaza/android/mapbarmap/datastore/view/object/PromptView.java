/*
 * Hosts the prompt body and switches what it shows. changeView looks up the child with id
 * prompt_body, so that child must be a PromptViewBody in this view's layout.
 */
package com.ellaza.android.mapbarmap.datastore.view.object;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.route.view.absobject.AbsRelativeLayout;

public class PromptView extends AbsRelativeLayout {

	public PromptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromptView(Context context) {
		super(context);
	}

	@Override
	public void init() {

	}

	@Override
	public void reflash() {
	}

	public void changeView(PromptViewBody.TYPE type) {
		PromptViewBody pvb = (PromptViewBody) findViewById(R.id.prompt_body);
		pvb.setType(type);
	}

}
