/*
 * Draws MPolyline items on a map: route items as a blue line with small triangle marks, arrow
 * items as a white line and arrowhead over a wider black copy. Items live in mOverlays, and every
 * change calls populate so the base ItemizedOverlay stays in step with size and createItem. The
 * constructor builds all paints and arrow shapes once, and draw reuses them on every frame.
 */
package com.ellaza.android.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.ItemizedOverlay;
import com.ellaza.android.maps.MapView;

import java.util.ArrayList;

public class MRouteItemizedOverlay extends ItemizedOverlay<MPolyline> {
	private ArrayList<MPolyline> mOverlays = new ArrayList<MPolyline>();
	private Paint routePaint = new Paint();
	private Paint borderPaint;
	private Paint innerPaint;
	private Paint outerPaint;
	private Paint dashPaint;
	private Path arrowPath;
	private Path arrowOuterPath;
	private Paint arrowFillLight;
	private Paint arrowFillDark;

	public MRouteItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
		routePaint.setAntiAlias(true);
		routePaint.setDither(true);
		routePaint.setColor(0xFF1192D6);
		routePaint.setStyle(Paint.Style.STROKE);
		routePaint.setStrokeJoin(Paint.Join.ROUND);
		routePaint.setStrokeCap(Paint.Cap.ROUND);
		routePaint.setStrokeWidth(10);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStrokeWidth(6);

		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setDither(true);
		innerPaint.setColor(Color.WHITE);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStrokeJoin(Paint.Join.ROUND);
		innerPaint.setStrokeCap(Paint.Cap.ROUND);
		innerPaint.setStrokeWidth(10);

		outerPaint = new Paint();
		outerPaint.setAntiAlias(true);
		outerPaint.setDither(true);
		outerPaint.setColor(Color.BLACK);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setStrokeJoin(Paint.Join.ROUND);
		outerPaint.setStrokeCap(Paint.Cap.ROUND);
		outerPaint.setStrokeWidth(14);

		Path path = new Path();
		path.moveTo(8.66f, 0f);
		path.lineTo(1f, -5f);
		path.lineTo(1f, 5f);
		// The triangle points along +x, which the ROTATE style turns to follow the path; a copy is
		// stamped every 60 pixels.
		PathEffect dash = new PathDashPathEffect(path, 60f, 1, PathDashPathEffect.Style.ROTATE);
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(0xFFE6F1E5);
		dashPaint.setStrokeWidth(10);
		dashPaint.setPathEffect(dash);

		// Arrowhead with its tip on +x, moved to the end point and rotated at draw time.
		arrowPath = new Path();
		arrowPath.moveTo(17.32f, 0f);
		arrowPath.lineTo(-1f, -10f);
		arrowPath.lineTo(-1f, 10f);

		// 1.2 times arrowPath in each dimension, so the dark copy shows as a rim around the light
		// one.
		arrowOuterPath = new Path();
		arrowOuterPath.moveTo(20.784f, 0f);
		arrowOuterPath.lineTo(-2f, -12f);
		arrowOuterPath.lineTo(-2f, 12f);
		arrowFillLight = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowFillLight.setStyle(Paint.Style.FILL);
		arrowFillLight.setColor(Color.WHITE);
		arrowFillDark = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowFillDark.setStyle(Paint.Style.FILL);
		arrowFillDark.setColor(Color.BLACK);

		populate();
	}

	@Override
	protected MPolyline createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void addOverlay(MPolyline mPolyline) {
		mOverlays.add(mPolyline);
		populate();
	}

	public void removeOverlay(MPolyline mPolyline) {
		if (mOverlays.contains(mPolyline)) {
			mOverlays.remove(mPolyline);
		}
		populate();
	}

	public void clean() {
		mOverlays.clear();
		// Cleared before populate so no focus index refers to an item that is gone.
		setLastFocusedIndex(-1);
		populate();
	}

	@Override
	public void draw(Canvas dc, MapView mapView, boolean shadow) {
		// With no items, only the base overlay drawing runs.
		if (size() == 0) {
			super.draw(dc, mapView, shadow);
			return;
		}

		int count = size();
		for (int i = 0; i < count; ++i) {
			MPolyline polyLine = createItem(i);
			if (polyLine.isArrow) {
				// Arrows are skipped below zoom level 12.
				if (mapView.getZoomLevel() >= 12) {
					Path path = polyLine.getPath(mapView, dc);

					float degrees = polyLine.getEndAngle();
					if (degrees != -1f) {
						// The map heading is subtracted so the arrow follows the rotated map; one
						// +360 brings a negative result back into range.
						degrees -= mapView.getCamera().getHeading();
						if (degrees < 0) {
							degrees += 360f;
						}
						Point p = polyLine.getEndPoint();
						if (p != null) {
							Point px = mapView.getProjection().toPixels(
									new GeoPoint(p.y * 10, p.x * 10), null);

							// Each dark wide layer goes first and the light one on top, giving the
							// black outline; save and restore keep the translate and rotate local
							// to each arrowhead.
							dc.drawPath(path, outerPaint);
							dc.save();
							dc.translate(px.x, px.y);
							dc.rotate(degrees);
							dc.drawPath(arrowOuterPath, arrowFillDark);
							dc.restore();

							dc.drawPath(path, innerPaint);
							dc.save();
							dc.translate(px.x, px.y);
							dc.rotate(degrees);
							dc.drawPath(arrowPath, arrowFillLight);
							dc.restore();


						}
					}
				}
			} else {
				ArrayList<Path> pathes = polyLine.getPaths(mapView, dc);
				int pathCount = pathes.size();
				for (int j = 0; j < pathCount; ++j) {
					Path path = pathes.get(j);
					// Blue line first, then the dash marks stamped over it.
					dc.drawPath(path, routePaint);

					dc.drawPath(path, dashPaint);


				}
			}
		}

		super.draw(dc, mapView, shadow);
	}

	@Override
	protected boolean onTap(int index) {
		// Every tap on an item is consumed with no further action.
		return true;
	}

}
