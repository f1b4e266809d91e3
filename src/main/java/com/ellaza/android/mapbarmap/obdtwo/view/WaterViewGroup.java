/*
 * A ViewGroup sized to its source drawable that hosts one inner ImageView, which animates a fill
 * level in percent (0–100). The fill is drawn either as a pie sector painted with a sweep gradient
 * or as a rectangle rising from the bottom with threshold colours. startAnimation sets the target
 * mRange and a signed step span, then MyView.start runs a Timer that moves mCurrentPosition every
 * mFrameTime ms and posts a redraw until the target is reached. The outer fields are shared state,
 * written on the Timer thread and read by onDraw on the UI thread; isDraw blocks a new animation
 * while one is running.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.android.mapbarmap.R;

import java.util.Timer;
import java.util.TimerTask;

public class WaterViewGroup extends ViewGroup {
	private Drawable mDrawable;

	private int mStartAngle = 0;
	/**
	 * Target level in percent. mCurrentPosition is the level currently shown.
	 */
	private int mRange = 0;

	/**
	 * Parallel to mRectLimitColor, with thresholds in descending order.
	 */
	private int[] mRectLimitNum;
	private int[] mRectLimitColor;
	private int mBackgroundColor;

	private int mCurrentPosition = 0;
	/**
	 * Last target that was reached; compared with mRange to decide whether an increase must wrap
	 * past 100.
	 */
	private int mOldRange = 0;
	private int mSpanPercent = 1;
	/**
	 * Signed step added to mCurrentPosition on each tick.
	 */
	private int span = 0;
	/**
	 * Used as both the Timer's initial delay and its period, in ms.
	 */
	private int mFrameTime = 6;
	private int type = 0;
	private int TYPE_DRAW_ARC = 0;
	private int TYPE_DRAW_RECT = 1;

	private MyView mView;

	private boolean isDraw = false;
	public final static int MODE_INCREASE = 0;
	public final static int MODE_DECREASE = 1;
	private int mMode = MODE_INCREASE;

	/**
	 * Set when a state image resource is given; that image is then drawn over the fill instead of
	 * the mDrawable bitmap.
	 */
	private boolean isStateDraw = false;
	private int mWidth;
	private int mHeight;

	public WaterViewGroup(Context context) {
		super(context);
	}

	public WaterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index 0–6 in the styleable's order.
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.WaterViewGroup);

		mDrawable = tArray.getDrawable(0);
		type = tArray.getInt(1, TYPE_DRAW_ARC);
		mFrameTime = tArray.getInt(3, 20);
		mSpanPercent = tArray.getInt(4, 1);
		mStartAngle = tArray.getInt(5, 0);
		mBackgroundColor = tArray.getInt(6, Color.BLACK);

		// Created after type is read, because MyView.init picks its shader or rectangle defaults
		// from type.
		mView = new MyView(context, attrs);

		int resId = tArray.getResourceId(2, -1);
		tArray.recycle();
		if (resId != -1) {
			mView.setImageResource(resId);
			isStateDraw = true;
			// Lets the image follow the group's pressed or selected state.
			mView.setDuplicateParentStateEnabled(true);
		}

		this.addView(mView);
		mMode = MODE_INCREASE;
		span = mSpanPercent;
	}

	public WaterViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Size is always the drawable's intrinsic size, whatever the measure specs; mDrawable must
		// be set by the attribute or setSrc first.
		this.setMeasuredDimension(mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed)
			this.layout(l, t, l + mDrawable.getIntrinsicWidth(), t
					+ mDrawable.getIntrinsicHeight());

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof MyView) {

				// Stores the size that the shader centre and the arc rectangle use.
				mWidth = getWidth();
				mHeight = getHeight();

				child.layout(0, 0, mWidth, mHeight);
			} else {
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int x = (getWidth() - w) >> 1;
				int y = (getHeight() - h) >> 1;
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	public void setSrc(Drawable drawable) {
		this.mDrawable = drawable;
	}

	public void setRectLimit(int[] limitNum, int[] limitColor) {
		this.mRectLimitColor = limitColor;
		this.mRectLimitNum = limitNum;
	}

	@Override
	public void setBackgroundColor(int color) {
		this.mBackgroundColor = color;
	}

	public void invalidateMyView() {
		this.mView.invalidate();
	}

	public void setArcColor(int[] colors) {
		mView.setArcColors(colors);
	}

	class MyView extends ImageView {
		private Paint mPaint = null;
		private Timer mTask;
		private Shader mShader;
		private int[] mArcColors = new int[] { Color.GREEN, Color.RED, Color.GREEN };

		public MyView(Context context) {
			super(context);
			init();
		}

		public MyView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public MyView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		private void init() {
			mPaint = new Paint();
			if (type == TYPE_DRAW_ARC) {
				// mWidth is still 0 when this runs from the constructor, so onSizeChanged rebuilds
				// the shader with the real size. The centre uses the width for both axes.
				mShader = new SweepGradient(mWidth >> 1, mWidth >> 1,
						mArcColors, null);
				mPaint.setShader(mShader);
				mCurrentPosition = 0;
				mRange = 0;
			} else if (type == TYPE_DRAW_RECT) {
				mRectLimitNum = new int[] {100, 79, 30 };
				mRectLimitColor = new int[] { 0xff35bdb2, 0xfff7b32e, 0xffff5777 };
				mCurrentPosition = 100;
				mRange = 100;
			}
		}

		private void setArcColors(int[] colors) {
			mArcColors = colors;
			mShader = new SweepGradient(mWidth >> 1, mWidth >> 1, colors, null);
			mPaint.setShader(mShader);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (type == TYPE_DRAW_ARC)
				setArcColors(mArcColors);
		}

		/**
		 * Each call creates a new Timer whose task runs off the UI thread.
		 */
		public void start() {
			mTask = new Timer();
			mTask.schedule(new TimerTask() {
				@Override
				public void run() {
					mCurrentPosition += span;
					isDraw = true;

					if (mMode == MODE_INCREASE) {
						if (mRange < mOldRange) {
							// Target lies below the previous one: wrap around past 100 first
							if (mCurrentPosition >= 100) {
								mCurrentPosition = mCurrentPosition - 100;
								// After the wrap the targets are equal, so later ticks take the
								// else branch and stop at the target. Example: old target 80 and
								// new target 20 climb to 100, wrap to 0, then climb to 20.
								mOldRange = mRange;
							}
						} else {
							if (mCurrentPosition >= mRange) {
								mOldRange = mRange;
								mTask.cancel();
								isDraw = false;
							}
						}
					} else if (mMode == MODE_DECREASE) {
						if (mCurrentPosition <= 0) {
							mCurrentPosition = 0;
						}
						if (mCurrentPosition <= mRange) {
							mOldRange = mRange;
							mTask.cancel();
							isDraw = false;
						}
					}

					// postInvalidate is used because this runs on the Timer thread.
					postInvalidate();
				}
			}, mFrameTime, mFrameTime);
		}

		private RectF rect;

		@Override
		protected void onDraw(Canvas canvas) {
			if (!isStateDraw)
				super.onDraw(canvas);

			canvas.drawColor(mBackgroundColor);
			if (type == TYPE_DRAW_ARC) {
				if (rect == null)
					rect = new RectF(0, 0, mWidth, mHeight);
				// Converts percent to degrees: 25 gives a sweep of 90°.
				canvas.drawArc(rect, mStartAngle, mCurrentPosition * 360 / 100,
						true, mPaint);
			} else if (type == TYPE_DRAW_RECT) {
				// The last threshold at or above the level wins. With defaults {100,79,30}, level
				// 50 matches 100 and 79 but not 30, so it takes the second colour.
				for (int i = 0; i < mRectLimitNum.length; i++) {
					if (mCurrentPosition <= mRectLimitNum[i])
						mPaint.setColor(mRectLimitColor[i]);
				}
				canvas.drawRect(0,
						(100 - mCurrentPosition) * mHeight / 100, mWidth, mHeight, mPaint);
			}

			if (isStateDraw)
				super.onDraw(canvas);
			else if (mDrawable != null)
				canvas.drawBitmap(((BitmapDrawable) mDrawable).getBitmap(), 0,
						0, mPaint);
		}
	}

	/**
	 * Resets the level and target for the current type without redrawing.
	 */
	public void init() {
		if (type == TYPE_DRAW_ARC) {
			mCurrentPosition = 0;
			mRange = 0;
		} else if (type == TYPE_DRAW_RECT) {
			mCurrentPosition = 100;
			mRange = 100;
		}
	}

	/**
	 * Ignored while an animation runs or when the target is unchanged.
	 */
	public void startAnimation(int range, int mode) {
		if (!isDraw && mRange != range) {
			mMode = mode;
			if (mMode == MODE_INCREASE) {
				span = mSpanPercent;
			} else if (mMode == MODE_DECREASE) {
				span = -mSpanPercent;
			}
			mRange = range;
			mView.start();
		}
	}

	public void startAnimation(int range) {
		if (!isDraw && mRange != range) {
			// Direction comes from comparing the new target with the previous target, not with the
			// current level.
			if (mRange < range) {
				mMode = MODE_INCREASE;
				span = mSpanPercent;
			} else if (mRange > range) {
				mMode = MODE_DECREASE;
				span = -mSpanPercent;
			}
			mRange = range;
			mView.start();
		}
	}
}
