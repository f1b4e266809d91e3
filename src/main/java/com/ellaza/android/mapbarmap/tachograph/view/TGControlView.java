/*
 * Container that inflates the ahd_tachograph_control layout and adds it as its only child; every
 * constructor does this, so the content exists as soon as the view is built.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;

public class TGControlView extends MyRelativeLayout {

	public TGControlView( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
		
		initView( context );
	}

	public TGControlView( Context context, AttributeSet attrs ) {
		super(context, attrs);
		
		initView( context );
	}

	public TGControlView( Context context ) {
		super(context);

		initView( context );
	}
	
	private void initView( Context context ) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE ); // 通过上下文获得一些Service
		// The layout is inflated with no parent, so its root's own layout_ attributes are dropped
		// and addView gives it default parameters instead.
		View layout = layoutInflater.inflate(
				R.layout.ahd_tachograph_control, null );
		addView( layout );
	}

}
