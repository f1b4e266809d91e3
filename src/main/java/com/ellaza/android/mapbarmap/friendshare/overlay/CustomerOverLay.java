/*
 * Keeps a list of map markers in step with the annotations shown by a MapController. Each add
 * records the marker and adds its annotation; clean removes every recorded annotation and then
 * empties the list. POPStyle picks the callout side IDs before a marker is added. Annotation
 * clicks with index 2, 3 or 4 go to a tab listener along with the annotation title, and onTap
 * passes its index to a separate overlay listener.
 */
package com.ellaza.android.mapbarmap.friendshare.overlay;

import android.util.Log;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.map.Annotation;

import java.util.ArrayList;

public class CustomerOverLay {
	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	private MapController mMapController = null;
	private OverLayClickListener mClickListener = null;
	
	public enum POPStyle
	{
		L_M_R,
		L_M,
		M_R,
		M
	}
	
	public interface OnTabClickListener
	{
		public void onTabClickListener(int type, String poi);
	}
	public interface OverLayClickListener
	{
		/**
		 * @param index 点聚合图层上对应的数据序号
		 */
		public void onOverLayClickListener(int index);
	}
	OnTabClickListener mOnTabClickListener = null;
	public CustomerOverLay(MapController mc)
	{
		mMapController = mc;
	}
	public void addOverlay(MMarker delegate)
	{
		// Style M matches no case, so the marker keeps whatever side IDs it already has.
		addOverlay(delegate, POPStyle.M);
	}
	public void addOverlay(MMarker delegate, POPStyle style)
	{
		switch (style) {
		case L_M:
			delegate.setMMarkerIDLeft(2019);
			break;
		case M_R:
			delegate.setMMarkerIDRight(101);
			break;
		case L_M_R:
			delegate.setMMarkerIDLeft(101);
			delegate.setMMarkerIDRight(101);
			break;
		default:
			break;
		}	
		// Adding the same marker twice records it twice in the list.
		mOverlays.add(delegate);
		mMapController.addAnnotation(delegate.getAnnot());	
	}
	public void addOverlay(MMarker delegate, POPStyle style, boolean lineLeft)
	{
		switch (style) {
		case L_M:
			if (lineLeft) {
				delegate.setMMarkerIDLeft(2030);
			}else {
				delegate.setMMarkerIDLeft(2030);
			}
			break;
		case M_R:
			delegate.setMMarkerIDRight(101);
			break;
		case L_M_R:
			delegate.setMMarkerIDLeft(2030);
			delegate.setMMarkerIDRight(2031);
			break;
		default:
			break;
		}
		mOverlays.add(delegate);
		mMapController.addAnnotation(delegate.getAnnot());
	}
	
	public void clean()
	{
		// Each annotation is removed from the map before the list is cleared, so markers from
		// every addOverlay variant leave the map.
		for(int i=0;i<mOverlays.size();i++)
		{
			mMapController.removeAnnotation(mOverlays.get(i).getAnnot());
		}
		mOverlays.clear();
	}
	protected MMarker createItem(int i) { 
        // Out-of-range indexes wrap instead of throwing. With 3 markers, 3 or more gives index 0
        // and any negative gives index 2. An empty list gives null.
        if (size()==0) 
                return null; 
        if (i>=size()) i=0; else
        if (i<0) i=size()-1; 
        return mOverlays.get(i); 
	}
	
	public void onAnnotationClicked(Annotation annot,int index)
	{
		String poi=annot.getTitle();
		Log.d("AHD", "onAnnotationClicked"+index+"-"+poi);
		// Only indexes 2, 3 and 4 reach the tab listener, and only when one is set. Any other
		// index is logged and dropped.
		switch(index)
		{
			default: break;
			case 2:
				if(null!=mOnTabClickListener)
				{
					mOnTabClickListener.onTabClickListener(index, poi);
				}
				break;
			case 3:
				if(null!=mOnTabClickListener)
				{
					mOnTabClickListener.onTabClickListener(index, poi);
				}
				break;
			case 4:
				if(null!=mOnTabClickListener)
				{
					mOnTabClickListener.onTabClickListener(index, poi);
				}
				break;
		}
	}
	public void setOnTabClickListener(OnTabClickListener tc)
	{
		mOnTabClickListener = tc;
	}

	protected boolean onTap(int index) {
		Log.d("AHD", "CustomerOverLay onTap");
        if(mClickListener != null){
        	mClickListener.onOverLayClickListener(index);
        }
        // Notifies the listener, then always reports the tap as not handled.
        return false;
	}
	
	public void setOverLayClickListener(OverLayClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}
	
	public void selectAnnotation(MMarker data) {
		data.getAnnot().setSelected(true);
		data.getAnnot().showCallout(true);
	}
	
	public int size() { 
        return mOverlays.size(); 
	}
	
}
