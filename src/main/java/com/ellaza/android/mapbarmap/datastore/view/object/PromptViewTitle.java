/*
 * Builds the prompt's title bar from the shared route_title layout and sets its text to
 * prompt_title.
 */
package com.ellaza.android.mapbarmap.datastore.view.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.route.view.absobject.AbsLinearLayout;

public class PromptViewTitle extends AbsLinearLayout {

	public PromptViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromptViewTitle(Context context) {
		super(context);
	}

	public void init() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = li.inflate(R.layout.route_title, null);
		((TextView) view.findViewById(R.id.text_title))
				.setText(R.string.prompt_title);
		// The left button of route_title is hidden and takes no space.
		view.findViewById(R.id.route_btn_left).setVisibility(View.GONE);
		addView(view);
	}

	public void reflash() {
	}
}
