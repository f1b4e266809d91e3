/*
 * Draws a loading caption centered in its bounds, with a progress icon to its left that spins
 * while animated. startAnimation builds an ObjectAnimator that writes the "rotation" property
 * through setRotation. Each write invalidates the drawable, so draw rotates the icon by the
 * current angle. stopAnimation cancels and drops the animator, so the next start builds a fresh
 * one.
 */
package com.ellaza.android.drawable.expandable;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class LoadingDrawable extends SimpleDrawable {
	private static final String TAG = "SearchListLoadingDrawab";

	private Rect textBounds;
	private Rect iconBounds;
	private String text;
	private int rotation;
	private ObjectAnimator rotateAnimator;

	public LoadingDrawable() {
		textBounds = new Rect();
		iconBounds = new Rect(0, 0,
				LayoutUtils.dp2px(15.0F), LayoutUtils.dp2px(15.0F));
		text = "加载中...";
		rotation = 0;
		paint.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * ObjectAnimator finds this setter by the property name "rotation", so its name and int
	 * parameter must stay as they are.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
		invalidateSelf();
	}

	public void startAnimation() {
		// Repeated calls while an animator is running do nothing, so only one animator ever drives
		// the angle.
		if (rotateAnimator == null) {
			rotateAnimator = ObjectAnimator.ofInt(this, "rotation", 0, 360)
					.setDuration(1000L);
			rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			rotateAnimator.start();
		}
	}

	public void stopAnimation() {
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
			rotateAnimator = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setColor(LayoutUtils.getColorById(R.color.BC22));
		
		// The measured bounds are repositioned by LayoutUtils.getCenter, and their left and bottom
		// then serve as the text's x position and baseline.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		LayoutUtils.getCenter(bounds, textBounds, 0);
		canvas.drawText(text, textBounds.left, textBounds.bottom, paint);

		// iconBounds is reused on every draw, so it goes back to the origin before being placed
		// again.
		iconBounds.offsetTo(0, 0);
		LayoutUtils.getCenter(bounds, iconBounds, 2);

		// 图标在文字左侧
		iconBounds.offset(textBounds.left 
				- LayoutUtils.dp2px(4.0F) - iconBounds.width(), 0);
		
		Drawable iconDrawable = GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.icon_progress);
		iconDrawable.setBounds(iconBounds);
		canvas.save();
		// Rotating about the icon's own center spins it in place, and save/restore keeps the
		// rotation off anything drawn later on this canvas.
		canvas.rotate(rotation, iconBounds.centerX(), iconBounds.centerY());
		iconDrawable.draw(canvas);
		canvas.restore();
	}
}
