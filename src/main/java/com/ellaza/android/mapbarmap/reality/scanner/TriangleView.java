/*
 * Draws a radar-style view that plots points of interest (POIs) around a center coordinate and
 * reports the ones inside a 90-degree sector facing the current rotation angle. setMyLocalPoint
 * sets the center and clears all derived state, and setPois then runs analyzePoi. analyzePoi picks
 * a zoom level, projects each POI to pixels with toX/toY, keeps those inside the ring sorted by
 * distance, and calls setVisionPoi. onRotateChanged also calls setVisionPoi, which caches the
 * in-sector flags for each integer angle and sends changed result lists to the ResultListener.
 * onDraw and the touch handlers read that cache for mCurrentAngle, and every size comes from
 * SCREEN_WIDTH when the constructor runs setup.
 */
package com.ellaza.android.mapbarmap.reality.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.MPoiObject;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class TriangleView extends View implements RotateListener {
	public static int SCREEN_WIDTH = 480;

	/**
	 * Coordinate units for one 300-pixel step per zoom level, indexed by mCurrentZm (0..7). A
	 * higher level means a smaller step, so POIs land farther from the center.
	 */
	private static int LngLatSteps[] = { 10000, 7500, 5000, 2500, 1000, 500,
			250, 100 };

	/**
	 * Coordinate span of the full ring radius for each level at the default 180-pixel radius: 180
	 * * step / 300, e.g. 10000 gives 6000. Used only for the scale labels.
	 */
	private static int ZoomLevels[] = { 6000, 4500, 3000, 1500, 600, 300, 150,
			60 };

	private int mCurrentZm = 0;
	private RectF oval1;
	private Paint fillPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint pointPaint = new Paint();
	private Paint clinePaint = new Paint();
	private Paint blinePaint = new Paint();
	private Paint mInVisionPaint = new Paint();
	private Paint mOutVisionPaint = new Paint();
	private Paint mTouchItemPaint = new Paint();
	private Paint mVisionBgPaint = new Paint();
	private Vector<MPoiObject> vPois;
	private Vector<MPoiItem> vPoiItems;

	private int start = -45; /* 起始 */
	private int nAcr = -90;
	private int radius = 180; /* 半径 */
	private int mCurrentAngle = -1;
	private int mTextAreaWidth = 80;
	private int mScaleFontSize = 20;
	private int mDirectFontSize = 25;
	private int mVisionFontSize = 18;
	private int mInCircleR = 14;
	private int mOutCircleR = 10;
	private int mNumTextOffset = 6;
	private int mWidth;
	private int mHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();
	private Shader mShader;
	private float mRotate;
	private int mCtrLat = -1;
	private int mCtrLng = -1;
	/**
	 * Cache keyed by integer angle. Each value holds one MViewPoi per entry of vPoiItems, in the
	 * same order, so the cache must be cleared whenever vPoiItems is rebuilt.
	 */
	private Hashtable<Integer, Vector<MViewPoi>> mHtPoiContainer = new Hashtable<Integer, Vector<MViewPoi>>();
	private Vector<MPoiObject> vResults = new Vector<MPoiObject>();
	private int mCurrentTouchIndex = -1;
	private MPoiObject mTapPoi;
	private ResultListener mResultListener;

	public TriangleView(Context context) {
		this(context, null);
	}

	private class MViewPoi {
		public int mIndex = -1;
		public boolean isInVision = false;

		public MViewPoi(int index, boolean isVision) {
			mIndex = index;
			isInVision = isVision;
		}
	}

	/**
	 * Holds a kept POI's index in vPois, its projected pixel position and its approximate distance
	 * from the center. Sorting orders items nearest first, and the subtraction cannot overflow
	 * because kept distances never exceed radius.
	 */
	private class MPoiItem implements Comparable<MPoiItem> {
		public int mIndex = -1;
		public int mDistance = 999999;
		public Point mPosition;

		@Override
		public int compareTo(MPoiItem arg) {
			return mDistance - arg.mDistance;
		}
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**
	 * Reads the POIs from vPois rather than from the argument. Projections depend on mCurrentZm,
	 * so the zoom is settled before positions are stored. Example at radius 180: a POI 3000 units
	 * east is about 100 px out at level 0 and 130 at level 1. At level 2 it reaches 190, which
	 * stops the loop, and because 190 > 180 the zoom steps back to 1.
	 */
	private synchronized void analyzePoi(Vector<MPoiObject> pois) {
		mHtPoiContainer.clear();
		vPoiItems = null;
		vPoiItems = new Vector<MPoiItem>();
		if (pois != null && !pois.isEmpty()) {
			int nSize = pois.size();
			int nInitDistanceIndex = 0;
			int nInitDistance = -1;
			mCurrentZm = 0;
			// find the farthest poi at the widest zoom level
			for (int i = 0; i < nSize; i++) {
				MPoiObject poi = vPois.elementAt(i);
				int x = toX(poi.getLon());
				int y = toY(poi.getLat());
				int nDistance = distance(x, y, mWidth / 2, mHeight / 2) + 10;
				if (nDistance > nInitDistance) {
					nInitDistance = nDistance;
					nInitDistanceIndex = i;
				}
			}
			// zoom in until the farthest poi falls outside the radar
			if (nInitDistance != -1) {
				while (nInitDistance < radius) {
					mCurrentZm++;
					if (mCurrentZm <= 7) {
						MPoiObject poi = vPois.elementAt(nInitDistanceIndex);
						nInitDistance = distance(toX(poi.getLon()),
								toY(poi.getLat()), mWidth / 2, mHeight / 2) + 10;
					} else {
						break;
					}
				}
				// LngLatSteps and ZoomLevels hold 8 entries, so the level is pulled back into
				// 0..7. It is also pulled back one step when the farthest POI left the ring.
				if (mCurrentZm > 7 || (mCurrentZm > 0 && nInitDistance > radius)) {
					mCurrentZm--;
				}
			}
			for (int i = 0; i < nSize; i++) {
				MPoiObject poi = vPois.elementAt(i);
				int x = toX(poi.getLon());
				int y = toY(poi.getLat());
				int nDistance = distance(x, y, mWidth / 2, mHeight / 2) + 10;
				// Keeps POIs whose raw pixel distance is roughly 10 to radius - 10, since the
				// stored distance adds 10. Points right at the center or outside the ring are
				// dropped.
				if (nDistance <= radius && nDistance >= 20) {
					MPoiItem poiItem = new MPoiItem();
					poiItem.mIndex = i;
					poiItem.mDistance = nDistance;
					poiItem.mPosition = new Point(x, y);
					vPoiItems.add(poiItem);
				}
			}
			Collections.sort(vPoiItems);
			setVisionPoi(mCurrentAngle);
		}

	}

	// integer approximation of the euclidean distance
	public static int distance(long x, long y, long myx, long myy) {
		int distance;
		int checkX = (int) Math.abs(x - myx);
		int checkY = (int) Math.abs(y - myy);

		int max = Math.max(checkX, checkY);
		int min = Math.min(checkX, checkY);

		if (max >= min * 3) {
			distance = (max * 8 + min) / 8;
		} else {
			distance = (max * 7 + min * 4) / 8;
		}
		return distance;
	}

	/**
	 * Rotates the canvas about the view center, so a circle given in unrotated POI coordinates
	 * appears where the rotated map puts it.
	 */
	private void drawCircle(Canvas canvas, float x, float y, float radius,
			float angle, Paint paint) {
		canvas.save();
		canvas.rotate(angle, mWidth / 2, mHeight / 2);
		canvas.drawCircle(x, y, radius, paint);
		canvas.restore();
	}

	/**
	 * The letters turn with the map about the center by the same angle used for the POIs.
	 */
	private void drawCompass(Canvas canvas, float angle) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(mDirectFontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAlpha(80);
		canvas.save();
		canvas.rotate(angle, mWidth / 2, mHeight / 2);
		canvas.drawText("E", mWidth - mTextAreaWidth / 2 + 12,
				mHeight / 2 + 10, paint);
		canvas.drawText("S", mWidth / 2, mHeight - mTextAreaWidth / 2 + 20,
				paint);
		canvas.drawText("W", mTextAreaWidth / 2 - 12, mHeight / 2 + 10, paint);
		canvas.drawText("N", mWidth / 2, mTextAreaWidth / 2 - 2, paint);
		canvas.restore();
	}

	/**
	 * Numbers the in-sector POIs 1, 2, ... in nearest-first order and skips out-of-sector ones in
	 * the count. Labels are drawn on an unrotated canvas at positions mapped through the same
	 * rotation, so the text stays upright while sitting on its rotated circle.
	 */
	private void drawPois(Canvas canvas) {
		if (!mHtPoiContainer.containsKey(mCurrentAngle)) {
			return;
		}
		drawScale(canvas);
		Vector<MViewPoi> vs = mHtPoiContainer.get(mCurrentAngle);
		Matrix matrix = new Matrix();
		matrix.setRotate(mCurrentAngle, mWidth / 2, mHeight / 2);
		int nIndex = 0, nSize = vs.size();
		for (int i = 0; i < nSize; i++) {
			MViewPoi poi = vs.get(i);
			MPoiItem item = vPoiItems.get(poi.mIndex);
			if (poi.isInVision) {
				nIndex++;
				// mCurrentTouchIndex indexes the cached vector for this angle, the same i set by
				// onTouchItem.
				if (i == mCurrentTouchIndex) {
					drawCircle(canvas, item.mPosition.x, item.mPosition.y,
							mInCircleR, mCurrentAngle, mTouchItemPaint);
				} else {
					drawCircle(canvas, item.mPosition.x, item.mPosition.y,
							mInCircleR, mCurrentAngle, mVisionBgPaint);
				}
				drawCircle(canvas, item.mPosition.x, item.mPosition.y,
						mInCircleR, mCurrentAngle, mInVisionPaint);
				float[] pts = new float[2];
				float[] srcPts = new float[] { item.mPosition.x, item.mPosition.y };
				matrix.mapPoints(pts, srcPts);
				canvas.drawText("" + nIndex, pts[0], pts[1] + mNumTextOffset,
						mInVisionPaint);
			} else {
				drawCircle(canvas, item.mPosition.x, item.mPosition.y,
						mOutCircleR, mCurrentAngle, mOutVisionPaint);
			}
		}
	}

	/**
	 * Only called while there are no POIs. Each frame turns the sweep gradient 3 degrees, a full
	 * turn every 120 frames, and invalidate() keeps requesting frames for as long as the list
	 * stays empty.
	 */
	private void drawRadar(Canvas canvas) {
		Paint paint = mPaint;
		float cx = mWidth / 2;
		float cy = mHeight / 2;
		float radius = this.radius;
		mMatrix.setRotate(mRotate, cx, cy);
		mShader.setLocalMatrix(mMatrix);
		mRotate += 3;
		if (mRotate >= 360) {
			mRotate = 0;
		}
		invalidate();
		canvas.drawCircle(cx, cy, radius, paint);
	}

	/**
	 * Labels sit at r/6, r/2 and 5r/6, the middle of each band between the rings at r/3 and 2r/3,
	 * and show a third, two thirds and all of the current level's span.
	 */
	private void drawScale(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setTextSize(mScaleFontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAlpha(80);
		int nScal = ZoomLevels[mCurrentZm];
		canvas.drawText(formatScale(nScal / 3), mWidth / 2 + radius / 6,
				mHeight / 2 + 5, paint);
		canvas.drawText(formatScale(nScal * 2 / 3), mWidth / 2 + radius / 2,
				mHeight / 2 + 5, paint);
		canvas.drawText(formatScale(nScal), mWidth / 2 + radius * 5 / 6, mHeight
				/ 2 + 5, paint);
	}

	private String formatScale(int nScal) {
		return "" + nScal;
	}

	/**
	 * x carries the center longitude and y the latitude, matching setMyLocalPoint.
	 */
	public Point getMyLocalPoint() {
		return new Point(mCtrLng, mCtrLat);
	}

	boolean isEmpty() {
		return vPois == null || vPois.isEmpty();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (oval1 == null) {
			return;
		}
		if (isEmpty()) {
			drawRadar(canvas);
		}
		canvas.drawCircle(mWidth / 2, mHeight / 2, radius, circlePaint);
		canvas.drawArc(oval1, start, nAcr, true, fillPaint);
		canvas.drawCircle(mWidth / 2, mHeight / 2, radius, blinePaint);
		for (int i = 1; i < 3; i++) {
			canvas.drawCircle(mWidth / 2, mHeight / 2, radius * i / 3, clinePaint);
		}
		if (!isEmpty()) {
			drawPois(canvas);
		}
		drawCompass(canvas, mCurrentAngle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Collects the in-sector POIs in nearest-first order and notifies the listener only when the
	 * list differs element by element from the last one reported. The stored vector is replaced
	 * rather than changed in place.
	 */
	private void onResult(int angle) {
		if (mResultListener != null) {
			Vector<MViewPoi> vs = mHtPoiContainer.get(angle);
			Vector<MPoiObject> vDatasPois = new Vector<MPoiObject>();
			if (vs != null && !vs.isEmpty()) {
				int nSize = vs.size();
				for (int i = 0; i < nSize; i++) {
					MViewPoi poi = vs.get(i);
					if (poi.isInVision) {
						MPoiItem item = vPoiItems.get(poi.mIndex);
						vDatasPois.add(vPois.get(item.mIndex));
					}
				}
			}
			if (!vResults.equals(vDatasPois)) {
				vResults = vDatasPois;
				mResultListener.onResultChanged(vResults);
			}
		}
	}

	@Override
	public void onRotateChanged(float angle) {
		if (isEmpty()) {
			return;
		}
		setVisionPoi((int) angle);
	}

	/**
	 * Uses a square hit box of side 2 * mInCircleR around each rotated in-sector circle. The first
	 * hit in distance order wins, so the nearer of two overlapping POIs is chosen.
	 */
	private void onTouchItem(float x, float y) {
		mTapPoi = null;
		if (!mHtPoiContainer.containsKey(mCurrentAngle)) {
			return;
		}
		Vector<MViewPoi> vs = mHtPoiContainer.get(mCurrentAngle);
		int nSize = vs.size();
		Matrix matrix = new Matrix();
		matrix.setRotate(mCurrentAngle, mWidth / 2, mHeight / 2);
		mCurrentTouchIndex = -1;
		for (int i = 0; i < nSize; i++) {
			MViewPoi poi = vs.get(i);
			if (poi.isInVision) {
				MPoiItem item = vPoiItems.get(poi.mIndex);
				float[] pts = new float[2];
				float[] srcPts = new float[] { item.mPosition.x, item.mPosition.y };
				matrix.mapPoints(pts, srcPts);
				int px = (int) pts[0];
				int py = (int) pts[1];
				Rect rt = new Rect(px - mInCircleR, py - mInCircleR, px
						+ mInCircleR, py + mInCircleR);
				if (rt.contains((int) x, (int) y)) {
					mCurrentTouchIndex = i;
					mTapPoi = vPois.get(item.mIndex);
					break;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed only when a listener exists and POIs are loaded. Down picks an item,
		// and up reports it, so mTapPoi stays set until the next down clears it.
		if (mResultListener == null || isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchItem(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (mTapPoi != null) {
				mResultListener.onTapToItem(mTapPoi);
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Scales every dimension by SCREEN_WIDTH / 480, so SCREEN_WIDTH must be set before the view is
	 * built. At 720, radius becomes 270, the text area 120, and width and height 2 * 270 + 4 + 120
	 * = 664. Half that width equals radius + 2 + mTextAreaWidth / 2, which is the center offset
	 * toX and toY add.
	 */
	private void setup() {
		radius = SCREEN_WIDTH * radius / 480;
		mTextAreaWidth = SCREEN_WIDTH * mTextAreaWidth / 480;
		mScaleFontSize = SCREEN_WIDTH * mScaleFontSize / 480;
		mDirectFontSize = SCREEN_WIDTH * mDirectFontSize / 480;
		mVisionFontSize = SCREEN_WIDTH * mVisionFontSize / 480;
		mInCircleR = SCREEN_WIDTH * mInCircleR / 480;
		mOutCircleR = SCREEN_WIDTH * mOutCircleR / 480;
		mNumTextOffset = SCREEN_WIDTH * mNumTextOffset / 480;

		mWidth = (radius * 2 + 4 + mTextAreaWidth);
		mHeight = (radius * 2 + 4 + mTextAreaWidth);
		fillPaint.setARGB(80, 0, 70, 245);
		fillPaint.setStyle(Style.FILL_AND_STROKE);
		pointPaint.setARGB(80, 255, 255, 255);
		pointPaint.setStyle(Style.FILL_AND_STROKE);
		circlePaint.setARGB(100, 52, 76, 76);
		circlePaint.setStyle(Style.FILL_AND_STROKE);
		clinePaint.setStrokeWidth(3);
		clinePaint.setARGB(80, 255, 255, 255);
		clinePaint.setStyle(Style.STROKE);
		clinePaint.setAntiAlias(true);
		blinePaint.setStrokeWidth(5);
		blinePaint.setARGB(80, 255, 255, 255);
		blinePaint.setStyle(Style.STROKE);
		blinePaint.setAntiAlias(true);
		oval1 = new RectF(mTextAreaWidth / 2 + 2, mTextAreaWidth / 2 + 2,
				radius * 2 + 2 + mTextAreaWidth / 2, radius * 2 + 2
						+ mTextAreaWidth / 2);
		vPois = new Vector<MPoiObject>();

		mInVisionPaint.setStrokeWidth(2);
		mInVisionPaint.setStyle(Style.STROKE);
		mInVisionPaint.setAntiAlias(true);
		mInVisionPaint.setColor(Color.WHITE);
		mInVisionPaint.setTextAlign(Paint.Align.CENTER);
		mInVisionPaint.setTextSize(mVisionFontSize);

		mOutVisionPaint.setStrokeWidth(2);
		mOutVisionPaint.setStyle(Style.FILL_AND_STROKE);
		mOutVisionPaint.setAntiAlias(true);
		mOutVisionPaint.setColor(Color.YELLOW);
		mOutVisionPaint.setTextAlign(Paint.Align.CENTER);
		mOutVisionPaint.setTextSize(mVisionFontSize);
		mOutVisionPaint.setAlpha(80);

		mTouchItemPaint.setStyle(Style.FILL_AND_STROKE);
		mTouchItemPaint.setAntiAlias(true);
		mTouchItemPaint.setColor(Color.RED);
		mTouchItemPaint.setTextAlign(Paint.Align.CENTER);
		mTouchItemPaint.setAlpha(90);

		mVisionBgPaint.setStyle(Style.FILL_AND_STROKE);
		mVisionBgPaint.setAntiAlias(true);
		mVisionBgPaint.setColor(Color.GREEN);
		mVisionBgPaint.setTextAlign(Paint.Align.CENTER);
		mVisionBgPaint.setAlpha(90);

		setTag("MAPVAR_SCANNER_ANGLE_VIEW");
		mShader = new SweepGradient(mWidth / 2, mHeight / 2, 0, Color.GREEN);
		mPaint.setShader(mShader);
		mPaint.setAlpha(80);
	}

	/**
	 * Setting vPois to null makes isEmpty true, so the radar sweep shows and rotations are ignored
	 * until setPois. mCurrentAngle = -1 makes the next setVisionPoi count as an angle change. The
	 * listener hears an empty list only if results were non-empty before.
	 */
	public void setMyLocalPoint(Point lp) {
		mCtrLng = lp.x;
		mCtrLat = lp.y;
		vPois = null;
		mHtPoiContainer.clear();
		vPoiItems = null;
		vPoiItems = new Vector<MPoiItem>();
		mCurrentAngle = -1;
		if (!vResults.isEmpty()) {
			vResults.clear();
			if (mResultListener != null) {
				mResultListener.onResultChanged(vResults);
			}
			invalidate();
		}
	}

	public void setOnResultListener(ResultListener l) {
		mResultListener = l;
	}

	/**
	 * A null or empty list returns early and leaves the old items and cache in place. They go
	 * unused because isEmpty now blocks drawing and rotation.
	 */
	public void setPois(Vector<MPoiObject> pois) {
		vPois = pois;
		if (vPois == null || vPois.isEmpty()) {
			return;
		}
		analyzePoi(vPois);
	}

	/**
	 * Finds each item's direction with toAngle, subtracts the rotation and wraps negatives once.
	 * An item is in sector when the result lies strictly between 45 and 135. For example, at angle
	 * 0 a point straight above the center has toAngle 90 and is in.
	 */
	private void setVisionPoi(int angle) {
		if (vPoiItems == null || vPoiItems.isEmpty()) {
			return;
		}
		if (!mHtPoiContainer.containsKey(angle)) {
			int nIndex = 0, nSize = vPoiItems.size();
			Vector<MViewPoi> vs = new Vector<MViewPoi>();
			while (nIndex < nSize) {
				MPoiItem item = vPoiItems.get(nIndex);
				float itemAngle = toAngle(mWidth / 2, mHeight / 2,
						item.mPosition.x, item.mPosition.y) - angle;
				if (itemAngle < 0) {
					itemAngle += 360;
				}
				MViewPoi poi = new MViewPoi(nIndex, false);
				if (itemAngle > 45 && itemAngle < 135) {
					poi.isInVision = true;
				}
				vs.add(poi);
				nIndex++;
			}
			mHtPoiContainer.put(angle, vs);
		}
		// Results are also sent again at an unchanged angle while the last reported list was
		// empty, which covers the first analysis after new POIs arrive.
		if (mCurrentAngle != angle) {

			onResult(angle);
			mCurrentAngle = angle;
			mCurrentTouchIndex = -1;
			invalidate();
		} else if (vResults.isEmpty()) {
			onResult(angle);
			invalidate();
		}
	}

	/**
	 * Wraps the longitude difference into -18000000..18000000 before scaling, then shifts it to
	 * the view center.
	 */
	public int toX(int lng) {
		int lngc = (lng - mCtrLng) % 36000000;
		if (lngc > 18000000) {
			lngc -= 36000000;
		}
		if (lngc < -18000000) {
			lngc += 36000000;
		}
		return radius + (lngc) * 300 / LngLatSteps[mCurrentZm] + mTextAreaWidth
				/ 2 + 2;
	}

	/**
	 * Subtracts so that larger latitudes plot higher on screen. Unlike toX, no wrap is applied.
	 */
	public int toY(int lat) {
		int latc = (lat - mCtrLat) % 36000000;
		return radius - latc * 300 / LngLatSteps[mCurrentZm]
				+ mTextAreaWidth / 2 + 2;
	}

	/**
	 * Returns degrees counterclockwise from the positive x axis with screen y flipped, so up is 90
	 * and down is 270. Equal x values give 90 or 270, which avoids dividing by zero.
	 */
	public static float toAngle(float x1, float y1, float x2, float y2) {
		float angle = 90;
		if (x1 == x2) {
			if (y2 > y1) {
				angle = 270;
			}
		} else {
			double tanv = Math.atan((double) Math.abs(y1 - y2) / Math.abs(x1 - x2))
					/ Math.PI * 180;
			if (x2 >= x1) {
				if (y2 < y1) {
					angle = (float) tanv;
				} else {
					angle = (float) (360 - tanv);
				}
			} else {
				if (y2 < y1) {
					angle = (float) (180 - tanv);
				} else {
					angle = (float) (180 + tanv);
				}
			}
		}
		return angle;
	}

}
