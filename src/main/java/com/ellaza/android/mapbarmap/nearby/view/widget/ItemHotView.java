/*
 * Wraps one hot-search cell built on ViewWidgetAbs. The onCreateView override inflates
 * item_nearby_hot_layout, and the onFindView override binds its image and text children.
 * HotAdapter calls the two setters, which use those bound children, so they work only once
 * onFindView has run.
 */
package com.ellaza.android.mapbarmap.nearby.view.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;

public class ItemHotView extends ViewWidgetAbs {

	private ImageView mImageView;
	private TextView mNameView;
	
	public ItemHotView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.item_nearby_hot_layout);
	}

	@Override
	protected void onFindView() {
		mImageView = (ImageView) findViewById(R.id.item_nearby_hot_layout_image_id);
		mNameView = (TextView) findViewById(R.id.item_nearby_hot_layout_name_id);
	}

	public void setImageResId(int resId) {
		mImageView.setImageResource(resId);
	}
	
	public void setName(String name) {
		mNameView.setText(name);
	}

}
