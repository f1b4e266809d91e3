/*
 * Shows a row of image pages side by side and pages between them by scrolling the group itself,
 * with an optional dot row or progress line drawn over the bottom edge. onTouchEvent first uses
 * the touch slop to decide whether a vertical drag is handed to the listener. While the gesture is
 * kept, events go to the current child's multi-touch handling and to a GestureDetector, whose
 * callbacks scroll either that child or the whole strip. One Scroller drives both flings and snap
 * animations: computeScroll applies its movement as deltas against mLastFlingX, and setSelection
 * or fixScrollX choose the page to settle on. mCurrentIndex is shared by drawing, gestures and
 * snapping; when setSelection or fixScrollX change it, they first restore the old child and report
 * through onImageChanged.
 */
package com.ellaza.android.mapbarmap.datastore.realshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 预览的自定义view
 * 
 */
public class ImageBrowser extends ViewGroup {
	/** 当前选项下标 */
	private int mCurrentIndex = 0;
	/** 监听器 */
	private OnImageChangedListener mListener;
	/** 最后X */
	private float mLastMotionX;
	/** 最后Y */
	private float mLastMotionY;
	/** 记录一次fling滑动值 */
	private int mLastFlingX;
	/** 滚动控制 */
	private Scroller mScroller;
	/** 是否正在惯性滑动 */
	private boolean isFling = false;
	/** 是否支持放大缩小 **/
	private boolean isAllowZoom = true;
	/** 留空多宽 */
	private int mSplitWidth = 0;
	/** 滚动时图片宽度变化 */
	private int mScrollSegWidth = 0;
	/** 是否绘制圆点 */
	private boolean isDrawPressCir = false;
	/** 是否绘制进度条 */
	private boolean isDrawPressLine = false;

	/** 手势 */
	private GestureDetector mGestureDetector = new GestureDetector(
			getContext(), new GestureDetector.SimpleOnGestureListener() {
				// Clears both motion flags and stops any running snap or fling, so a new touch
				// starts from the current scroll position. onTouchEvent ignores the detector's
				// return value.
				@Override
				public boolean onDown(MotionEvent e) {
					isMoving = false;
					isFling = false;
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}
					return false;
				}

				// With zoom on, the current child gets first claim on a drag. If checkChildScroll
				// accepts it and the strip has no leftover page offset, the child scrolls on both
				// axes and the strip stays put. Otherwise the child still takes the vertical part,
				// and the strip scrolls horizontally by distanceX.
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					if (isAllowZoom) {
						// 滚动的是子view
						MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
						if (curChild.checkChildScroll(distanceX, distanceY)) {
							// 判定父类不能滚动时
							if (!isParentScroll(distanceX < 0)) {
								curChild.doScroll((int) distanceX,
										(int) distanceY);
								return true;
							}
						}
						curChild.doScroll(0, (int) distanceY);
					}
					isMoving = true;
					scrollBy((int) distanceX, 0);
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent ev) {
					if (isAllowZoom) {
						// 滚动的是子view
						MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
						curChild.doDoubleTap();
					}
					return super.onDoubleTap(ev);
				}

				// onSingleTapUp fires on every tap, including the first tap of a double tap.
				// onSingleTapConfirmed below fires only when no second tap follows, so listeners
				// can tell the two apart.
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if (mListener != null) {
						mListener.onImageClicked(ImageBrowser.this,
								mCurrentIndex);
					}
					return super.onSingleTapUp(e);
				}
				
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					if (mListener != null) {
						mListener.onImageSingleTapConfirmed(ImageBrowser.this,
								mCurrentIndex);
					}
					return super.onSingleTapConfirmed(e);
				}

				// Velocities are negated before checkChildScroll because the detector's scroll
				// distances run opposite to finger velocity. A fling the child accepts goes to the
				// child. Otherwise the strip flings from an origin of 0 at half the negated
				// velocity, with at most 8000 pixels of travel either way.
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					if (isAllowZoom) {
						MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
						if (curChild.checkChildScroll(-velocityX, -velocityY)) {
							curChild.doFling(velocityX, velocityY);
							return false;
						}
					}
					isFling = true;
					// Reset because computeScroll subtracts mLastFlingX from getCurrX() to get
					// per-frame deltas. The scroller starts at 0 rather than at getScrollX().
					mLastFlingX = 0;
					mScroller.fling(mLastFlingX, 0, (int) -velocityX / 2, 0,
							-8000, 8000, 0, 0);
					postInvalidate();
					return false;
				}
			});
	/** 自定义属性pressHeight */
	private int mPressHeight = 20;
	/** 自定义属性sepWidth */
	private int mSepWidth = 20;
	/** 自定义属性cirWidth */
	private int mCirWidth = 8;
	/** 自定义属性zoomHeight */
	private int mZoomHeight = 450;
	/** 是否绘制点条背景 */
	private boolean isDrawPressBg = true;
	/** 点条y方向偏移 */
	private int mPressBarOffsetY = 0;
	/** 点条背景画笔 */
	private Paint mPbPaint;
	/** 点画笔 */
	private Paint mNmPaint;
	/** 当前点画笔 */
	private Paint mCurPaint;
	/** 当前线画笔 */
	private Paint mCurLPaint;
	/** 是否移动 */
	private boolean isMoving = false;
	/**
	 * Cleared once a vertical drag passes the touch slop. After that, onTouchEvent only acts on
	 * the release.
	 */
	private boolean isAllowTouch = true;
	/**
	 * The system touch slop in pixels; a move must go further than this on an axis before it
	 * counts as a drag on that axis.
	 */
	private int mTouchSlop;
	/**
	 * Set once horizontal travel passes the slop. It stops further slop checks, so later vertical
	 * drift no longer hands the gesture away.
	 */
	private boolean isTouchMoving = false;
	/**
	 * Only the URL-based setAdapter sets this; while it is 0, onTouchEvent returns true without
	 * acting on any event.
	 */
	private int totalCount = 0;

	/**
	 * The four dimension attributes are found by looking up their ids by name in the app package
	 * at run time; any failure leaves the field defaults. The boolean flags are read by raw
	 * attribute name. isSplitWidth turns on fixed 60-pixel side insets and a 90-pixel overlap
	 * between pages.
	 */
	public ImageBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A ViewGroup skips onDraw by default; this lets the framework call it.
		setWillNotDraw(false);
		mScroller = new Scroller(getContext());
		try {
			int pressHeightId = getResId(":attr/pressHeight");
			int sepWidthId = getResId(":attr/sepWidth");
			int cirWidthId = getResId(":attr/cirWidth");
			int zoomHeightId = getResId(":attr/zoomHeight");
			// The order here fixes the indices 0 to 3 read back from the TypedArray below, so the
			// two must stay in step.
			int[] arrIds = { pressHeightId, sepWidthId, cirWidthId,
					zoomHeightId };
			TypedArray a = context.obtainStyledAttributes(attrs, arrIds);
			mPressHeight = (int) a.getDimension(0, mPressHeight);
			mSepWidth = (int) a.getDimension(1, mSepWidth);
			mCirWidth = (int) a.getDimension(2, mCirWidth);
			mZoomHeight = (int) a.getDimension(3, mZoomHeight);
			a.recycle();
		} catch (Exception e) {

		}

		if (attrs != null) {
			String namespace = "http://schemas.android.com/apk/res/"
					+ context.getPackageName();
			isAllowZoom = attrs.getAttributeBooleanValue(namespace, "isAllowZoom",
					true);
			isDrawPressCir = attrs.getAttributeBooleanValue(namespace,
					"isDrawPressCir", false);
			isDrawPressLine = attrs.getAttributeBooleanValue(namespace,
					"isDrawPressLine", false);
			boolean isSplitWidth = attrs.getAttributeBooleanValue(namespace,
					"isSplitWidth", false);
			if (isSplitWidth) {
				mSplitWidth = 60;
				mScrollSegWidth = 90;
			}
		}

		mPbPaint = new Paint();
		mPbPaint.setColor(0xF8726F6D);
		mPbPaint.setStyle(android.graphics.Paint.Style.FILL);
		mNmPaint = new Paint();
		mNmPaint.setColor(0xFFABAAAA);
		mNmPaint.setStyle(android.graphics.Paint.Style.FILL);
		mCurPaint = new Paint();
		mCurPaint.setColor(0xFFFFFFFF);
		mCurPaint.setStyle(android.graphics.Paint.Style.FILL);
		mCurLPaint = new Paint();
		mCurLPaint.setColor(0xFF00FF00);
		mCurLPaint.setStyle(android.graphics.Paint.Style.FILL);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
	}

	public ImageBrowser(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public ImageBrowser(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	/**
	 * Builds a qualified name from the package plus a suffix such as ":attr/pressHeight" and asks
	 * Resources for its id; getIdentifier returns 0 when no such resource exists.
	 */
	private int getResId(String name) {
		return getResources().getIdentifier(getContext().getPackageName() + name,
				null, null);
	}

	/** 设置监听事件 */
	public void setOnImageChangedListener(OnImageChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 布局，子view水平依次排列并垂直居中
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				// Each child is centred vertically in the group.
				final int childTop = getHeight() / 2
						- child.getMeasuredHeight() / 2;
				// Example with width-480 children, inset 60 and overlap 90: child 0 spans 60 to
				// 420, childLeft becomes 390, and child 1 spans 450 to 810.
				child.layout(childLeft + mSplitWidth, childTop, childLeft
						+ childWidth - mSplitWidth, childTop + childHeight);
				childLeft += (childWidth - mScrollSegWidth);
			}
		}
		// Re-runs the scroll to the current page so the position follows the new layout.
		setSelection(mCurrentIndex);
	}

	/**
	 * 提供自定义测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with the group's own specs, so the MATCH_PARENT pages built in
		// setAdapter take the group's spec size (less padding).
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * paddingBottom moves the indicator's top edge and its dot centres down by that amount, while
	 * the background strip's lower edge stays at the view's bottom. Passing false for
	 * isDrawPressBg drops the background strip.
	 */
	public void setPressBarParam(boolean isDrawPressBg, int paddingBottom) {
		this.isDrawPressBg = isDrawPressBg;
		mPressBarOffsetY = paddingBottom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The indicator is drawn after the children so it sits on top of them. Each x adds
		// getScrollX() because this canvas uses scrolled content coordinates; this keeps the bar
		// fixed on screen while the strip moves.
		super.dispatchDraw(canvas);
		int count = getChildCount();
		// 为了省去图片底部再画一次，使用 isDrawPressBg 来控制
		if (count > 0) {
			if (isDrawPressCir) {
				if (isDrawPressBg) {
					Rect r = new Rect(getScrollX(), getMeasuredHeight()
							- mPressHeight + mPressBarOffsetY, getMeasuredWidth()
							+ getScrollX(), getMeasuredHeight());
					canvas.drawRect(r, mPbPaint);
				}
				// Example: 3 dots, mCirWidth 8, mSepWidth 20, width 480 give tmpW 64 and a first
				// centre of 212. The next centres are 240 and 268, since they step by mSepWidth +
				// mCirWidth.
				int tmpW = mCirWidth * count + mSepWidth * (count - 1);
				int startX = (getMeasuredWidth() - tmpW) / 2 + mCirWidth / 2;
				int startY = getMeasuredHeight() - mPressHeight / 2
						+ mPressBarOffsetY;
				for (int i = 0; i < count; i++) {
					if (i == mCurrentIndex) {
						canvas.drawCircle(getScrollX() + startX, startY,
								mCirWidth / 2, mCurPaint);
					} else {
						canvas.drawCircle(getScrollX() + startX, startY,
								mCirWidth / 2, mNmPaint);
					}
					startX += mSepWidth + mCirWidth;
				}
			} else if (isDrawPressLine) {
				if (isDrawPressBg) {
					Rect r = new Rect(getScrollX(), getMeasuredHeight()
							- mCirWidth + mPressBarOffsetY, getMeasuredWidth()
							+ getScrollX(), getMeasuredHeight());
					canvas.drawRect(r, mPbPaint);
				}
				// The line reuses mCirWidth as its height and fills the width through the current
				// page. For example, with 4 images, width 480 and index 1, segW is 120 and 240
				// pixels are filled.
				int segW = getMeasuredWidth() / count;
				int tmpW = (mCurrentIndex + 1) * segW;
				Rect r = new Rect(getScrollX(), getMeasuredHeight() - mCirWidth
						+ mPressBarOffsetY, getScrollX() + tmpW,
						getMeasuredHeight());
				canvas.drawRect(r, mCurLPaint);
			}
		}
	}

	/**
	 * True while the strip is being dragged (set in onScroll and cleared on the next down) or
	 * while a strip fling is running.
	 */
	public boolean isMoving() {
		return isMoving || isFling;
	}

	/**
	 * Until a drag is classified, each move is measured from the down point. Horizontal travel
	 * beyond the slop keeps the gesture here. Vertical travel beyond the slop calls
	 * onDisallowTouch and clears isAllowTouch, yet that same move is still delivered below. Kept
	 * events go to the listener, then the current child, then the gesture detector, in that order.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(totalCount != 0) {
			final int action = ev.getAction();
			if(isAllowTouch) {
				if(!isTouchMoving && isAllowTouch) {
					final float x = ev.getX();
					final float y = ev.getY();
					
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mLastMotionY = y;
						mLastMotionX = x;
						break;
					case MotionEvent.ACTION_MOVE: {
						final int yDiff = (int) Math.abs(y - mLastMotionY);
						final int xDiff = (int) Math.abs(x - mLastMotionX);
						boolean yMoved = yDiff > mTouchSlop;
						boolean xMoved = xDiff > mTouchSlop;
						if(xMoved) {
							isTouchMoving = true;
						}
						if (yMoved) {
							if(mListener != null) {
								mListener.onDisallowTouch();
							}
							isAllowTouch = false;
							break;
						}
					}
					}
				}
				
				if(mListener != null) {
					mListener.onTouchEvent(ev);
				}
				if (isAllowZoom) {
					MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
					// Every event reaches onMultiTouch while zoom is on, not only moves. The cast
					// relies on setAdapter building every page as an MImageView.
					curChild.onMultiTouch(ev);
				}
				mGestureDetector.onTouchEvent(ev);
				
				// The flags reset so the next gesture is classified again. During a fling,
				// fixScrollX is skipped and left to computeScroll for when the scroller finishes.
				if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL){
					isAllowTouch = true;
					isTouchMoving = false;
					if (!isFling) {
						fixScrollX();
					}
				}
			}else {
				// After a vertical hand-off, the detector and the child get nothing more. Only the
				// release is reported, followed by the same reset and snap.
				if(action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					if(mListener != null) {
						mListener.onTouchEvent(ev);
					}
					isAllowTouch = true;
					isTouchMoving = false;
					if (!isFling) {
						fixScrollX();
					}
				}
				return super.onTouchEvent(ev);
			}
			
		}
		
		return true;
	}
	
	/**
	 * The framework calls this during drawing, and postInvalidate keeps frames coming. The
	 * scroller's absolute position becomes a delta against mLastFlingX, so flings and startScroll
	 * snaps can both start at 0. If a fling leaves the page range, the scroller is aborted; the
	 * next call then clears isFling and snaps with fixScrollX.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (isFling) {
				int count = getChildCount();
				if (count > 0) {
					int lastItemWidth = getChildAt(count - 1).getMeasuredWidth();
					int firstItemWidth = getChildAt(0).getMeasuredWidth();
					// Example with 3 children 480 wide in a 480-wide view: a fling stops once
					// scrollX goes above 960 or below 0.
					int mAllWidth = count * getWidth();
					if (getScrollX() > mAllWidth - lastItemWidth
							|| getScrollX() < firstItemWidth - getWidth()) {
						if (!mScroller.isFinished()) {
							mScroller.abortAnimation();
						}
						postInvalidate();
						return;
					}
				}
			}
			int x = mScroller.getCurrX() - mLastFlingX;
			mLastFlingX = mScroller.getCurrX();
			// 只支持x轴滑动
			scrollTo(getScrollX() + x, 0);
			postInvalidate();
		} else if (isFling) {
			if (mScroller.isFinished()) {
				isFling = false;
				fixScrollX();
			}
		}
	}

	/**
	 * Only resets the index, without calling onImageChanged. The next layout's setSelection call
	 * then scrolls to page 0.
	 */
	public void reset() {
		mCurrentIndex = 0;
	}

	/**
	 * 选择到哪一个索引
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		int count = getChildCount();
		if (position < count) {
			if (mCurrentIndex != position) {
				// 将缩放的问题引用回原比例
				MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
				curChild.restore();
				if(mListener != null) {
					mListener.onImageChanged(this, mCurrentIndex, position);
				}
			}
			mCurrentIndex = position;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			// While the height is 0, before the first layout, only the index is stored; onLayout
			// calls this again with real sizes.
			if (getHeight() != 0) {
				int tmp = 0;
				for (int i = 0; i < position; i++) {
					View child = getChildAt(i);
					if (child != null) {
						tmp += child.getMeasuredWidth();
					}
				}
				int dx = tmp - getWidth() / 2
						+ getChildAt(position).getMeasuredWidth() / 2
						- mScrollSegWidth * position - getScrollX();
				mLastFlingX = 0;
				mScroller.startScroll(mLastFlingX, 0, dx, 0);
				postInvalidate();
			}
		}
	}

	public int getSelectedItemPosition() {
		return mCurrentIndex;
	}

	/**
	 * 当前页有偏移且滑动方向不会使其归位时返回true，否则将偏移归位并返回false
	 * 
	 * @param isLeft
	 * @return
	 */
	private boolean isParentScroll(boolean isLeft) {
		boolean result = false;
		// This is the offset from the current page's rest position, taking pages to step by width
		// minus overlap. For example, with width 480, overlap 90 and index 1, the rest position is
		// 390, so a scrollX of 420 gives an offset of 30.
		int segScrollWidth = getScrollX() - (getWidth() - mScrollSegWidth) * mCurrentIndex;
		if (segScrollWidth != 0) {
			if ((segScrollWidth < 0 && isLeft)
					|| (segScrollWidth > 0 && !isLeft)) {
				scrollBy(-segScrollWidth, 0);
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 修复位置
	 */
	private void fixScrollX() {
		int count = getChildCount();
		if (count != 0) {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			View child = getChildAt(0);
			
			// dx is how far the view centre lies past the first child's centre; a negative value
			// means the strip is scrolled before page 0.
			int dx = getScrollX() + getWidth() / 2 - child.getMeasuredWidth()
					/ 2;

			if (dx < 0) {
				mLastFlingX = 0;
				mScroller.startScroll(mLastFlingX, 0, -dx, 0);
				if (mCurrentIndex != 0) {
					MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
					curChild.restore();
					if(mListener != null) {
						mListener.onImageChanged(this, mCurrentIndex, 0);
					}
				}
				mCurrentIndex = 0;
				postInvalidate();
			} else {
				// mAllWidth takes every page to have the first child's width. For example, with 3
				// pages of 480 and overlap 90, mAllWidth is 1170; at scrollX 800, dx =
				// 800+240+240-90-1170 = 20, so the strip moves back 20 to 780.
				int mAllWidth = count * (child.getMeasuredWidth() - mScrollSegWidth);
				child = getChildAt(count - 1);
				dx = getScrollX() + getWidth() / 2 + child.getMeasuredWidth()
						/ 2 - mScrollSegWidth - mAllWidth;
				if (dx > 0) {
					mLastFlingX = 0;
					mScroller.startScroll(mLastFlingX, 0, -dx, 0);
					if (mCurrentIndex != count - 1) {
						MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
						if (curChild != null) {
							curChild.restore();
							if(mListener != null) {
								mListener.onImageChanged(this, mCurrentIndex, count - 1);
							}
						}
					}
					mCurrentIndex = count - 1;
					postInvalidate();
				} else {
					int index = 0;
					int tmp = 0;
					int compareX = Integer.MAX_VALUE;
					dx = 0;
					for (int i = 0; i < count; i++) {
						child = getChildAt(i);
						tmp += child.getMeasuredWidth();
						// segX is the scroll still needed to centre page i, the same target
						// setSelection uses. The smallest absolute value wins, and a tie keeps the
						// earlier page. Example with width 480, overlap 90 and scrollX 500: page 0
						// gives -500, page 1 gives -110 and page 2 gives 280, so page 1 is chosen.
						int segX = tmp - getWidth() / 2 - child.getMeasuredWidth()
								/ 2 - getScrollX() - mScrollSegWidth * i;
						if (Math.abs(segX) < compareX) {
							index = i;
							compareX = Math.abs(segX);
							dx = segX;
						}
					}
					mLastFlingX = 0;
					mScroller.startScroll(mLastFlingX, 0, dx, 0);
					if (mCurrentIndex != index) {
						MImageView curChild = (MImageView) getChildAt(mCurrentIndex);
						curChild.restore();
						if(mListener != null) {
							mListener.onImageChanged(this, mCurrentIndex, index);
						}
					}
					mCurrentIndex = index;
					postInvalidate();
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Replaces all pages with one per string, each showing swithDrawable at first; the string is
	 * passed to the MImageView constructor. A null list clears the pages but leaves totalCount and
	 * the index as they were.
	 */
	public void setAdapter(Drawable swithDrawable, ArrayList<String> arrs) {
		int count = getChildCount();
		if (count != 0) {
			removeAllViews();
		}
		if (arrs != null) {
			count = arrs.size();
			totalCount = count;
			for (int i = 0; i < count; i++) {
				MImageView iv = new MImageView(getContext(), arrs.get(i));
				ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(vl);
				iv.doInit(isAllowZoom, mZoomHeight);
				iv.setImageDrawable(swithDrawable);
				addView(iv);
			}
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Builds pages the same way with one ready drawable each. totalCount is left unchanged here,
	 * so touch handling depends on an earlier URL-based setAdapter call.
	 */
	public void setAdapter(ArrayList<Drawable> drawables) {
		int count = getChildCount();
		if (count != 0) {
			removeAllViews();
		}
		if (drawables != null) {
			count = drawables.size();
			for (int i = 0; i < count; i++) {
				MImageView iv = new MImageView(getContext());
				ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(vl);
				iv.doInit(isAllowZoom, mZoomHeight);
				iv.setImageDrawable(drawables.get(i));
				addView(iv);
			}
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Calls recycle on every page before removing them all; totalCount keeps its value.
	 */
	public void recycle() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			MImageView iv = (MImageView) getChildAt(i);
			iv.recycle();
		}
		if (count != 0) {
			removeAllViews();
		}
	}
}
