/*
 * Provides a list item widget that shows an icon and a name, built from item_search_normal_layout.
 * The constructor runs initView, and the base class's onCreateView and onFindView hooks then
 * inflate the layout and look up the two child views.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;

public class ItemSearchView extends ViewWidgetAbs {
	private ImageView mImageView;
	private TextView mNameView;

	public ItemSearchView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onFindView() {
		mImageView = (ImageView)findViewById(R.id.item_nearby_hot_layout_image_id);
		mNameView = (TextView)findViewById(R.id.item_nearby_hot_layout_name_id);
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.item_search_normal_layout);
	}

	/**
	 * Both setters dereference fields that are only assigned in onFindView. Calling them before
	 * that hook has run would throw a NullPointerException.
	 */
	public void setImageResId(int resId){
		mImageView.setImageResource(resId);
	}

	public void setName(String name){
		mNameView.setText(name);
	}
}
