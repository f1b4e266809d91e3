/*
 * Relative layout that shows its children a quarter turn round. onMeasure swaps the width and
 * height specs and the resulting dimensions. It then builds invMat as a -90 degree rotation
 * shifted down by the measured height. dispatchDraw applies invMat, and onLayout swaps the bounds.
 * Touch and trackball coordinates are remapped into the children's frame, and child dirty
 * rectangles are passed through invMat so repaints land on the turned area.
 */
package com.ellaza.android.mapbarmap.reality.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class RotateRelativeLayout extends RelativeLayout {

	Matrix invMat = new Matrix();
	RectF newDirtyF = new RectF();

	public RotateRelativeLayout(Context context) {
		super(context);
	}

	public RotateRelativeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(invMat);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Maps a touch at (x, y) to (height - y, x). With a height of 480, a touch at (100, 30)
		// reaches the children at (450, 100).
		event.setLocation((int) (getMeasuredHeight() - y), (int) x);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		event.setLocation(-event.getY(), event.getX());
		return super.dispatchTrackballEvent(event);
	}


	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		dirty.offset(location[0], location[1]);
        newDirtyF.set(dirty);
        invMat.mapRect(newDirtyF);
        newDirtyF.roundOut(dirty);
        invalidate(dirty);
		return null;    //直接in，不需要往上传
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, t, l, b, r);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		invMat.setRotate(-90);
        float translateY = getMeasuredHeight();
        invMat.postTranslate(0, translateY);
	}

}
