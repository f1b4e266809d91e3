/*
 * Delivers Android location fixes to a LocationHandlerListener from two sources: GPS updates
 * requested from the LocationManager, and a CellLocationProvider that reports back through this
 * class's own LocationListener methods. init must run first. It looks up the LocationManager and
 * returns false when no provider is enabled; otherwise it requests GPS updates, registers a
 * satellite status listener once and starts cell location. destroy undoes each of these steps.
 * Satellite status and GPS provider-disabled events are also passed on to the listener.
 */
package com.ellaza.android.gps;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ellaza.android.base.util.PrintUtils;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.List;

public class AndroidLocationHandler extends LocationHandler implements LocationListener{
	private LocationManager locManager;
	private Context context;
	private LocationHandlerListener listener;
	private boolean bCheckDevice = true;
    private CellLocationProvider mCellLocationProvider;	
	public AndroidLocationHandler(Context cntx,LocationHandlerListener lis){
		this.context=cntx;
		this.listener=lis;
	}
	@Override
	public boolean init() {
		if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
			Log.ds(LogTag.LOCATION, " -->> ");
		}
		locManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		List<String> list=locManager.getProviders(true);
		int nCount=list.size();
		// With no enabled provider, init stops here, so no GPS request, status listener or cell
		// location is started.
		if(nCount==0){
			return false;
		}
		initGPS();
		// The null check keeps a repeated init from adding a second status listener, and destroy
		// resets the field to null.
		if(statusLis == null){
			if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
				Log.d(LogTag.LOCATION, " -->> ");
			}
			statusLis = new GPSStatusListener();
			locManager.addGpsStatusListener(statusLis);
		}
		startCellLocation();
		return true;
	}
	/**
	 * A 500 ms minimum interval and a 0 m minimum distance are passed to requestLocationUpdates,
	 * so updates are not filtered by distance moved.
	 */
	private static final int interval_time = 500;
	private static final int interval_dis = 0;
	private void initGPS() {
		if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
			Log.d(LogTag.LOCATION, " -->> ");
		}
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval_time, interval_dis, locLis);
	}
	private GPSStatusListener statusLis=null;
	/**
	 * Receives the GPS updates only; cell and wifi fixes arrive through the outer class's own
	 * onLocationChanged.
	 */
	private LocationListener locLis=new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ")
				  .append(",provider=").append(provider)
				  .append(",status=").append(status)
				  .append(",extras=");
				PrintUtils.printBundle(sb, extras);
				Log.d(LogTag.LOCATION, sb.toString());
			}
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
				Log.d(LogTag.LOCATION, " -->> "+",provider="+provider);
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
				Log.d(LogTag.LOCATION, " -->> "+",provider="+provider);
			}
			listener.onProviderDisabled();
		}
		
		@Override
		public void onLocationChanged(Location location) {
			if(Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)){
				Log.d(LogTag.LOCATION, " -->> "+",loc="+location);
			}
			// Null fixes are dropped so that the listener only ever receives a Location.
			if (location==null) {
				return;
			}
			listener.onLocationChanged(location);
		}
	};
	
	@Override
	public void destroy() {
		// locManager is set only in init, so before init there is nothing to unregister, but cell
		// location is stopped in either case.
		if(locManager!=null){
			if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
				Log.ds(LogTag.LOCATION, " -->> ");
			}
			locManager.removeUpdates(locLis);
			if(statusLis!=null){
				locManager.removeGpsStatusListener(statusLis);
				statusLis=null;
			}
		}
		stopCellLocation();
	}
	private class GPSStatusListener implements GpsStatus.Listener{
		@Override
		public void onGpsStatusChanged(int nTmp) {
			switch (nTmp) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// Passing null makes the manager allocate a new GpsStatus on each satellite event.
				GpsStatus mGpsStatus=locManager.getGpsStatus(null);
				listener.setSatelliteSatus(mGpsStatus);
				break;
			}
			
		}
	}
	@Override
	public void stopCheckDevice() {
		bCheckDevice=false;
	}
	/**
	 * These status and provider callbacks are empty because this instance is registered only with
	 * the CellLocationProvider, whose fixes go to onLocationChanged below.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onLocationChanged(Location location) {
		if (location!=null) {
			listener.onLocationChanged(location);
		}
	}
	/**
	 * 启用基站/wifi定位
	 */
	public void startCellLocation() {
		// The null check turns a repeated start into a no-op, and stopCellLocation clears the
		// field so that a later start builds a new provider.
		if (mCellLocationProvider == null) {
			mCellLocationProvider = new CellLocationProvider(context);
			mCellLocationProvider.addLocationListener(this);
			mCellLocationProvider.enableLocation();
		}
    }

	/**
	 * 停止基站/Wifi定位
	 */
	public void stopCellLocation() {
		if (mCellLocationProvider != null) {
			mCellLocationProvider.disableLocation();
			mCellLocationProvider.clearLocationListener();
			mCellLocationProvider = null;
		}
	}
}
