/*
 * An ImageView for an eye toggle, with two states that each have a portrait and a landscape icon.
 * All four drawables are loaded once in every constructor, and updateEyeState picks one from the
 * given flag and the orientation at the time of the call.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.OrientationUtil;

public class EyeImageView extends ImageView {
	
	private Drawable openDrawableDefault;
	private Drawable openDrawableLandscape;
	private Drawable closeDrawable;
	private Drawable closeDrawableLandscape;

	public EyeImageView(Context context) {
		super(context);
		loadDrawables();
	}
	
	public EyeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables();
	}
	
	public EyeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDrawables();
	}
	
	private void loadDrawables() {
		openDrawableDefault = getContext().getResources().getDrawable(R.drawable.user_eye_image_gone);
		
		openDrawableLandscape = getContext().getResources().getDrawable(R.drawable.user_eye_landspace_image_gone);
	
		closeDrawable = getContext().getResources().getDrawable(R.drawable.user_eye_image_visible);
		
		closeDrawableLandscape = getContext().getResources().getDrawable(R.drawable.user_eye_landspace_image_visible);
		
	}
	
	/**
	 * true shows the "visible" resources, held in the close fields, and false the "gone"
	 * resources, held in the open fields. Orientation is read on each call, so calling again after
	 * a rotation swaps in the matching variant.
	 */
	public void updateEyeState(final boolean currentStatus) {
		// The message is built only when verbose logging is enabled for this tag.
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , updateUI = updateUI执行！, currentStatus = " + currentStatus);
		}
		boolean landscape = OrientationUtil.isLandscape();
		setImageDrawable(currentStatus ? (landscape ? closeDrawableLandscape : closeDrawable) : (landscape ? openDrawableLandscape : openDrawableDefault));
	}
	

}
