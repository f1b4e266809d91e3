/*
 * Draws a view's existing background, then a shadow strip from one shared bitmap along a chosen
 * edge. attachShadow wraps the view's current background in a ShadowDrawable, or reuses one
 * already installed, and sets the edge. draw paints the wrapped drawable over the bounds, then
 * builds a Matrix that stretches and turns the shadow bitmap to fit that edge.
 */
package com.ellaza.android.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class ShadowDrawable extends Drawable {

	/* bitmap 暂不释放，在应用程序周期使用 */
	private static Bitmap shadowBitmap = BitmapUtil.decodeResourceWithHP(
			GlobalUtil.getResources(), R.drawable.bg_shadow);

	/**
	 * Edge values for setDirection. DIRECTION_NONE draws only the wrapped drawable, and a value
	 * outside 0..4 draws the bitmap with no transform.
	 */
	public static final int DIRECTION_NONE = 0;
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_TOP = 2;
	public static final int DIRECTION_RIGHT = 3;
	public static final int DIRECTION_BOTTOM = 4;

	private Drawable wrappedDrawable = null;
	private int direction = DIRECTION_NONE;

	/**
	 * Calling this again on the same view only changes the edge and does not wrap twice, because
	 * an installed ShadowDrawable is reused. A null background is allowed, in which case only the
	 * shadow is drawn.
	 */
	public static void attachShadow(View view, int direction) {
		ShadowDrawable drawable = null;

		Drawable oldDrawable = view.getBackground();
		if (oldDrawable == null || !(oldDrawable instanceof ShadowDrawable)) {
			drawable = new ShadowDrawable();
			drawable.setWrappedDrawable(oldDrawable);
			view.setBackgroundDrawable(drawable);
		} else {
			drawable = (ShadowDrawable) oldDrawable;
		}
		drawable.setDirection(direction);
	}

	public void setWrappedDrawable(Drawable wrappedDrawable) {
		this.wrappedDrawable = wrappedDrawable;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();

		// The wrapped drawable is drawn first so the shadow lies on top of it.
		if (wrappedDrawable != null) {
			wrappedDrawable.setBounds(getBounds());
			wrappedDrawable.draw(canvas);
		}

		Matrix matrix = new Matrix();
		switch (direction) {
		case DIRECTION_NONE:
			return;

		case DIRECTION_LEFT:
			// Stretch factors are whole numbers, the edge length over the bitmap width rounded up;
			// a 250 px edge with a 100 px wide bitmap gives ceil(2.5)=3, so the strip covers the
			// whole edge.
			matrix.preScale(1, (float) Math.ceil(rect.height()
					/ (double) shadowBitmap.getWidth()));
			matrix.preRotate(90);
			break;

		case DIRECTION_TOP:
			matrix.preScale((float) Math.ceil(rect.width()
					/ (double) shadowBitmap.getWidth()), 1);
			matrix.preRotate(180, shadowBitmap.getWidth() / 2.0f, rect.top
					- shadowBitmap.getHeight() / 2.0f);
			matrix.preTranslate(0, rect.top - shadowBitmap.getHeight());
			break;

		case DIRECTION_RIGHT:
			matrix.preScale(1, (float) Math.ceil(rect.height()
					/ (double) shadowBitmap.getWidth()));
			matrix.preTranslate(rect.width() + shadowBitmap.getHeight(), 0);
			matrix.preRotate(180, rect.left - shadowBitmap.getHeight() / 2.0f,
					shadowBitmap.getWidth() / 2.0f);
			matrix.preRotate(90, rect.left, rect.top);
			break;

		case DIRECTION_BOTTOM:
			matrix.preScale((float) Math.ceil(rect.width()
					/ (double) shadowBitmap.getWidth()), 1);
			matrix.preTranslate(0, rect.height());
			break;

		default:
			break;
		}

		canvas.save();
		canvas.drawBitmap(shadowBitmap, matrix, null);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		// do nothing
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// do nothing
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
