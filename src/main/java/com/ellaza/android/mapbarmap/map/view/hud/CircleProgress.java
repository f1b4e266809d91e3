/*
 * Draws a circular HUD frame: two thin rings and one thick ring sized from the minimum dimensions
 * of the hud_compass drawable. The view measures itself as that drawable plus 10 pixels each way,
 * so the rings fit inside the space it asks for.
 */
package com.ellaza.android.mapbarmap.map.view.hud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

public class CircleProgress extends MyLinearLayout {
	private Paint mPaint;
	private Paint progressPaint;
	private RectF mOval,mOval2,mOval3;
	
	private Drawable mBackgroundPicture;
	
	private float strokeWidth = 1.0F;
	
	private ImageView imageView;
	
	public CircleProgress(Context context) {
		super(context);
		init(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(context.getResources().getColor(R.color.hud_color));
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(context.getResources().getColor(R.color.hud_color));
		progressPaint.setStrokeWidth(8);
		
		
		Drawable dr = getContext().getResources().getDrawable(R.drawable.hud_compass);
		// Drawable sizes are used here only to place the rings. For a 100 by 100 drawable, mOval
		// spans 8 to 102, mOval2 spans 1 to 109 and mOval3 spans 4 to 105.
		mOval = new RectF(
				8, 8, dr.getMinimumWidth() + 2, dr.getMinimumHeight() + 2);
		
		mOval2 = new RectF(
				1, 1, dr.getMinimumWidth() + 9, dr.getMinimumHeight() + 9);
		
		mOval3 = new RectF(
				4, 4, dr.getMinimumWidth() + 5, dr.getMinimumHeight() + 5);
		
		imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(mOval, 0, 360, true, mPaint);
		canvas.drawArc(mOval2, 0, 360, true, mPaint);
		// The thick ring is stroked with a width of 8, centred on mOval3. With a 100 pixel
		// drawable it covers 0 to 109, inside the 110 pixel size requested in onMeasure.
		canvas.drawArc(mOval3, 0, 360, false, progressPaint);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		mBackgroundPicture = getContext().getResources().getDrawable(
				R.drawable.hud_compass);

		if (mBackgroundPicture != null) {
			// The size passed in by the parent is replaced by the drawable size plus 10.
			// resolveSize still clips or overrides this when the parent's measure spec is AT_MOST
			// or EXACTLY.
			widthSize = mBackgroundPicture.getMinimumWidth() + 10;
			heightSize = mBackgroundPicture.getMinimumHeight() + 10;
		}
		setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec),
				resolveSize(heightSize, heightMeasureSpec));
	}

}
