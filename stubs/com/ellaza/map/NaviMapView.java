// Stand-in for the navigation engine's NaviMapView (map plus small map and real-view junction images): a plain FrameLayout that draws no map; once attached it reports its "GL surface" as created with its two MapRenderers. Touches become the engine's callbacks: a drag moves the centre by the drag between onScrollStarted and onScrollFinished, a long press gives onLongPressDown/Up at its world point, a tap onAnnotationClicked for a mark there, else onPoiClicked for a listed place (OfflineData) there, else onSingleClick.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.mapdal.OfflineData;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NaviMapView extends FrameLayout implements GLSurfaceView.Renderer, View.OnTouchListener,
		MapRenderer.Listener {
	protected MapRenderer mMapRenderer;
	protected MapRenderer mSmallMapRenderer;
	private final Rect mViewRect = new Rect();
	private final Rect mSmallViewport = new Rect();
	private boolean mSmallViewVisible;
	private boolean mSurfaceCreated;
	private boolean mRefreshEnabled = true;
	private boolean mRenderMap = true;
	private boolean mRenderReal3d = true;
	private boolean mReal3dOpen;
	private final List<Real3d.Listener> mReal3dListeners = new ArrayList<Real3d.Listener>();
	/** How far from a mark or place a tap still picks it. */
	private static final float TOUCH_REACH_DP = 24;
	private GestureDetector mGestures;
	private boolean mLongPressed;
	private boolean mScrolling;

	public NaviMapView(Context context, boolean withSmallMap, Rect smallViewport) {
		super(context);
		if (smallViewport != null) {
			mSmallViewport.set(smallViewport);
		}
		init();
	}

	public NaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(true);
		setOnTouchListener(this);
		mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mLongPressed = true;
				onLongPressDown(toWorld(e));
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScrolling) {
					mScrolling = true;
					onScrollStarted();
				}
				mMapRenderer.scrollBy(distanceX, distanceY);
				return true;
			}
		});
	}

	private Point toWorld(MotionEvent e) {
		return mMapRenderer.screen2World(new PointF(e.getX(), e.getY()));
	}

	private void tap(MotionEvent e) {
		float reach = TOUCH_REACH_DP * getResources().getDisplayMetrics().density;
		for (Annotation annotation : mMapRenderer.getAnnotations()) {
			PointF at = mMapRenderer.world2screen(annotation.getPosition());
			if (annotation.isClickable() && !annotation.isHidden() && Math.hypot(at.x - e.getX(), at.y - e.getY()) <= reach) {
				onAnnotationClicked(annotation, Annotation.Area.icon);
				return;
			}
		}
		Point world = toWorld(e);
		OfflineData.Place place = OfflineData.nearest(world, (int) (reach * MapRenderer.metersPerPixel(mMapRenderer.getZoomLevel())));
		if (place != null) {
			MapPoiDetail detail = new MapPoiDetail();
			detail.poiName = place.name;
			detail.mapPoint = new Point(place.position);
			detail.entryPoint = new Point(place.position);
			onPoiClicked(detail);
		} else {
			onSingleClick(world, true);
		}
	}

	public MapRenderer getMapRenderer() {
		return mMapRenderer;
	}

	public MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	public Rect getViewRect() {
		return new Rect(mViewRect);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				createSurface();
			}
		});
	}

	private void createSurface() {
		if (mSurfaceCreated) {
			return;
		}
		mSurfaceCreated = true;
		mViewRect.set(0, 0, getWidth(), getHeight());
		onSurfaceCreated(null, null);
		onSurfaceChanged(null, getWidth(), getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			mViewRect.set(0, 0, right - left, bottom - top);
			if (mMapRenderer != null) {
				onSurfaceChanged(null, right - left, bottom - top);
			}
		}
	}

	// ---- GLSurfaceView.Renderer ----

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mMapRenderer == null) {
			mMapRenderer = new MapRenderer(new Rect(mViewRect), this);
			mSmallMapRenderer = new MapRenderer(new Rect(mSmallViewport), null);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (mMapRenderer != null) {
			mMapRenderer.setViewport(new Rect(0, 0, width, height), false);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	// ---- life cycle ----

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void enableRefresh(boolean enable) {
		mRefreshEnabled = enable;
	}

	public void requestRender() {
		invalidate();
	}

	/** Nothing is rendered: an empty bitmap of the view's size. */
	public Bitmap screenShot() {
		return Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
	}

	// ---- small map ----

	public void setSmallViewVisiable(boolean visible) {
		mSmallViewVisible = visible;
	}

	public boolean isSmallViewVisiable() {
		return mSmallViewVisible;
	}

	public void setSmallViewport(Rect rect) {
		if (rect != null) {
			mSmallViewport.set(rect);
			if (mSmallMapRenderer != null) {
				mSmallMapRenderer.setViewport(new Rect(rect), false);
			}
		}
	}

	// ---- rendering switches and real-view images ----

	public void enableRenderMap(boolean enable) {
		mRenderMap = enable;
	}

	public boolean isRenderMapEnabled() {
		return mRenderMap;
	}

	public void enableRenderReal3d(boolean enable) {
		mRenderReal3d = enable;
	}

	public boolean isRenderReal3dEnabled() {
		return mRenderReal3d;
	}

	/** No real-view data is installed: the view stays closed. */
	public void openReal3d() {
	}

	public void closeReal3d() {
		mReal3dOpen = false;
	}

	public boolean isReal3dViewOpen() {
		return mReal3dOpen;
	}

	public void addReal3dEventHandler(Real3d.Listener listener) {
		if (listener != null && !mReal3dListeners.contains(listener)) {
			mReal3dListeners.add(listener);
		}
	}

	public void removeReal3dEventHandler(Real3d.Listener listener) {
		mReal3dListeners.remove(listener);
	}

	// ---- touch and renderer callbacks ----

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mMapRenderer == null) {
			return false;
		}
		mGestures.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mLongPressed) {
			mLongPressed = false;
			onLongPressUp(toWorld(event));
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mScrolling) {
			mScrolling = false;
			onScrollFinished(true);
		}
		return true;
	}

	@Override
	public void onCameraChanged(int changeType) {
	}

	@Override
	public void onCameraAnimationEnded() {
	}

	public void onScrollStarted() {
	}

	public void onScrollFinished(boolean scrolled) {
	}

	public void onGestureAnimationEvent(boolean start) {
	}

	public void onLongPressDown(Point point) {
	}

	public void onLongPressUp(Point point) {
	}

	public void onDoubleClick(Point point) {
	}

	public void onSingleClick(Point point, boolean onSpace) {
	}

	public void onPoiClicked(MapPoiDetail poiDetail) {
	}

	public void onPoiSelected(String name, Point point) {
	}

	public void onPoiDeselected(String name, Point point) {
	}

	public void onAnnotationSelected(Annotation annotation) {
	}

	public void onAnnotationDeselected(Annotation annotation) {
	}

	public void onAnnotationClicked(Annotation annotation, int area) {
	}

	public void onTrafficEventIconClicked(int eventType, TrafficEventInfo info) {
	}

	public void onRouteExplorerLayerClicked(int id) {
	}

	public void onOverlaySelected(Overlay overlay, Point point) {
	}

	public void onOverlayDeselected(Overlay overlay) {
	}

	public void onOverlayClicked(Overlay overlay, int area) {
	}

	public void onFocusChanged(int prevFocusedType, int currentFocusedType) {
	}

	public void onTileLoadingFinished() {
	}

	public void onUserRasterDataUpdated(int countOfRasters) {
	}

	public void onOnlineDataVersionChecked(boolean upgraded) {
	}
}
