/*
 * An item overlay for search results. It keeps its markers in its own list and anchors each
 * marker's first drawable at its bottom centre. Tapping a marker selects its row in the
 * PoiViewController list, pans the map to it, and writes the selected list position back into the
 * application's shared intent data.
 */
package com.ellaza.android.mapbarmap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.MMarker;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.ItemizedOverlay;
import com.ellaza.android.maps.MapView;

import java.util.ArrayList;

/**
 * 
 * 搜索结果图层
 *
 */ 
public class MapPoiOverlay extends ItemizedOverlay<MMarker> {

	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	private PoiViewController mMapPoiViewActivity;
	private MapBaseActivity mapBaseActivity;
	String tag = "MapPoiOverlay"; 
	
	public MapPoiOverlay(Drawable defaultMarker, PoiViewController poiViewController,MapBaseActivity mapBaseActivity) {
		super(defaultMarker);
		mMapPoiViewActivity = poiViewController;
		this.mapBaseActivity = mapBaseActivity;
		// Called on the empty list so the base overlay starts with zero items.
		populate();
	}

	@Override
	protected MMarker createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
    /** 
     * 添加图层项 
     */  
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
    
    public MMarker getMMarker(int index){
    	return mOverlays.get(index);
    }
    
	@Override 
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			super.draw(canvas, mapView, shadow);
			if(size()!=0){
				for(int i=0;i<size();i++){
					// Runs after the base draw, on the first drawable of every marker.
					boundCenterBottom(mOverlays.get(i).getMarker(0)); //底部居中
				}
			}
			
	}
    
	@Override
	protected boolean onTap(int i) {
		
		MMarker marker = mOverlays.get(i);
		
		GeoPoint pt = new GeoPoint(marker.mPoi.getLat()*10, marker.mPoi.getLon()*10);
		
		// Passing false along with the index is what this overlay uses for every tap.
		mMapPoiViewActivity.setListPosition(marker.mIndex,false);
		
		mMapPoiViewActivity.getMapController().animateTo(pt);
		

		
		MapApplication app = (MapApplication)mapBaseActivity.getApplicationContext();
		Object[] objs = (Object[])app.getIntentData();
		if(objs != null){

			// The slot for the list position depends on the array's length: index 1 for two
			// entries, index 3 for five; any other length is stored back unchanged.
			if(objs.length == 2){
				objs[1] = PoiViewController.mPoiListPosition;
			}else if(objs.length == 5){
				objs[3] = PoiViewController.mPoiListPosition;
			}
			app.setIntentData(objs);
		}

		return true;
	}

}
