/*
 * The camera state sits in a MapController built with an empty viewport and resized from
 * onSizeChanged, and Camera3D and Projection both read through that same controller. Whenever the
 * controller reports a camera change the view relayouts and redraws, so children pinned to
 * geographic points move with the map. Every draw, touch and tap pass works on a copy of the
 * overlay list taken under its lock, so overlays may be added or removed while a pass runs.
 * Touches go first to the overlays, topmost first, and reach the gesture detector only if none of
 * them consumes the event.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图：保存中心点、缩放级别和视角（在 MapController 中），依次绘制各图层，
 * 把点击交给图层，拖动平移、双击放大；子视图可按地理坐标摆放（MapView.LayoutParams）。
 * 没有瓦片，只画背景色和图层。
 */
public class MapView extends ViewGroup {

	/** 地图背景色 */
	private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

	/**
	 * Both bounds are handed to the controller as its zoom range in the constructor.
	 */
	private static final int MIN_ZOOM_LEVEL = 1;

	private static final int MAX_ZOOM_LEVEL = 18;

	private final MapController mController;

	private final Camera3D mCamera;

	private final Projection mProjection;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	private final GestureDetector mGestureDetector;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; without this the background and overlays would not
		// be painted.
		setWillNotDraw(false);
		try {
			// Any exception from building the controller is rethrown unchecked; the empty Rect is
			// a placeholder until the first size change.
			mController = new MapController(new Rect(), new MapRenderer.Listener() {
				@Override
				public void onCameraChanged(int changeType) {
					// Relayout is needed as well as a redraw, because geo-anchored children change
					// pixel position when the camera moves.
					requestLayout();
					postInvalidate();
				}

				@Override
				public void onCameraAnimationEnded() {
				}
			}, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		mController.setZoomLevelRange(new Vector2DF(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL));
		mCamera = new Camera3D(mController);
		mProjection = new Projection(this);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// For ACTION_DOWN the detector's result is this value, and returning true keeps
				// the rest of each gesture coming to this view.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Overlays are asked topmost first, and the first one that reports the tap as
				// handled stops the search.
				GeoPoint p = mProjection.fromPixels((int) e.getX(), (int) e.getY());
				List<Overlay> overlays = snapshotOverlays();
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, MapView.this)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				mController.zoomIn();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 拖动：新中心点是屏幕中心偏移拖动距离处的地理坐标
				GeoPoint center = mProjection.fromPixels(Math.round(getWidth() / 2f + distanceX),
						Math.round(getHeight() / 2f + distanceY));
				// Example: dragging the finger 10 px left gives distanceX = 10, so the new centre
				// is the point 10 px right of the old centre and the map content follows the
				// finger.
				mController.setCenter(center);
				return true;
			}
		});
	}

	/**
	 * 地图控制器（中心点、缩放、动画）
	 */
	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public Camera3D getCamera() {
		return mCamera;
	}

	public int getZoomLevel() {
		return Math.round(mController.getZoomLevel());
	}

	public GeoPoint getMapCenter() {
		// x is taken as longitude and y as latitude, each multiplied by 10 into the millionths
		// GeoPoint uses, the same scaling as GeoPoint(MapPoint).
		Point pt = mController.getWorldCenter();
		return new GeoPoint(pt.y * 10, pt.x * 10);
	}

	/**
	 * 图层列表，后面的画在上面、先收到点击
	 */
	public List<Overlay> getOverlays() {
		// The live list is returned; snapshotOverlays copies it while holding its monitor, so
		// edits made under the same lock never interleave with a copy.
		return mOverlays;
	}

	public void setTraffic(boolean on) {
		mController.setTraffic(on);
		postInvalidate();
	}

	public boolean isTraffic() {
		return mController.isTraffic();
	}

	private List<Overlay> snapshotOverlays() {
		synchronized (mOverlays) {
			return new ArrayList<Overlay>(mOverlays);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Gives the controller the real viewport once the view has a size, replacing the empty one
		// set at construction.
		mController.setViewport(new Rect(0, 0, w, h), false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		long when = getDrawingTime();
		boolean again = false;
		List<Overlay> overlays = snapshotOverlays();
		// All shadows are drawn before any body, so no overlay's shadow covers another overlay's
		// body.
		for (Overlay overlay : overlays) {
			again |= overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : overlays) {
			again |= overlay.draw(canvas, this, false, when);
		}
		// Any overlay asking for another frame schedules one, which keeps animations running until
		// all of them return false.
		if (again) {
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> overlays = snapshotOverlays();
		// An overlay that consumes the event keeps it from the gesture detector, so that event
		// then neither pans nor counts toward a tap.
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with the map's own specs, while the map itself takes the default
		// size for those specs.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * 子视图：有地理坐标的摆在该点（加偏移），否则摆在视图坐标 (x, y)；按 alignment 对齐
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point pt = new Point();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			// Params of another type fall back to the view origin with top-left alignment.
			int alignment = LayoutParams.TOP_LEFT;
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				if (lp.point != null) {
					mProjection.toPixels(lp.point, pt);
					// Example: a point projected to (200, 300) with offset (0, -10), BOTTOM_CENTER
					// and a 40 by 20 child gives x = 180 and y = 270, so the child spans 180..220
					// by 270..290.
					x = pt.x + lp.x;
					y = pt.y + lp.y;
				} else {
					x = lp.x;
					y = lp.y;
				}
				alignment = lp.alignment;
			}
			// LEFT, TOP and any other value fall through to the default case and leave the
			// position unshifted.
			switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x -= w / 2;
				break;
			case Gravity.RIGHT:
				x -= w;
				break;
			default:
				break;
			}
			switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y -= h / 2;
				break;
			case Gravity.BOTTOM:
				y -= h;
				break;
			default:
				break;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
				LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height carry over; the child is placed at view coordinates (0, 0),
		// top-left aligned, until its params are replaced.
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	/**
	 * 子视图的摆放参数：地理坐标 point（为 null 时 x, y 是视图坐标，否则是相对该点的像素偏移）
	 * 和对齐方式 alignment（Gravity 的值，说明子视图的哪一点放在该位置）
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;

		public static final int CENTER = Gravity.CENTER;

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;

		public int x;

		public int y;

		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
