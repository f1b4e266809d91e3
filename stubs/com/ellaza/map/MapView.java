// Stand-in for the navigation engine's MapView: a plain SurfaceView that draws no map; once attached it reports its "GL surface" as created and makes its MapRenderer through createMapRenderer. A drag moves the centre by the drag, as NaviMapView's does.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends SurfaceView implements SurfaceHolder.Callback, GLSurfaceView.Renderer,
		View.OnTouchListener, MapRenderer.Listener {
	private MapRenderer mMapRenderer;
	private MapRenderer mSmallMapRenderer;
	private boolean mSurfaceCreated;
	private boolean mRefreshEnabled = true;
	private final Rect mViewRect = new Rect();
	private GestureDetector mGestures;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
		setOnTouchListener(this);
		mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMapRenderer.scrollBy(distanceX, distanceY);
				return true;
			}
		});
	}

	protected MapRenderer createMapRenderer(Rect viewport, MapRenderer.Listener listener) {
		return new MapRenderer(viewport, listener);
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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewRect.set(0, 0, w, h);
		if (mMapRenderer != null) {
			mMapRenderer.setViewport(new Rect(mViewRect), false);
			onSurfaceChanged(null, w, h);
		}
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

	// ---- GLSurfaceView.Renderer ----

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mMapRenderer == null) {
			mMapRenderer = createMapRenderer(new Rect(mViewRect), this);
			mSmallMapRenderer = new MapRenderer(new Rect(), null);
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

	// ---- SurfaceHolder.Callback ----

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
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

	// ---- touch and renderer callbacks ----

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mMapRenderer == null) {
			return false;
		}
		mGestures.onTouchEvent(event);
		return true;
	}

	@Override
	public void onCameraChanged(int changeType) {
	}

	@Override
	public void onCameraAnimationEnded() {
	}

	public void onAnnotationSelected(Annotation annotation) {
	}

	public void onAnnotationDeselected(Annotation annotation) {
	}

	public void onAnnotationClicked(Annotation annotation, int area) {
	}

	public void onPoiSelected(String name, Point point) {
	}

	public void onPoiDeselected(String name, Point point) {
	}

	public void onOverlaySelected(Overlay overlay, Point point) {
	}

	public void onOverlayDeselected(Overlay overlay) {
	}

	public void onOverlayClicked(Overlay overlay, int area) {
	}

	public void onLongPressDown(Point point) {
	}

	public void onLongPressUp(Point point) {
	}

	public void onDoubleClick(Point point) {
	}

	public void onSingleClick(Point point, boolean onSpace) {
	}
}
