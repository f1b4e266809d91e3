/*
 * Turns either a whole route or a short arrow polyline into screen-space android Path objects for
 * MRouteItemizedOverlay to draw. Points are kept in route units, where x and y are the longitude
 * and latitude E6 values divided by ten, so every point is multiplied by 10 and projected through
 * the MapView projection at draw time. isArrow picks the source: arrowPoints when true, the
 * MRouteInfo line path when false. getPath, getEndPoint and getEndAngle branch on it, while
 * getPaths and getPathTest read only the route.
 */
package com.ellaza.android.overlay;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.OverlayItem;
import com.ellaza.android.navi.MRouteInfo;
import com.ellaza.android.navi.NaviController;

import java.util.ArrayList;
import java.util.Vector;

public class MPolyline extends OverlayItem {
	/**
	 * Supplies the full line path plus segment records whose index ranges and bounds drive the
	 * per-segment culling in getPaths.
	 */
	private MRouteInfo routeInfo;
	
	private ArrayList<Point> arrowPoints;
	/**
	 * Public and mutable, so callers may switch the source after construction; every getter reads
	 * it on each call.
	 */
	public boolean isArrow = false;
	/**
	 * Read only in arrow mode; left at -1, the overlay skips drawing the arrow entirely.
	 */
	public float mEndAngle = -1f;

	public MPolyline(MapView mapView, MRouteInfo routeInfo,
			ArrayList<Point> arrowPoints) {
		// The item's own position and title go unused here; drawing works from routeInfo and
		// arrowPoints instead.
		super(new GeoPoint(0, 0), null, "");
		this.routeInfo = routeInfo;
		this.arrowPoints = arrowPoints;
	}
	
	/**
	 * Returns -1 when no direction exists, which the overlay treats as "do not draw"; otherwise
	 * the heading of the last route segment computed by NaviController.toAngle.
	 */
	public float getEndAngle() {
		float result = -1;
		if(isArrow)
			result = mEndAngle;
		else {
			if (routeInfo != null) {
				ArrayList<Point> points = routeInfo.getLinePath();
				// At least two points are needed to form the final segment.
				if (points != null && points.size() > 1) {
					int count = points.size();
					Point p1 = points.get(count-2);
					Point p2 = points.get(count-1);
					
					float angle = NaviController.toAngle(p1.x, p1.y, p2.x, p2.y);
					result = angle;
				}
			}
		}

		return result;
	}
	
	public Point getEndPoint() {
		Point result = null;
		if(isArrow) {
			// Arrow mode also requires two or more points, so a single-point arrow yields null
			// rather than its only point.
			if(arrowPoints != null && arrowPoints.size() > 1) {
				int count = arrowPoints.size();
				result = arrowPoints.get(count - 1);
			}
		} else {
			if (routeInfo != null) {
				ArrayList<Point> points = routeInfo.getLinePath();
				if (points != null && points.size() > 1) {
					result = points.get(points.size() - 1);
				}
			}
		}

		return result;
	}
	
	/**
	 * Builds a square of side 2*max(halfWidth, halfHeight) centred on the view, e.g. 480x800 gives
	 * padding 160, paddingY 0 and pixel corners (-160,0) to (640,800). Its four corners are
	 * projected and boxed in route units, and only segments whose mBounds intersect that box are
	 * built.
	 */
	public ArrayList<Path> getPaths(MapView mapView, Canvas dc) {
		ArrayList<Path> result = new ArrayList<Path>();
		if (routeInfo != null) {
			int w = mapView.getWidth() / 2;
			int h = mapView.getHeight() / 2;
			int border = Math.max(w, h);

			int padding = border - w;
			int paddingY = border - h;
			GeoPoint gp00 = mapView.getProjection()
					.fromPixels(0 - padding, 0 - paddingY);
			GeoPoint gp10 = mapView.getProjection().fromPixels(
					mapView.getWidth() + padding, 0 - paddingY);
			GeoPoint gp11 = mapView.getProjection().fromPixels(
					mapView.getWidth() + padding,
					mapView.getHeight() + paddingY);
			GeoPoint gp01 = mapView.getProjection().fromPixels(0 - padding,
					mapView.getHeight() + paddingY);
			
			// Taking min and max over all four corners keeps the box correct however the projected
			// corners are ordered; top holds the smallest latitude, which Rect.intersects accepts
			// since it only compares numbers.
			Rect bounds = new Rect();
			bounds.left = Math.min(Math.min(gp00.getLongitudeE6() / 10,
					gp10.getLongitudeE6() / 10), 
					Math.min(gp11.getLongitudeE6() / 10, 
							gp01.getLongitudeE6() / 10));
			bounds.top = Math.min(Math.min(gp00.getLatitudeE6() / 10,
					gp10.getLatitudeE6() / 10), 
					Math.min(gp11.getLatitudeE6() / 10, 
							gp01.getLatitudeE6() / 10));
			bounds.right = Math.max(Math.max(gp00.getLongitudeE6() / 10,
					gp10.getLongitudeE6() / 10), 
					Math.max(gp11.getLongitudeE6() / 10,
							gp01.getLongitudeE6() / 10));
			bounds.bottom = Math.max(Math.max(gp00.getLatitudeE6() / 10,
					gp10.getLatitudeE6() / 10), 
					Math.max(gp11.getLatitudeE6() / 10,
							gp01.getLatitudeE6() / 10));
			
			int count = routeInfo.getRoadNum();
			Vector<MRouteInfo.RouteSegInfo> mRoutes = routeInfo.getSegInfos();
			// Assumes getSegInfos holds at least getRoadNum entries.
			for (int i = 0; i < count; ++i) {
				MRouteInfo.RouteSegInfo info = mRoutes.get(i);
				if (Rect.intersects(bounds, info.mBounds)) {
					result.add(buildSegmentPath(mapView, info));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Emits one subpath from mStartIndex through mEndIndex inclusive, so neighbouring segments
	 * that share an end index join without a gap.
	 */
	private Path buildSegmentPath(MapView mapView, MRouteInfo.RouteSegInfo info) {
		ArrayList<Point> points = routeInfo.getLinePath();

		int startIndex = info.mStartIndex;
		int endIndex = info.mEndIndex;

		Path result = new Path();
		Point pt = points.get(startIndex);
		GeoPoint point00 = new GeoPoint(pt.y * 10, pt.x * 10);
		Point px = mapView.getProjection().toPixels(point00, null);
		result.moveTo(px.x, px.y);
		for (int i = startIndex + 1; i <= endIndex; ++i) {
			Point p = points.get(i);
			point00 = new GeoPoint(p.y * 10, p.x * 10);
			px = mapView.getProjection().toPixels(point00, null);
			result.lineTo(px.x, px.y);
		}

		return result;
	}

	/**
	 * Clips the whole route to the view in pixels; a point is kept if it lies inside the view or
	 * the segment to its next point has a bounding box touching the view.
	 */
	public Path getPathTest(MapView mapView, Canvas dc) {
		Path result = new Path();

		if (routeInfo != null) {

			ArrayList<Point> points = routeInfo.getLinePath();

			if (points != null) {
				int w = mapView.getWidth();
				int h = mapView.getHeight();
				Rect border = new Rect(0, 0, w, h);

				int count = points.size();

				// number of consecutive points skipped as off-screen
				int drawCount = 0;
				boolean lastDrawn = false;
				boolean needMoveTo = true;
				for (int i = 0; i < count; i++) {
					Point p = points.get(i);
					GeoPoint point00 = new GeoPoint(p.y * 10, p.x * 10);
					Point px = mapView.getProjection().toPixels(point00, null);

					Rect range = null;
					boolean canDraw = false;
					// The last point has no following segment, so it is kept only if it lies
					// inside the view.
					if (i < (count - 1)) {
						Point nextPoint = points.get(i + 1);
						GeoPoint nextGeoPoint = new GeoPoint(nextPoint.y * 10,
								nextPoint.x * 10);
						Point nextPixelPoint = mapView.getProjection()
								.toPixels(nextGeoPoint, null);
						range = new Rect(Math.min(px.x, nextPixelPoint.x),
								Math.min(px.y, nextPixelPoint.y),
								Math.max(px.x, nextPixelPoint.x),
								Math.max(px.y, nextPixelPoint.y));

						if (Rect.intersects(border, range)) {
							canDraw = true;
						}
					}

					if (!(((w <= px.x && px.x <= 0) || (w >= px.x && px.x >= 0))
							&& ((h <= px.y && px.y <= 0) || (h >= px.y && px.y >= 0)))
							&& !canDraw) {
						drawCount++;
						// The first skipped point after a kept run is still joined so the line
						// runs off the edge instead of stopping short.
						if (lastDrawn) {
							result.lineTo(px.x, px.y);
						}
						lastDrawn = false;
					} else {
						if (needMoveTo) {

							needMoveTo = false;
							// Starting mid-route, the path begins at the previous, off-screen
							// point so the segment entering the view is drawn.
							if (i != 0) {

								Point prePoint = points.get(i - 1);
								GeoPoint preGeoPoint = new GeoPoint(
										prePoint.y * 10, prePoint.x * 10);
								Point prePixelPoint = mapView.getProjection()
										.toPixels(preGeoPoint, null);
								result.moveTo(prePixelPoint.x, prePixelPoint.y);
								result.lineTo(px.x, px.y);
							} else {
								result.moveTo(px.x, px.y);
							}
						} else {
							// After two or more skips the previous point was never added, so it is
							// joined before the current one; after exactly one skip it was already
							// added by the exit step.
							if (!lastDrawn && drawCount != 1) {
								Point prePoint = points.get(i - 1);
								GeoPoint preGeoPoint = new GeoPoint(
										prePoint.y * 10, prePoint.x * 10);
								Point prePixelPoint = mapView.getProjection()
										.toPixels(preGeoPoint, null);
								result.lineTo(prePixelPoint.x, prePixelPoint.y);
								result.lineTo(px.x, px.y);
							} else {
								result.lineTo(px.x, px.y);
							}
						}
						drawCount = 0;
						lastDrawn = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Unclipped variant: joins every point of the selected source in order, the first with moveTo.
	 */
	public Path getPath(MapView mapView, Canvas dc) {
		Path result = new Path();
		if (isArrow) {
			if (arrowPoints != null) {
				int count = arrowPoints.size();
				for (int i = 0; i < count; ++i) {
					Point p = arrowPoints.get(i);
					GeoPoint point00 = new GeoPoint(p.y * 10, p.x * 10);
					Point px = mapView.getProjection().toPixels(point00, null);
					if (i == 0) {
						result.moveTo(px.x, px.y);
					} else {
						result.lineTo(px.x, px.y);
					}
				}
			}
		} else {

			if (routeInfo != null) {
				ArrayList<Point> points = routeInfo.getLinePath();
				if (points != null) {
					int count = points.size();
					for (int i = 0; i < count; ++i) {
						Point p = points.get(i);
						GeoPoint point00 = new GeoPoint(p.y * 10, p.x * 10);
						Point px = mapView.getProjection()
								.toPixels(point00, null);
						if (i == 0) {
							result.moveTo(px.x, px.y);
						} else {
							result.lineTo(px.x, px.y);
						}
					}
				}
			}

		}
		return result;
	}
}
