/*
 * Draws a connection animation from two drawables chosen by USB or Wi-Fi mode. The background
 * drawable is rotated about the centre of the bounds, and the foreground is drawn upright and
 * centred over it. startAnnotation animates the "rotate" property from 0 to 360 in one second and
 * repeats forever. The animator calls setRotate, which invalidates the drawable so draw repaints
 * at the new angle. stopAnnotation cancels the animation.
 */
package com.ellaza.android.viewer.transport;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 连接动画drawable
 */
public class LinkAnimationDrawable extends SimpleDrawable {

	/**
	 * Current angle in degrees; the animator writes it through setRotate.
	 */
	private int rotate;
	private ObjectAnimator rotateAnimator;
	private Drawable rotateDrawable;
	private Drawable defaultDrawable;
	private int size;
	private int offset;

	public LinkAnimationDrawable(boolean isUsb) {
		initDrawable(isUsb);
	}
	
	public void initDrawable(boolean isUsb) {
		if (isUsb) {
			rotateDrawable = GlobalUtil.getResources().getDrawable(R.drawable.icon_transport_usb_link_animation_bg);
			defaultDrawable = GlobalUtil.getResources().getDrawable(R.drawable.icon_transport_usb_link_animation);
		} else {
			defaultDrawable = GlobalUtil.getResources().getDrawable(R.drawable.icon_transport_wifi_link_animation);
			rotateDrawable = GlobalUtil.getResources().getDrawable(R.drawable.icon_transport_wifi_link_animation_bg);
		}
	}

	/**
	 * ObjectAnimator finds this setter by the property name "rotate", so the name and int
	 * parameter must stay as they are.
	 */
	public void setRotate(int rotate) {
		this.rotate = rotate;
		invalidateSelf();
	}

	public int getRotate() {
		return rotate;
	}

	public void startAnnotation() {
		// The animator is built once and reused, so repeated starts restart the same animator
		// rather than adding new ones.
		if (rotateAnimator == null) {
			rotateAnimator = ObjectAnimator.ofInt(this, "rotate", 0, 360).setDuration(1000);
			rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		}
		rotateAnimator.start();
	}

	public void stopAnnotation() {
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
	}
	
	/**
	 * Uses the foreground's minimum width as both its width and height. For example, bounds 120
	 * wide and a drawable 80 wide give an offset of (120 - 80) / 2 = 20. The same offset is also
	 * used vertically.
	 */
	private void initData(Rect originalRect) {
		size = defaultDrawable.getMinimumWidth();
		offset = (originalRect.width() - size) / 2;
    }

	@Override
	public void draw(Canvas canvas) {
		Rect originalRect = getBounds();
		// size is computed on the first draw and then cached, so a later change of bounds does not
		// recompute size or offset.
		if(size == 0)  {
			initData(originalRect);
		}
		
		// save and restore limit the rotation to the background, so the foreground is drawn
		// upright.
		canvas.save();
		canvas.rotate(rotate, originalRect.centerX(), originalRect.centerY());
		rotateDrawable.setBounds(originalRect);
		rotateDrawable.draw(canvas);
		canvas.restore();
		
		defaultDrawable.setBounds(originalRect.left + offset, originalRect.top + offset, originalRect.left + offset+ size, originalRect.top + offset + size);
		defaultDrawable.draw(canvas);

	}
}
