/*
 * Image button that draws its drawable turned by the last angle given to onRotateChanged.
 * onSizeChanged caches half the view size. onDraw moves the canvas to that centre, bounds the
 * drawable around the origin and rotates it. When the angle is exactly zero it falls back to the
 * normal button drawing.
 */
package com.ellaza.android.mapbarmap.reality.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RotateImageButton extends ImageButton implements RotateListener {

	public RotateImageButton(Context context) {
		this(context, null, android.R.attr.imageButtonStyle);
	}

	public RotateImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RotateImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Ensures onDraw is called for this view, since the rotated drawing is done there.
		setWillNotDraw(false);
	}
	
	protected Drawable boundCenterMiddle(Drawable drawable) {
		final int dWidth = drawable.getIntrinsicWidth();
		final int halfOfWidth = dWidth / 2;
		final int dHeight = drawable.getIntrinsicHeight();
		final int halfOfHeight = dHeight / 2;
		// The drawable is centred on the origin, so the rotation turns it about its middle. For
		// example, a 31x20 drawable gets bounds (-15,-10,16,10).
		drawable.setBounds( -halfOfWidth, -halfOfHeight, dWidth - halfOfWidth, dHeight - halfOfHeight);
		return drawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDegree != 0) {
			canvas.save();
			final int dHalfWidth = mHalfWidth;
			final int dHalfHeight = mHalfHeight;

			canvas.translate(dHalfWidth, dHalfHeight);
			Drawable drawable = boundCenterMiddle(getDrawable());
			// Adds 90 degrees to the stored angle.
			canvas.rotate(mDegree + 90);
			drawable.draw(canvas);

			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public void onRotateChanged(float degree) {
		// Only a changed angle causes a redraw.
		if(mDegree != degree){
			mDegree = degree;
			invalidate();
		}
	}
	
	private float mDegree;
	
	/**
	 * 半宽
	 */
	private int mHalfWidth;
	/**
	 * 半高
	 */
	private int mHalfHeight;


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHalfWidth = w / 2;
		mHalfHeight = h / 2;
	}
}
