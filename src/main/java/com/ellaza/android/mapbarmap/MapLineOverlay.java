/*
 * An item overlay for a route. It keeps its markers in its own list and, once a RouteObject is set
 * and at least one marker exists, draws the whole route path as a translucent embossed blue
 * stroke. It then draws each segment's path over it, with walking segments dashed in grey, and
 * draws the markers on top. Stored route points keep latitude in y and longitude in x and are
 * multiplied by 10 to get GeoPoint units. Tapping a marker passes its route index to the
 * LineViewController and pans the map to it.
 */
package com.ellaza.android.mapbarmap;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.MMarker;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.ItemizedOverlay;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.Projection;
import com.ellaza.android.search.route.RouteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 线路图层
 *
 */
public class MapLineOverlay extends ItemizedOverlay<MMarker> {
	
	/**
	 * Backing list that createItem and size read, so populate() must follow every change to it.
	 */
	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	private LineViewController mLineViewControl;
	private Drawable marker = null;
	
	private RouteObject mBusDetail;
	
	
	private  Paint	mPaint;
	private  MaskFilter			mEmboss;
	
	
	private  Paint	mWalkPaint;
	
	public MapLineOverlay(Drawable defaultMarker,LineViewController mapViewActivity) {
		super(defaultMarker);
		marker = defaultMarker;
		mLineViewControl = mapViewActivity;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// Alpha 95 of 255, so the route line is roughly 37% opaque.
		mPaint.setARGB(95, 36, 32, 253);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(7);
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
				0.4f, 6, 3.5f); 
		mPaint.setMaskFilter(mEmboss);
		
		mWalkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWalkPaint.setAntiAlias(true);
		mWalkPaint.setDither(true);
		mWalkPaint.setStyle(Paint.Style.STROKE);
		mWalkPaint.setARGB(100, 10, 10, 10);
		mWalkPaint.setStrokeWidth(7);
		// Dash pattern of 5 pixels drawn, then 2 pixels skipped, starting at offset 0.
		PathEffect effects = new DashPathEffect(new float[]{5,2}, 0);
		mWalkPaint.setPathEffect(effects);
		
		// Called on the empty list so the base overlay starts with zero items.
		populate();
	} 
	
	public void setRouteObj(RouteObject obj) {
		mBusDetail = obj;
	}
	
	@Override
	protected MMarker createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
    public void addOverlay(MMarker overlay){  
    	mOverlays.add(overlay);
    	populate();
    }
    
    /** 
     * 清空图层 
     */  
    public void clean(){  
        mOverlays.clear();  
        // Clearing the focus index keeps the base class from pointing at a removed item.
        setLastFocusedIndex(-1);  
        populate();  
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    	// Without markers or a route object, only the base items are drawn.
    	if(size()!=0 && mBusDetail != null){
    		
	    	ArrayList<Point> linePath = mBusDetail.getLinePath();
	    	
			if (linePath != null && linePath.size() > 0) {
				Path path = new Path();
				int size = linePath.size();
				Projection projection = mapView.getProjection();
				for (int i = 0; i < size; i++) {
					// For example, a stored point (x=11639, y=3990) becomes GeoPoint(39900,
					// 116390).
					GeoPoint gp = new GeoPoint(linePath.get(i).y * 10,
							linePath.get(i).x * 10);
					Point pt = projection.toPixels(gp, null);
					// The first projected point starts the path, and each later point adds a
					// straight segment.
					if (i == 0) {
						path.moveTo(pt.x, pt.y);
					} else {
						path.lineTo(pt.x, pt.y);
					}
				}
				canvas.drawPath(path, mPaint);
			}
			List<RouteObject.SegInfo> segInfos = mBusDetail.getSegInfos();
			if (segInfos != null && segInfos.size() > 0) {
				Projection projection = mapView.getProjection();
				for (int i = 0; i < segInfos.size(); i++) {
					RouteObject.SegInfo si = segInfos.get(i);
					ArrayList<Point> segPath = si.getPath();
					if(segPath!=null && segPath.size()>0){
						
						Path path = new Path();
						for (int j=0;j< segPath.size();j++) {
							GeoPoint gp = new GeoPoint(segPath.get(j).y * 10,
									segPath.get(j).x * 10);
							Point pt = projection.toPixels(gp, null);
							if (j == 0) {
								path.moveTo(pt.x, pt.y);
								
							} else {
								path.lineTo(pt.x, pt.y);
							}
						}
						// 步行路段用虚线绘制
						if (si.getAction() == 1) {
							canvas.drawPath(path, mWalkPaint);
							
						}else {
							canvas.drawPath(path, mPaint);
						}
					}
				}
			}
    		
    		// Called after the lines so the markers are painted over them.
    		super.draw(canvas, mapView, shadow);
            // Puts the default marker's bottom centre on its geo point.
            boundCenterBottom(marker);// 底部居中
	    	
    	}else{
    		super.draw(canvas, mapView, shadow); 
    	}	
    }
	@Override
	protected boolean onTap(int i) {
		
		MMarker marker = mOverlays.get(i);
		
		// The marker's POI coordinates are scaled by 10, like the route points.
		GeoPoint pt = new GeoPoint(marker.mPoi.getLat()*10, marker.mPoi.getLon()*10);
		
		mLineViewControl.setRoutePosition(marker.mIndex);
		
		mLineViewControl.getMapController().animateTo(pt);
			
		// Returning true marks the tap as handled.
		return true;
	}

}
