/*
 * Extends the location overlay to pass position fixes to a listener the caller supplies. The
 * constructor turns on the overlay's location updates and also registers this object with a
 * CellLocationProvider, so fixes from both sources reach onLocationChanged. There, fixes are
 * filtered, GPS coordinates are converted through the map controller, and the result goes to the
 * listener set by setLocationLinstener. destroy undoes the provider registration and turns off
 * location and compass.
 */
package com.ellaza.android.mapbarmap.friendshare.util;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.MyLocationOverlay;

public class FriendLocationManager extends MyLocationOverlay{
    private LocationListener mLocation = null;
    private CellLocationProvider mCellLocationProvider;
    private MMapView mapView;
    
    public FriendLocationManager(Context context, MMapView mapView) {
        super(context, mapView);
        this.mapView = mapView;
        // 允许我的位置功能，一直接收定位更新
        enableLoc();

        mCellLocationProvider = new CellLocationProvider(context);
        mCellLocationProvider.addLocationListener(this);
        mCellLocationProvider.enableLocation();
    }

    public void destroy() {
        // The null check and reset let destroy run again without touching the released provider.
        if (mCellLocationProvider != null) {
            mCellLocationProvider.clearLocationListener();
            mCellLocationProvider.disableLocation();
            mCellLocationProvider = null;
        }
        disEnableLoc();
        disableCompass();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }

        // Only positive latitude and longitude pass, so fixes at zero or in the southern or
        // western hemispheres are dropped.
        if (location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            return;
        }
        if(LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider())){
        	 // Degrees are scaled by 100000 and truncated to int for getMapPoint, then divided
        	 // back. For example, longitude 116.397128 becomes 11639712, losing digits past the
        	 // fifth decimal place. Fixes from other providers pass through unconverted.
        	 Point pt = new Point((int) (location.getLongitude()*100000), (int) (location.getLatitude()*100000));
        	 pt = mapView.getController().getMapPoint(pt);
        	 location.setLongitude(pt.x/100000.0);
        	 location.setLatitude(pt.y/100000.0);
        }
        // With no listener set, fixes are dropped.
        if (mLocation != null) {
            mLocation.onLocationChange(location);
        }
    }
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }
    public void onStatusChanged(int status) {

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	
    }
    public interface LocationListener {
        public void onLocationChange(Location location);
    }
    public void setLocationLinstener(LocationListener location) {
        mLocation = location;
    }

}
