/*
 * A Runnable posted to the activity's handler that puts a decoded or placeholder image into the
 * task's image view.
 */
package com.ellaza.android.dynamic;

import android.graphics.drawable.BitmapDrawable;

// To obtain information, see details in the class ImageTask of MDynamicNaviActivity
final class MDynamicNaviActivity$ImageTask$1$1 implements Runnable
{
    private MDynamicNaviActivity$ImageTask$1 owner;
	private final BitmapDrawable drawable;

	MDynamicNaviActivity$ImageTask$1$1( MDynamicNaviActivity$ImageTask$1 owner, BitmapDrawable drawable )
	{
	    this.owner = owner;
	    this.drawable = drawable;
	}

	/**
	 * <p>默认为图片设置图片操作</p>
	 */
	@Override
	public final void run()
	{
		// A recycled bitmap cannot be drawn, so a drawable whose bitmap is already recycled is
		// skipped rather than shown.
		if( drawable != null && !drawable.getBitmap().isRecycled() )
		{
			owner.task.imageView.setImageDrawable( drawable );
			owner.task.imageView.refreshDrawableState();
		}
	}
}
