/*
 * Shows one drawable that can be pinch-zoomed, panned, flung and double-tap zoomed, and places it
 * using three pieces of state together: the drawable's bounds, a translation matrix that centres
 * those bounds in the view, and the view's own scroll offset. init fits the image to the shorter
 * view side. onMultiTouch rescales the bounds while a pinch is in progress. When the pinch is
 * released, it either animates back to fit through performZoom or starts a Scroller snap toward an
 * edge. onDraw steps MyAnimation on each frame until it ends, and computeScroll applies Scroller
 * movement as per-frame deltas.
 */
package com.ellaza.android.mapbarmap.datastore.realshop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

public class MImageView extends ImageView implements ImageTaskInterface {
	/**
	 * Left/top of the drawable bounds committed after the last gesture; init and the end of a zoom
	 * animation reset them to 0.
	 */
	private float mTopOffset;
	private float mLeftOffset;

	/**
	 * Committed drawable size: doScale multiplies it by the pinch scale, and the edge checks
	 * compare it with the view.
	 */
	private int mWidth;
	private int mHeight;

	private ImageTask mImageTask;

	// for fling
	private Scroller mScroller;
	/**
	 * Last Scroller position; computeScroll scrolls only by the change from this, so each scroll
	 * starts the Scroller at 0.
	 */
	private int mLastFlingX;
	private int mLastFlingY;

	/**
	 * Set only when finish gets a non-null drawable; checkChildScroll returns false until then.
	 */
	private boolean finishGet = false;

	private Rect tempRect = new Rect();

	private static final long ZOMM_TIME = 400;

	/**
	 * Finger distance when the pinch began; current distance divided by this gives the scale.
	 */
	private float firstDistance;
	private boolean isScaling = false;

	/**
	 * Null until init or doScale runs; onDraw draws nothing while the drawable is set and this is
	 * null, unless isInit is true.
	 */
	private Matrix mDrawMatrix = null;

	private Drawable mDrawable;
	private MyAnimation mPanAnimation = null;

	private boolean isZooming = false;

	/**
	 * When true, setImageDrawable also hands the drawable to ImageView, and init never runs.
	 */
	private boolean isInit = false;

	public MImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		mImageTask = new ImageTask(this);
		mScroller = new Scroller(getContext());
		setScaleType(ScaleType.FIT_XY);
	}
	
	public MImageView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public MImageView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	public MImageView(Context context, String imgUrl) {
		this(context, null, android.R.attr.mapViewStyle);
		mImageTask.execute(imgUrl);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// init returns early before layout, so a size change gives it another chance to fit the
		// image.
		if (mDrawable != null) {
			init();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void computeScroll() {
		// Applies only the Scroller's movement since the previous frame, so scrolls made elsewhere
		// meanwhile are kept; postInvalidate keeps frames coming until the Scroller stops.
		if (mScroller.computeScrollOffset()) {
			int dx = mScroller.getCurrX() - mLastFlingX;
			int dy = mScroller.getCurrY() - mLastFlingY;

			mLastFlingX = mScroller.getCurrX();
			mLastFlingY = mScroller.getCurrY();

			scrollTo(getScrollX() + dx, getScrollY() + dy);
			postInvalidate();
		}
	}

	private void doScale(double s, PointF center) {
		mDrawMatrix = new Matrix();

		// Scale is always taken from the committed size and offsets, not compounded per event.
		// Example: width 400, centre x 100, s 2, offset 0 gives tmpX (200-100)*1 = 100 and right
		// edge 900.
		int tmpX = (int) ((getWidth() / 2 - (double) center.x)
				* (s - 1) + mLeftOffset);
		int tmpY = (int) ((getHeight() / 2 - (double) center.y)
				* (s - 1) + mTopOffset);

		Rect r = new Rect(tmpX, tmpY, (int) ((double) mWidth * s + tmpX),
				(int) ((double) mHeight * s + tmpY));

		mDrawable.setBounds(r);

		// Centres the scaled box; together with r.left the drawn left edge in the example is
		// -200+100 = -100 before scrolling.
		float left = getWidth() / 2 - r.width() / 2;
		float top = getHeight() / 2 - r.height() / 2;

		mDrawMatrix.postTranslate((int) (left + 0.5), (int) (top + 0.5));

		invalidate();
	}

	public boolean onMultiTouch(MotionEvent ev) {
		if (mDrawable == null) {
			return false;
		}
		int action = ev.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;

		if (ev.getPointerCount() > 1) {
			PointF mPf0;
			PointF mPf1;
			// Finger points are moved into content coordinates by adding the scroll offset; only
			// the first two pointers count.
			mPf0 = new PointF(ev.getX(0) + getScrollX(), ev.getY(0)
					+ getScrollY());
			mPf1 = new PointF(ev.getX(1) + getScrollX(), ev.getY(1)
					+ getScrollY());

			PointF mScaleCtr = new PointF((mPf1.x - mPf0.x) / 2.0f + mPf0.x,
					(mPf1.y - mPf0.y) / 2.0f + mPf0.y);

			float x = mPf1.x - mPf0.x;
			float y = mPf1.y - mPf0.y;
			if (!isScaling) {
				isScaling = true;
				firstDistance = FloatMath.sqrt(x * x + y * y);
			}

			float distance = FloatMath.sqrt(x * x + y * y);
			doScale(distance / firstDistance, mScaleCtr);

			return true;
		} else if (isScaling && actionCode == MotionEvent.ACTION_UP) {
			isScaling = false;

			Rect r = mDrawable.getBounds();
			mWidth = r.width();
			mHeight = r.height();
			mLeftOffset = r.left;
			mTopOffset = r.top;

			if (isInsizeEdge()) {
				// restore
				performZoom(Math.min(getWidth(), getHeight()));
			} else {
				float[] value = new float[9];
				mDrawMatrix.getValues(value);
				// Screen x of the drawable's left edge is the matrix translation plus bounds.left
				// minus scrollX; a value of 0 or more means a gap on the left.
				float distanceX = value[2] - (float) getScrollX()
						+ (float) r.left;
				// Right edge minus view width; 0 or less means a gap on the right.
				float rightDistanceX = r.width() - getWidth() + distanceX;

				if (distanceX >= 0.0f) {
					mLastFlingX = 0;
					mLastFlingY = 0;
					// Scrolls horizontally by the gap over ZOMM_TIME so that edge lines up with
					// the view edge.
					mScroller.startScroll(mLastFlingX, 0, (int) (distanceX + 0.5), 0,
							(int) ZOMM_TIME);
					invalidate();
				} else if (rightDistanceX <= 0.0f) {
					mLastFlingX = 0;
					mLastFlingY = 0;
					mScroller.startScroll(mLastFlingX, 0, (int) (rightDistanceX + 0.5),
							0, (int) ZOMM_TIME);
					invalidate();
				}
			}
		}

		// Single-pointer events, including the release, report false so they are not consumed
		// here.
		return false;
	}

	public void performZoom(int toWidth) {
		// Each row is a start/end pair: width, left offset, top offset, scrollX, scrollY. onDraw
		// reads values in this order, and height is derived from the aspect ratio.
		float[][] params = new float[5][2];
		params[0][0] = mWidth;
		params[0][1] = toWidth;
		params[1][0] = mLeftOffset;
		params[1][1] = 0;
		params[2][0] = mTopOffset;
		params[2][1] = 0;
		params[3][0] = getScrollX();
		params[3][1] = 0;
		params[4][0] = getScrollY();
		params[4][1] = 0;

		mPanAnimation = new MyAnimation(params);
		mPanAnimation.setDuration(ZOMM_TIME);
		// Resets the start time so the first getTransformation call starts the clock.
		mPanAnimation.startNow();

		isZooming = true;

		invalidate();
	}

	private void init() {
		if (!isInit && mDrawable != null) {
			scrollTo(0, 0);
			if (getHeight() == 0 || getWidth() == 0) {
				return;
			}

			// Example: a 480x800 view and a 1000x500 image give width 480, height 500*480/1000 =
			// 240, and a translation of (0, 400-120 = 280).
			int tempWidth = Math.min(getWidth(), getHeight());

			int tempHeight = mDrawable.getIntrinsicHeight() * tempWidth
					/ mDrawable.getIntrinsicWidth();
			mDrawMatrix = new Matrix();
			mDrawMatrix.postTranslate(getWidth() / 2 - tempWidth / 2,
					getHeight() / 2 - tempHeight / 2);

			mWidth = tempWidth;
			mHeight = tempHeight;
			mLeftOffset = 0;
			mTopOffset = 0;

			mDrawable.setBounds(new Rect(0, 0, tempWidth, tempHeight));
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			super.onDraw(canvas);
		} else if (mDrawMatrix != null) {
			boolean isNeedInvalidate = false;
			if (isZooming) {
				// On each frame, bounds are rebuilt from the interpolated width, with height
				// scaled by mHeight/mWidth to keep the committed aspect ratio, then re-centred and
				// scrolled.
				if (mPanAnimation != null && !mPanAnimation.hasEnded()) {
					float[] value = new float[5];
					if (mPanAnimation.getTransformation(getDrawingTime(), value)) {
						float width = value[0];
						float x = value[1];
						float y = value[2];
						float sx = value[3];
						float sy = value[4];
						tempRect.left = (int) x;
						tempRect.top = (int) y;
						tempRect.right = (int) (width + x);
						tempRect.bottom = (int) ((width / (float) mWidth)
								* (float) mHeight + y);

						mDrawable.setBounds(tempRect);

						float left = getWidth() / 2 - tempRect.width() / 2;
						float top = getHeight() / 2 - tempRect.height() / 2;

						mDrawMatrix.reset();
						mDrawMatrix.postTranslate((int) (left + 0.5),
								(int) (top + 0.5));

						scrollTo((int) sx, (int) sy);

						isNeedInvalidate = true;
					}
				} else {
					isZooming = false;
					Rect r = mDrawable.getBounds();
					mWidth = r.width();
					mHeight = r.height();
					mLeftOffset = 0;
					mTopOffset = 0;
				}
			}

			canvas.save();
			canvas.concat(mDrawMatrix);
			mDrawable.draw(canvas);
			canvas.restore();

			if (isNeedInvalidate) {
				// Requests the next animation frame after this one is drawn.
				invalidate();
			}
		} else if(isInit){
			super.onDraw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void finish(Drawable drawable) {
		if (drawable != null) {
			finishGet = true;
			setImageDrawable(drawable);
		}
	}

	public void doInit(boolean isLocked, int zoomHeight){
		// The view is locked unless isInit is true.
		isInit = !isLocked;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if(isInit){
			super.setImageDrawable(drawable);
		}
		if (drawable != null) {
			mDrawable = drawable;
			init();
			invalidate();
		}
	}

	@Override
	public void recycle() {
		mImageTask.cancel(true);
		mImageTask.clean();

		try {
			// Recycles the bitmap only for a BitmapDrawable; a failing cast on another type is
			// caught and ignored.
			if (mDrawable != null && ((BitmapDrawable) mDrawable).getBitmap() != null) {
				((BitmapDrawable) mDrawable).getBitmap().recycle();
			}
		} catch (Exception e) {
		}
		// After this, onDraw falls back to ImageView drawing.
		mDrawable = null;
		mImageTask = null;
	}

	public void restore() {
		int v = Math.min(getWidth(), getHeight());
		performZoom(v);
	}

	public boolean checkChildScroll(float distanceX, float distanceY) {
		boolean isChild = false;
		if (finishGet) {
			Rect r = mDrawable.getBounds();
			// Returns true only when the image is wider than the view and hidden content remains
			// in the drag direction: to the left for negative distanceX, to the right for
			// positive.
			if(r.width() > getWidth()){
				boolean isLeft = distanceX < 0;
				float[] value = new float[9];
				mDrawMatrix.getValues(value);
				float leftDistanceX = value[2] - (float) getScrollX() + (float) r.left;
				float rightDistanceX = r.width() - getWidth() + leftDistanceX;
				if(leftDistanceX < 0 && isLeft || rightDistanceX > 0 && !isLeft){
					isChild = true;
				}
			}
		}
		return isChild;
	}

	public void doScroll(float distanceX, float distanceY) {
		Rect r = mDrawable.getBounds();
		if(r.width() > getWidth()){
			float[] value = new float[9];
			mDrawMatrix.getValues(value);
			// Top edge on screen minus three quarters of the height; the next line gives bottom
			// edge minus a quarter of the height.
			float downDistanceY = value[5] - (float) getScrollY() + (float) r.top - (float)getHeight() + (getHeight()/4);
			float topDistanceY = (float)r.height() + downDistanceY + (getHeight()/2);
			distanceY = (int) distanceY;
			// Clamps vertical drags. Example: height 800 and top edge at 700 give 100, so a drag
			// of -30 becomes 100 and moves the top edge back to 600.
			if (distanceY <= 0 && downDistanceY >= 0) {
				distanceY = (int) downDistanceY;
			} else if (distanceY >= 0 && topDistanceY<=0){
				distanceY = (int) topDistanceY;
			}
			scrollBy((int)distanceX, (int)distanceY);
		}
	}

	public void doFling(float velocityX, float velocityY) {
		mLastFlingX = 0;
		mLastFlingY = 0;
		float[] value = new float[9];
		mDrawMatrix.getValues(value);
		Rect r = mDrawable.getBounds();
		float leftDistanceX = value[2] - (float) getScrollX() + (float) r.left;
		float rightDistanceX = r.width() - getWidth() + leftDistanceX;
		float downDistanceY = value[5] - (float) getScrollY() + (float) r.top - (float)getHeight() + (getHeight()/4);
		float topDistanceY = (float)r.height() + downDistanceY + (getHeight()/2);
		// Velocity is halved and negated to act as a scroll direction; the fling range in each
		// axis spans the same edge distances doScroll uses.
		mScroller.fling(mLastFlingX, mLastFlingY, (int) -velocityX / 2, (int) -velocityY / 2,
				(int) leftDistanceX, (int) rightDistanceX, (int) downDistanceY,
				(int) topDistanceY);
		postInvalidate();
	}

	public void doDoubleTap(){
		if (!isZooming) {
			int minV = Math.min(getWidth(), getHeight());

			// If the committed size already exceeds the view on its shorter axis, zooms back to
			// fit; otherwise zooms to double.
			if (isOutOfEdge()) {
				performZoom(minV);
			} else {
				performZoom(minV * 2);
			}
		}
	}

	/**
	 * 判断是否超出了边界
	 */
	private boolean isOutOfEdge() {
		boolean isOutOfEdge = true;

		// Checks the axis on which the view is shorter: width in portrait, height otherwise. Equal
		// sizes count as neither out of nor inside the edge.
		if (getWidth() < getHeight()) {
			isOutOfEdge = (mWidth <= getWidth() ? false : true);
		} else {
			isOutOfEdge = (mHeight <= getHeight() ? false : true);
		}
		return isOutOfEdge;
	}

	private boolean isInsizeEdge() {
		boolean isInsize = true;

		if (getWidth() < getHeight()) {
			isInsize = (mWidth >= getWidth() ? false : true);
		} else {
			isInsize = (mHeight >= getHeight() ? false : true);
		}
		return isInsize;
	}

	/**
	 * Linear time-based interpolation of each row's start/end pair; the clock starts on the first
	 * getTransformation call.
	 */
	private class MyAnimation {
		private float[][] mParams;
		private long mDuration = 500;
		private long mStartTime = -1;
		private boolean mEnd = true;

		public MyAnimation(float[][] params) {
			mParams = params;
		}

		public void setDuration(long durationMillis) {
			this.mDuration = durationMillis;
		}

		public void startNow() {
			this.mStartTime = -1;
			this.mEnd = false;
		}

		public boolean hasEnded() {
			if (mEnd) {
				return true;
			}
			return false;
		}

		public boolean getTransformation(long currentTime, float[] value) {
			if (mEnd) {
				return false;
			}

			if (mStartTime == -1) {
				mStartTime = currentTime;
			}

			// Example: duration 400 and 200 ms elapsed give 0.5, so a width going 480→960 gives
			// 720.
			float percenage = (float) (currentTime - mStartTime)
					/ (float) mDuration;
			boolean oneMore = false;

			// At or past the duration it writes the exact end values, marks itself ended, and
			// still returns true so the final frame is applied.
			if (percenage >= 1.0f) {
				oneMore = true;
			}

			percenage = Math.max(Math.min(percenage, 1.0f), 0.0f);

			if (!oneMore) {

				if (percenage >= 0.0f && percenage <= 1.0f) {
					int length = mParams.length;
					// Stops at whichever of the params array and the value array is shorter.
					for (int i = 0; i < length && i < value.length; i++) {
						float diff = mParams[i][1] - mParams[i][0];
						value[i] = percenage * diff + mParams[i][0];
					}
				}
			} else {
				int length = mParams.length;
				for (int i = 0; i < length && i < value.length; i++) {
					value[i] = mParams[i][1];
				}
				mEnd = true;
			}

			return true;
		}
	}
}
