/*
 * Draws a circular progress ring inside a custom background drawable. The constructor reads
 * colours and sizes from attributes and wraps the initial bitmap in CustomDrawable as the view's
 * background. CustomDrawable.draw paints that bitmap, then an arc for progress, then either the
 * speed-limit text or a centre picture. setSpeedLimit and setBackgroundResource switch between the
 * two centre contents: each clears the other's state and asks for a redraw. The ring bitmap itself
 * is fixed at construction.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.view.ElectronicEyeProgressBarActivator;
import com.ellaza.android.mapbarmap.util.Utility;

public class ElectronicEyeProgressBar extends View {

	private Paint TEXT_PAINT = null;
	private Paint ROUND_PAINT = null;

	private RectF roundRect = new RectF();
	
	private float roundWidth;
	private float roundStart,roundEnd;
	private float textSize;
    private int textColor;
    private int roundColor;
    private int roundProgressColor;
    private float midpicstart, midpicend;
    private int type = 0;

	private String speedLimit = "";
	private float progress = 0;

	private int bgResId = R.drawable.ui8_wg_bg_electronic_eye_circle;
	private CustomDrawable customdrawable;
	private RectF picRect = new RectF();

	public ElectronicEyeProgressBar(Context context) {
		super(context);
	}

	public ElectronicEyeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attribute indices 0 to 9 are, in order: ring colour, progress colour, ring width, ring
		// start inset, ring end inset, text colour, text size, picture start inset, picture end
		// inset, and type. Text defaults to 18dp and the stroke to 4dp.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ElectronicEyeProgressBar);
		
		roundColor=mTypedArray.getColor(0, Color.GRAY);
		roundProgressColor=mTypedArray.getColor(1, context.getResources().getColor(R.color.ui8_wg_eye_circle));
		textColor=mTypedArray.getColor(5, Color.BLACK);
		textSize=mTypedArray.getDimension(6, Utility.dipTopx(getContext(), 18));
		roundWidth=mTypedArray.getDimension(2,Utility.dipTopx(getContext(), 4));
		roundStart=mTypedArray.getDimension(3, 0);
		roundEnd=mTypedArray.getDimension(4, 0);
		midpicstart=mTypedArray.getDimension(7, 0);
		midpicend=mTypedArray.getDimension(8, 0);
		type=mTypedArray.getInt(9, 0);
		mTypedArray.recycle();
		
		customdrawable = new CustomDrawable(BitmapFactory.decodeResource(
				getResources(), bgResId));
		// The drawable that draws the ring and centre content is installed once here as the
		// background.
		super.setBackgroundDrawable(customdrawable);

		init();
	}

	public ElectronicEyeProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		ElectronicEyeProgressBarActivator.activate(this, type);
		
		// Paints are created once and carry the colour and size values read in the constructor.
		if (TEXT_PAINT == null) {
			TEXT_PAINT = new Paint();
			TEXT_PAINT.setAntiAlias(true);
			TEXT_PAINT.setStyle(Paint.Style.FILL);
			TEXT_PAINT.setColor(textColor);
			TEXT_PAINT.setTextSize(textSize);
			TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
			TEXT_PAINT.setTypeface(Typeface.DEFAULT_BOLD);
		}

		if (ROUND_PAINT == null) {
			ROUND_PAINT = new Paint();
			ROUND_PAINT.setAntiAlias(true);
			ROUND_PAINT.setStyle(Paint.Style.STROKE);
			ROUND_PAINT.setStrokeWidth(roundWidth);
			ROUND_PAINT.setColor(roundProgressColor);
		}
	}

	/**
	 * 设置提示速度
	 */
	public void setSpeedLimit(String speed) {
		// Null or an unchanged value is ignored. A new value sets bgResId to 0 so the draw step
		// shows text instead of a picture.
		if (speed != null && !speedLimit.equals(speed)) {
			this.speedLimit = speed;
			this.bgResId = 0;
			postInvalidate();
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Unlike the platform method, this does not replace the background. It only picks the
		// centre picture and clears the speed text, so the ring drawable stays installed.
		if (bgResId != resid) {
			this.speedLimit = "";
			bgResId = resid;
			postInvalidate();
		}
	}

	/**
	 * 设置进度
	 */
	public synchronized void setProgress(float progress) {
		// Progress is a fraction clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
		if (progress > 1) {
			progress = 1;
		} else if (progress < 0) {
			progress = 0;
		}
		this.progress = progress;
		postInvalidate();
	}

	private class CustomDrawable extends BitmapDrawable {
		public CustomDrawable(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void draw(Canvas canvas) {
			int save = canvas.save();
			super.draw(canvas);
			canvas.restoreToCount(save);

			Rect bounds = getBounds();
			// The ring rectangle is inset by roundStart at the left and top, and by roundEnd at
			// the right and bottom.
			roundRect.set(bounds.left + roundStart, bounds.top + roundStart,
					bounds.right - roundEnd, bounds.bottom - roundEnd);
			// Angle 270 is twelve o'clock in Canvas terms, and the sweep goes clockwise: progress
			// 0.25 sweeps 90 degrees to three o'clock.
			canvas.drawArc(roundRect, 270, progress * 360, false, ROUND_PAINT);

			if (!StringUtil.isNull(speedLimit)) {
				// drawText's y is the baseline, so half the text size, less 5 pixels, is added to
				// roughly centre the digits vertically.
				canvas.drawText(speedLimit, bounds.centerX(), bounds.centerY()
						+ textSize / 2 - 5, TEXT_PAINT);
			} else if (bgResId != 0) {
				//添图片
				Rect bound = getBounds();
				// The centre picture is scaled into the bounds inset by midpicstart at the left
				// and top, and by midpicend at the right and bottom.
				picRect.set(bound.left + midpicstart, bound.top + midpicstart, bound.right - midpicend, bound.bottom - midpicend);
				canvas.drawBitmap(
						BitmapFactory.decodeResource(getResources(), bgResId), 
						null, picRect, ROUND_PAINT);
			}
		}
	}
}
