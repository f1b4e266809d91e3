/*
 * Draws a horizontal speed slider with a draggable thumb, the current value above it and the
 * minimum and maximum speeds below its ends, all as km/h labels. init derives every size, the
 * track geometry and a speed-per-pixel ratio from resources. Taps and drags go through a
 * GestureDetector that moves mTrackX, the thumb's left edge; setCurrentIndex then places the thumb
 * centre, and calcProgressFromThumb turns that position back into a speed. setCurProgress runs the
 * mapping in reverse. The listener hears about every redraw, every drag step and the settled speed
 * on finger lift.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 滑动条
 */
public class SpeedSeekBar extends View {

	/**
	 * Unlike the other constructors this one skips init, so paints, track geometry, the gesture
	 * detector and sizes stay unset.
	 */
	public SpeedSeekBar(Context context) {
		super(context);
	}
	public SpeedSeekBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public SpeedSeekBar(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	private OnProgressChangeListener mProgressListener;

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		mProgressListener = listener;
	}

	/**
	 * x is the thumb's left edge; the stored centre adds half the thumb size using integer
	 * division.
	 */
	private void setCurrentIndex(double x) {
		mThumbX = (float) (mThumbSize / 2 + x);
		invalidate();
	}

	private Context mContext;

	private int mCurSpeed;
	private int mMinSpeed;
	private int mMaxSpeed;
	private float mTopTextY;
	private float mBottomTextY;
	//每个像素对应的速度
	private double mSpeedPerPixel;
	private RectF mTrackRect;
	private Path mTrackPath;

	private GestureDetector mGestureDetector;

	//滑块的横坐标
	private float mThumbX;
	//滑块的纵坐标
	private float mThumbY;
	//滑块carrier的起始横坐标
	private double mTrackX;
	//滑块的点击有效距离：滑块中心+-2*mHalfThumbSize
	private int mHalfThumbSize;

	/**
	 * Width of the km/h text. It serves as the margin on each side of the track so the end labels
	 * fit, and as the leftmost allowed thumb edge.
	 */
	private float mEdgePadding;
	/**
	 * When non-zero, replaces the resource width in init.
	 */
	private int mFixedWidth;
	private Paint mFillPaint;
	private Paint mBitmapPaint;
	private Paint mTextPaint;
	private Paint mTrackPaint;

	private int mActivePointerId = -1;
	private float mTouchDownX;
	/**
	 * The last horizontal drag step, kept so calcProgressFromThumb can tell when the thumb has
	 * been pushed against an end.
	 */
	private float mScrollDx;
	private int mMeasuredHeight;
	private int mMeasuredWidth;
	private int mThumbSize;
	private boolean mIsDragging;
	/**
	 * Hit area around the thumb, refreshed in onDraw, so touch tests use the thumb position from
	 * the last draw.
	 */
	private RectF mTouchRect = new RectF();
	private Bitmap mButtonBitmap;
	private Paint mLeftTextPaint;

	/**
	 * Runs init again with no attribute set, so range values from layout XML are not read again,
	 * and the thumb returns to the track start while mCurSpeed is unchanged. mEdgePadding must
	 * already be set, which an init from a constructor provides.
	 */
	public void setWidth(int width) {
		//控件宽度＝增加边距width+2个边距
		mFixedWidth = (int) (width + 2 * mEdgePadding);
		//重新定义控件宽度后,需要重新初始化
		init(mContext, null);
		invalidate();
	}

	private void init(final Context context, AttributeSet attrs) {
		mContext = context;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumberSeekBar);
		// Indexes 0 and 1 of the styleable hold the range, defaulting to 20 and 150.
		mMinSpeed = array.getInt(0, 20);
		mMaxSpeed = array.getInt(1, 150);
		array.recycle();

		if (mTrackPaint == null) {
			mTrackPaint = new Paint();
		}
		mTrackPaint.setAntiAlias(true);
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setColor(getResources().getColor(R.color.divided_line_v));
		if (mTextPaint == null) {
			mTextPaint = new TextPaint();
		}
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(getResources().getDimensionPixelSize(com.ellaza.enavi.ar.jni.R.dimen.seekbar_top_textsize));
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(getResources().getColor(com.ellaza.enavi.ar.jni.R.color.BC2));
		
		if (mLeftTextPaint == null) {
			mLeftTextPaint = new TextPaint();
		}
		mLeftTextPaint.setAntiAlias(true);
		mLeftTextPaint.setTextSize(getResources().getDimensionPixelSize(com.ellaza.enavi.ar.jni.R.dimen.seekbar_top_textsize));
		mLeftTextPaint.setStyle(Paint.Style.FILL);
		mLeftTextPaint.setTextAlign(Paint.Align.LEFT);
		if(LayoutUtils.isRealLandscape()){
			mLeftTextPaint.setColor(getResources().getColor(R.color.white));
		}else{
			mLeftTextPaint.setColor(getResources().getColor(R.color.BC22));
		}
		if (mFillPaint == null) {
			mFillPaint = new Paint();
		}
		mFillPaint.setAntiAlias(true);
		mFillPaint.setColor(getResources().getColor(com.ellaza.enavi.ar.jni.R.color.seekbar_progress));
		mFillPaint.setStyle(Paint.Style.FILL);
		if (mBitmapPaint == null) {
			mBitmapPaint = new Paint();
		}
		mBitmapPaint.setAntiAlias(true);

		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		mEdgePadding = mTextPaint.measureText("km/h", 0, 4);
		//滑块起始坐标是边距
		mTrackX = mEdgePadding;
		float textHeight = Math.abs(fontMetrics.bottom) + Math.abs(fontMetrics.top);
		int clickAndShadowHeight = getResources().getDimensionPixelSize(com.ellaza.enavi.ar.jni.R.dimen.padding_7);
		mHalfThumbSize = getResources().getDimensionPixelSize(com.ellaza.enavi.ar.jni.R.dimen.size_26);

		// 1个 mClickAndShadowHeight 是点击区域和阴影区域
		int height = clickAndShadowHeight * 2 + (int) textHeight * 2 + mHalfThumbSize;

		int width;
		if (LayoutUtils.isRealLandscape()) {
			width = getResources().getDimensionPixelSize(R.dimen.speed_seek_bar_width);
		} else {
			width = getResources().getDimensionPixelSize(R.dimen.speed_seek_bar_width_land);
		}
		int trackHeight = getResources().getDimensionPixelSize(com.ellaza.enavi.ar.jni.R.dimen.size_14);
		mThumbSize = getResources().getDimensionPixelSize(com.ellaza.enavi.ar.jni.R.dimen.size_26);
		// A width fixed by setWidth takes precedence over the resource width; either way the edge
		// padding is added on both sides.
		if (mFixedWidth != 0) {
			mMeasuredWidth = mFixedWidth;
		} else {
			mMeasuredWidth = (int) (width + 2 * mEdgePadding);
		}
		mMeasuredHeight = height;

		//滑块轨道的纵坐标
		int trackTop = (height - trackHeight * 3 / 2) / 2;
		// Integer arithmetic: height 100 and trackHeight 14 give trackTop (100 − 21) / 2 = 39 and
		// trackBottom 39 + 7 = 46.
		int trackBottom = trackHeight / 2 + trackTop;
		int trackStart = (int) mEdgePadding;
		int trackStop = (int) (mMeasuredWidth - mEdgePadding);


		if (mTrackPath == null) {
			mTrackPath = new Path();
		}
		mTrackPath.reset();
		// The portrait outline is a bracket open at the top: down the left end to trackTop*3/2 (58
		// when trackTop is 39), across, then back up the right end.
		mTrackPath.moveTo(trackStart, trackTop);
		mTrackPath.lineTo(trackStart, trackTop*3/2);
		mTrackPath.lineTo(trackStop, trackTop*3/2);
		mTrackPath.lineTo(trackStop, trackTop);
		if (null == mTrackRect) {
			mTrackRect = new RectF(trackStart, trackTop, trackStop, trackBottom);
		} else {
			mTrackRect.set(new RectF(trackStart, trackTop, trackStop, trackBottom));
		}

		int distance = mMaxSpeed - mMinSpeed;
		//有效滑动的像素长度：控件宽度减去两侧边距和滑块宽度
		float pixel = mMeasuredWidth - 2 * mEdgePadding - mThumbSize;
		BigDecimal ds = new BigDecimal(Double.toString(distance));
		// Rounded up to six decimals. Width 640, padding 40 and thumb 80 leave 480 px, so the
		// default range of 130 gives 0.270834 km/h per pixel.
		BigDecimal dp = new BigDecimal(Double.toString(pixel));
		//计算每个像素对应的速度
		mSpeedPerPixel = ds.divide(dp, 6, RoundingMode.UP).doubleValue();

		//滑块的坐标是在中心位置
		mThumbX = (float) (mTrackX + mThumbSize / 2);
		// Vertical centre of the view; the thumb never moves vertically.
		mThumbY = mMeasuredHeight / 2;

		//画当前速度的y轴坐标，应该在上拐点的上面，所有减去clickAndShadowHeight
		mTopTextY = mTrackRect.top - clickAndShadowHeight - Math.abs(fontMetrics.bottom);
		// Text baselines sit clickAndShadowHeight beyond the track. Above it the descent is
		// subtracted so the glyphs clear the track; below it the ascent is added so the text's top
		// starts under the track.
		mBottomTextY = mTrackRect.bottom + clickAndShadowHeight + Math.abs(mLeftTextPaint.getFontMetrics().top);
		// Created only once, so repeated init calls from setWidth keep one detector. Its callbacks
		// read fields and therefore see the current geometry.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Taps on the thumb's hit area are ignored. Any other tap moves the thumb so
					// its left edge sits at the touch-down x, within the clamps below.
					if (mTouchRect.contains((int) e.getX(), (int) e.getY())) {
						return true;
					}
					// A tap within one thumb width of the right end, or past it, is clamped so the
					// thumb's right edge stays on the track. A tap left of the padding snaps to the track start.
					if (mTouchDownX > mTrackRect.width() + mEdgePadding - mThumbSize) {
						mTrackX = (int) (mTrackRect.width() + mEdgePadding - mThumbSize);
					} else if (mTouchDownX < mEdgePadding) {
						mTrackX = mEdgePadding;
					} else {
						mTrackX = mTouchDownX;
					}
					//点击滑块外,直移动到选中点
					setCurrentIndex(mTrackX);
					//更新进度条
					calcProgressFromThumb();
					invalidate();
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// A drag moves the thumb only if it began on the hit area or onDown already
					// marked it as dragging. Otherwise mTrackX is resynced to the drawn thumb.
					if (mTouchRect.contains((int) e1.getX(), (int) e1.getY()) || mIsDragging) {
						//更新滑块carrier的起始坐标,由于手势判断是后一个点减去前一个点，所有dx与运动方向相反，故反向计算
						float dx = 0 - distanceX;
						mScrollDx = dx;
						if (mTrackX + dx < mEdgePadding) {
							//到达左缘,赋值左缘坐标
							mTrackX = mEdgePadding;
						} else if (mTrackX + mThumbSize + dx > getMeasuredWidth() - mEdgePadding) {
							//到达右缘,滑块宽度占有空间也扣除
							mTrackX = getMeasuredWidth() - mEdgePadding - mThumbSize;
						} else {
							//滑块起始没有越界，正常拖动滑块
							mTrackX = dx + (float) mTrackX;
						}
						if (mProgressListener != null) {
							// Reported on every scroll step while dragging, not only when the drag
							// starts.
							mProgressListener.onDraggingChanged(true);
						}
						//更新滑块位置
						setCurrentIndex(mTrackX);
						//根据滑块位置更新当前进度
						calcProgressFromThumb();
						invalidate();
					} else {
						mTrackX = mThumbX - mThumbSize / 2;
					}
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					return super.onFling(e1, e2, velocityX, velocityY);
				}

				@Override
				public boolean onDown(MotionEvent e) {
					// 按下，活跃的点就是没抬起的点，主要用于取消移动事件时使用
					mActivePointerId = e.getPointerId(0);
					mTouchDownX = e.getX(mActivePointerId);
					// A press inside the hit area aligns mTrackX with the drawn thumb and starts a
					// drag; a press elsewhere clears dragging.
					if (mTouchRect.contains((int) e.getX(), (int) e.getY())) {
						//按到了小圆点
						mTrackX = mThumbX - mThumbSize / 2;
						mIsDragging = true;
						return true;
					}
					mIsDragging = false;
					return true;
				}
			});
		}
		// The thumb bitmap depends on orientation and is decoded again on every init call.
		if(LayoutUtils.isRealLandscape()){
			mButtonBitmap = BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.speed_seek_bar_btn_land);
		}else{
			mButtonBitmap = BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.speed_seek_bar_btn);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored; the size is always the one computed in init.
		setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
	}

	public void setCurProgress(int speed) {
		mCurSpeed = speed;
		// Inverse of calcProgressFromThumb. With min 20 and 0.270834 km/h per pixel, 60 km/h gives
		// 40 / 0.270834 ≈ 147.7 px plus the left edge of 40, so the thumb's left edge lands near
		// 187.7. Out-of-range speeds are clamped only in position: mCurSpeed keeps the raw value
		// and no listener is called.
		mTrackX = (float) ((speed - mMinSpeed) / mSpeedPerPixel) + mTrackRect.left;
		if (mTrackX > mMeasuredWidth - mEdgePadding - mThumbSize) {
			//到达或超出最大值,赋值最大值
			mTrackX = mMeasuredWidth - mEdgePadding - mThumbSize;
		}else if(mTrackX < mEdgePadding){
			mTrackX = mEdgePadding;
		}
		setCurrentIndex(mTrackX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		//手势处理者
		mGestureDetector.onTouchEvent(evt);
		// getAction is not masked, so only a primary ACTION_UP or ACTION_CANCEL matches. Each one,
		// taps included, reports the current speed as settled and ends dragging.
		if(evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL){
			if(mProgressListener != null){
				mProgressListener.onProgressSettled(mCurSpeed);
				mProgressListener.onDraggingChanged(false);
			}
		}
		
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The hit area is a square that reaches two half-thumb sizes to each side of the thumb
		// centre.
		mTouchRect.left = mThumbX - 2 * mHalfThumbSize;
		mTouchRect.top = mThumbY - 2 * mHalfThumbSize;
		mTouchRect.bottom = mThumbY + 2 * mHalfThumbSize;
		mTouchRect.right = mThumbX + 2 * mHalfThumbSize;
		
		if (LayoutUtils.isRealLandscape()) {
			// Landscape fills the track as a rounded rectangle; portrait strokes the bracket path.
			canvas.drawRoundRect(mTrackRect, 12, 12, mFillPaint);
		} else {
			canvas.drawPath(mTrackPath, mTrackPaint);
		}
		canvas.drawBitmap(mButtonBitmap, mThumbX - mButtonBitmap.getHeight() / 2, mThumbY-mButtonBitmap.getHeight() / 2, mBitmapPaint);
		//画当前挡位的值
		canvas.drawText(mCurSpeed + "km/h", mThumbX, mTopTextY, mTextPaint);
		//画选择的最小值
		mLeftTextPaint.setTextAlign(Paint.Align.LEFT);
		// One paint draws both end labels, so its alignment is switched before each: the minimum
		// starts at the track's left edge and the maximum ends at its right edge.
		canvas.drawText(mMinSpeed + "km/h", mTrackRect.left, mBottomTextY, mLeftTextPaint);
		//画选择的最大值
		mLeftTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mMaxSpeed + "km/h", mTrackRect.right, mBottomTextY, mLeftTextPaint);
		
		if (mProgressListener != null) {
			// Called on every draw with the thumb centre, so listeners run as often as the view
			// redraws.
			mProgressListener.onPositionChanged((int) mThumbX, mCurSpeed);
		}
	}

	//计算当前滑块位置的进度,因为可能滑块滑到了最大值,而值并没有达到所想,故要修正
	private void calcProgressFromThumb() {
		//根据滑块carrier的起始坐标和当前滑动dx，和滑块大小计算出当前速度，越过左缘取最小值，到达右缘取最大值
		if (mTrackX + mScrollDx < mEdgePadding) {
			// The ends snap to the exact min and max so the rounding in mSpeedPerPixel cannot
			// leave them short or over. The last drag step, mScrollDx, is included in both tests.
			mCurSpeed = mMinSpeed;
		} else if (mTrackX + mThumbSize + mScrollDx >= mMeasuredWidth - mEdgePadding) {
			mCurSpeed = mMaxSpeed;
		} else{
			// Between the ends: thumb centre 228 with thumb 80, padding 40 and 0.270834 per pixel
			// gives (228 − 40 − 40) × 0.270834 + 20 = 60.08, truncated to 60.
			mCurSpeed = (int) ((mThumbX - mThumbSize/2 - mEdgePadding) * mSpeedPerPixel + mMinSpeed);
		}
	}

	@Override
	public int getPaddingLeft() {
		// Returns the edge padding instead of the view's own padding, so code that aligns to this
		// view's content lines up with the track start.
		return (int) mEdgePadding;
	}

	public interface OnProgressChangeListener {
		/**
		 * onProgressSettled gets the speed on finger lift, onPositionChanged gets the thumb centre
		 * x and the speed on each draw, and onDraggingChanged gets the drag state.
		 */
		void onProgressSettled(int progress);
		void onPositionChanged(int x, int speed);
		void onDraggingChanged(boolean isDragging);
	}
}
