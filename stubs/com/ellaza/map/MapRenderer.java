// Stand-in for the navigation engine's MapRenderer: draws no map; keeps the camera (centre, zoom, heading, elevation, viewport), layers and overlays in Java and converts between screen and world with a plain Mercator-like scale.
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;

public class MapRenderer {
	/** Camera change flags passed to Listener.onCameraChanged. */
	public static final int CAMERA_WORLD_CENTER = 1;
	public static final int CAMERA_VIEWPORT = 2;
	public static final int CAMERA_ZOOM_LEVEL = 4;
	public static final int CAMERA_HEADING = 8;
	public static final int CAMERA_ELEVATION = 0x10;
	public static final int CAMERA_VIEW_SHIFT = 0x20;

	/** Callbacks of the renderer, answered by the map views. */
	public interface Listener {
		void onCameraChanged(int changeType);

		void onCameraAnimationEnded();
	}

	public interface DrawTransaction {
		void doTransaction(MapRenderer renderer, Object data);
	}

	private final Listener mListener;
	private final Rect mViewport = new Rect();
	private NdsPoint mWorldCenter = new NdsPoint(new Point(11639750, 3990850));
	private float mZoomLevel = 10f;
	private Vector2DF mZoomLevelRange = new Vector2DF(0f, 16f);
	private float mHeading = 0f;
	private float mElevation = 90f;
	private float mFovy = 45f;
	private float mDpiFactor = 1f;
	private Vector2DF mViewShift = new Vector2DF();
	private boolean mInAnimation;
	private int mPendingChanges;
	private boolean mTmc;
	private boolean mBasicMap = true;
	private boolean mSatellite;
	private boolean mHeatMap;
	private boolean mTrafficEvent;
	private boolean mEnrouteSign;
	private boolean mMaskDraw;
	private int mSatelliteImageType;
	private int mTmcRefreshInterval;
	private String mStyleSheet;
	private String mStyleClass;
	private MaskDrawer mMaskDrawer;
	private RouteOverlay[] mRouteExplorerLayer;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final List<Annotation> mAnnotations = new ArrayList<Annotation>();

	public MapRenderer(Rect viewport, Listener listener) {
		if (viewport != null) {
			mViewport.set(viewport);
		}
		mListener = listener;
	}

	public long getMapRenderHandle() {
		return 0;
	}

	// ---- scale ----

	/** Metres shown by one pixel at a zoom level (256 pixels hold the whole world at level 0). */
	public static double metersPerPixel(float zoomLevel) {
		return 40075016.686 / (256.0 * Math.pow(2, zoomLevel));
	}

	/** Metres of a 100-pixel scale bar at a zoom level. */
	public static int zoomLevel2Scale(int zoomLevel) {
		return (int) Math.round(metersPerPixel(zoomLevel) * 100);
	}

	private double ndsPerPixel() {
		return 4294967296.0 / (256.0 * Math.pow(2, mZoomLevel)) / mDpiFactor;
	}

	public int meter2Pixel(int meters) {
		return (int) Math.round(meters / metersPerPixel(mZoomLevel) * mDpiFactor);
	}

	public int getScale() {
		return zoomLevel2Scale(Math.round(mZoomLevel));
	}

	public void setScale(int scale) {
		// the zoom level whose 100-pixel bar is closest to the scale
		double level = Math.log(40075016.686 * 100 / (256.0 * Math.max(1, scale))) / Math.log(2);
		setZoomLevel((float) level);
	}

	// ---- camera ----

	private void changed(int flags) {
		if (mInAnimation) {
			mPendingChanges |= flags;
		} else if (mListener != null) {
			// like the engine's render loop, the change is reported after the call that made it
			final int changedFlags = flags;
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onCameraChanged(changedFlags);
					}
				}
			});
		}
	}

	public void beginAnimations() {
		mInAnimation = true;
	}

	public void commitAnimations(int durationMs, int type) {
		mInAnimation = false;
		int flags = mPendingChanges;
		mPendingChanges = 0;
		if (flags != 0 && mListener != null) {
			mListener.onCameraChanged(flags);
		}
		if (mListener != null) {
			mListener.onCameraAnimationEnded();
		}
	}

	public void cancelAnimations() {
		commitAnimations(0, 0);
	}

	public boolean isInAnimation() {
		return mInAnimation;
	}

	public Point getWorldCenter() {
		return mWorldCenter.toPoint();
	}

	public NdsPoint getWorldCenterNds() {
		return new NdsPoint(mWorldCenter);
	}

	public void setWorldCenter(Point point) {
		if (point != null) {
			mWorldCenter = new NdsPoint(point);
			changed(CAMERA_WORLD_CENTER);
		}
	}

	public void setWorldCenterNds(NdsPoint point) {
		if (point != null) {
			mWorldCenter = new NdsPoint(point);
			changed(CAMERA_WORLD_CENTER);
		}
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(float level) {
		float l = Math.max(mZoomLevelRange.x, Math.min(mZoomLevelRange.y, level));
		if (l != mZoomLevel) {
			mZoomLevel = l;
			changed(CAMERA_ZOOM_LEVEL);
		}
	}

	public void setZoom(int level) {
		setZoomLevel(level);
	}

	public Vector2DF getZoomLevelRange() {
		return new Vector2DF(mZoomLevelRange.x, mZoomLevelRange.y);
	}

	public void setZoomLevelRange(Vector2DF range) {
		mZoomLevelRange = new Vector2DF(range.x, range.y);
	}

	public float getHeading() {
		return mHeading;
	}

	public void setHeading(float heading) {
		float h = heading >= 0f && heading < 360f ? heading : ((heading % 360f) + 360f) % 360f;
		if (h != mHeading) {
			mHeading = h;
			changed(CAMERA_HEADING);
		}
	}

	public float getElevation() {
		return mElevation;
	}

	public void setElevation(float elevation) {
		if (elevation != mElevation) {
			mElevation = elevation;
			changed(CAMERA_ELEVATION);
		}
	}

	public void setFovy(float fovy) {
		mFovy = fovy;
	}

	public void setDpiFactor(float factor) {
		mDpiFactor = factor <= 0 ? 1f : factor;
	}

	public Vector2DF getViewShiftXY() {
		return new Vector2DF(mViewShift.x, mViewShift.y);
	}

	public void setViewShiftXY(float x, float y) {
		if (x == mViewShift.x && y == mViewShift.y) {
			return; // the same shift changes no camera
		}
		mViewShift = new Vector2DF(x, y);
		changed(CAMERA_VIEW_SHIFT);
	}

	public Rect getViewport() {
		return new Rect(mViewport);
	}

	public void setViewport(Rect rect, boolean animated) {
		if (rect != null) {
			mViewport.set(rect);
			changed(CAMERA_VIEWPORT);
		}
	}

	public MapState getMapState() {
		MapState s = new MapState();
		s.worldCenter = new NdsPoint(mWorldCenter);
		s.zoomLevel = mZoomLevel;
		s.heading = mHeading;
		s.elevation = mElevation;
		s.viewShift = getViewShiftXY();
		return s;
	}

	public void setMapState(MapState state) {
		if (state == null) {
			return;
		}
		mWorldCenter = new NdsPoint(state.worldCenter);
		mZoomLevel = state.zoomLevel;
		mHeading = state.heading;
		mElevation = state.elevation;
		mViewShift = new Vector2DF(state.viewShift.x, state.viewShift.y);
		changed(CAMERA_WORLD_CENTER | CAMERA_ZOOM_LEVEL | CAMERA_HEADING | CAMERA_ELEVATION | CAMERA_VIEW_SHIFT);
	}

	/** Centres on the area (1/100000 degrees) and picks the largest zoom level that shows it whole. */
	public void fitWorldArea(Rect area) {
		if (area == null) {
			return;
		}
		Point center = new Point((area.left + area.right) / 2, (area.top + area.bottom) / 2);
		mWorldCenter = new NdsPoint(center);
		int w = Math.max(1, mViewport.width());
		int h = Math.max(1, mViewport.height());
		double ndsW = Math.abs(NdsPoint.pointUnit2Nds(area.right) - (double) NdsPoint.pointUnit2Nds(area.left));
		double ndsH = Math.abs(NdsPoint.pointUnit2Nds(area.bottom) - (double) NdsPoint.pointUnit2Nds(area.top));
		double need = Math.max(ndsW / w, ndsH / h);
		if (need > 0) {
			double level = Math.log(4294967296.0 / (256.0 * need * mDpiFactor)) / Math.log(2);
			mZoomLevel = (float) Math.max(mZoomLevelRange.x, Math.min(mZoomLevelRange.y, level));
		}
		changed(CAMERA_WORLD_CENTER | CAMERA_ZOOM_LEVEL);
	}

	/** The world area (1/100000 degrees) the viewport shows. */
	public Rect getWorldRect() {
		Point lt = screen2World(new PointF(mViewport.left, mViewport.top));
		Point rb = screen2World(new PointF(mViewport.right, mViewport.bottom));
		return new Rect(Math.min(lt.x, rb.x), Math.min(lt.y, rb.y), Math.max(lt.x, rb.x), Math.max(lt.y, rb.y));
	}

	public NdsPoint screen2WorldNds(PointF screen) {
		double cx = mViewport.exactCenterX() + mViewShift.x;
		double cy = mViewport.exactCenterY() + mViewShift.y;
		double dx = screen.x - cx;
		double dy = cy - screen.y;
		double rad = Math.toRadians(mHeading);
		double rx = dx * Math.cos(rad) + dy * Math.sin(rad);
		double ry = -dx * Math.sin(rad) + dy * Math.cos(rad);
		double s = ndsPerPixel();
		return new NdsPoint((int) Math.round(mWorldCenter.x + rx * s), (int) Math.round(mWorldCenter.y + ry * s));
	}

	/** A finger's scroll by (distanceX, distanceY) screen pixels (as GestureDetector gives them) moves the centre with the finger: the map views' drag. */
	void scrollBy(float distanceX, float distanceY) {
		PointF centre = world2screenNds(getWorldCenterNds());
		centre.offset(distanceX, distanceY);
		setWorldCenterNds(screen2WorldNds(centre));
	}

	public Point screen2World(PointF screen) {
		return screen2WorldNds(screen).toPoint();
	}

	public PointF world2screenNds(NdsPoint world) {
		double s = ndsPerPixel();
		double rx = (world.x - (double) mWorldCenter.x) / s;
		double ry = (world.y - (double) mWorldCenter.y) / s;
		double rad = Math.toRadians(mHeading);
		double dx = rx * Math.cos(rad) - ry * Math.sin(rad);
		double dy = rx * Math.sin(rad) + ry * Math.cos(rad);
		return new PointF((float) (mViewport.exactCenterX() + mViewShift.x + dx),
				(float) (mViewport.exactCenterY() + mViewShift.y - dy));
	}

	public PointF world2screen(Point world) {
		return world2screenNds(new NdsPoint(world));
	}

	// ---- layers ----

	public void reload() {
	}

	public void loadStyleSheet(String path) {
		mStyleSheet = path;
	}

	public void setStyleClass(String styleClass) {
		mStyleClass = styleClass;
	}

	public String getStyleClass() {
		return mStyleClass;
	}

	public void setDataUrlPrefix(int type, String prefix) {
	}

	public void enableBasicMap(boolean enable) {
		mBasicMap = enable;
	}

	public void enableSatelliteLayer(boolean enable) {
		mSatellite = enable;
	}

	public void enableSatelliteMap(boolean enable) {
		mSatellite = enable;
	}

	public void setSatelliteImageType(int type) {
		mSatelliteImageType = type;
	}

	public void setSatellitePicProvider(int provider) {
	}

	public void enableTmc(boolean enable) {
		mTmc = enable;
	}

	public boolean isTmcEnabled() {
		return mTmc;
	}

	public void setTmcRefreshInterval(int interval) {
		mTmcRefreshInterval = interval;
	}

	public void enableHeatMapLayer(boolean enable) {
		mHeatMap = enable;
	}

	public boolean isHeatMapLayerEnable() {
		return mHeatMap;
	}

	public void enableTrafficEventLayer(boolean enable) {
		mTrafficEvent = enable;
	}

	public boolean isTrafficEventLayerEnable() {
		return mTrafficEvent;
	}

	public void enableEnrouteSignLayer(boolean enable) {
		mEnrouteSign = enable;
	}

	public void enableMaskDraw(boolean enable) {
		mMaskDraw = enable;
	}

	public void setMaskDrawer(MaskDrawer drawer) {
		mMaskDrawer = drawer;
	}

	public void enableOptionalGesture(int gesture, boolean enable) {
	}

	public void setRouteExplorerLayer(RouteOverlay[] overlays) {
		mRouteExplorerLayer = overlays;
	}

	// ---- overlays and annotations ----

	public void addOverlay(Overlay overlay) {
		if (overlay != null && !mOverlays.contains(overlay)) {
			mOverlays.add(overlay);
		}
	}

	public void insertOverlayAtIndex(Overlay overlay, int index) {
		if (overlay == null) {
			return;
		}
		mOverlays.remove(overlay);
		mOverlays.add(Math.max(0, Math.min(index, mOverlays.size())), overlay);
	}

	public void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	public void bringOverlayToTop(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			mOverlays.add(overlay);
		}
	}

	public void sendOverlayToBack(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			mOverlays.add(0, overlay);
		}
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void addAnnotation(Annotation annotation) {
		if (annotation != null && !mAnnotations.contains(annotation)) {
			mAnnotations.add(annotation);
		}
	}

	public void removeAnnotation(Annotation annotation) {
		mAnnotations.remove(annotation);
	}

	public List<Annotation> getAnnotations() {
		return mAnnotations;
	}

	public void commitDrawTransaction(DrawTransaction transaction) {
		if (transaction != null) {
			transaction.doTransaction(this, null);
		}
	}
}
