/*
 * Stores a location as two ints and converts it from several input forms. The int constructors and
 * setters pass values through standardizeLatitude, which clamps to plus or minus 9,000,000, and
 * standardizeLongitude, which wraps into 0 to 35,999,999. The double constructors instead scale
 * degrees by 100000 and run them through coordinate converters, falling back to the plain scaled
 * values if a converted coordinate is not positive. equals and hashCode use only the two
 * coordinates.
 */
package com.ellaza.map;

import android.app.PendingIntent;

import com.ellaza.android.maps.util.CoordinateUtil;

public class MapPoint {

	private int latitude ;
	private int longitude;
	
	public MapPoint (int latE6,int lonE6){
		latitude = standardizeLatitude(latE6);
		longitude = standardizeLongitude(lonE6);
	}
	public MapPoint(MapPoint mapPointOpr) {
		latitude = standardizeLatitude(mapPointOpr.latitude);
		longitude = standardizeLongitude(mapPointOpr.longitude);
	}
	//以经纬度构造  入参 lat(纬度),lon（经度）
	public MapPoint(double lat,double lon){
		// Scales by 100000 and truncates, e.g. 39.5 becomes 3950000; this path skips
		// standardisation.
		int latE6 =(int) (lat * 100000);
		int lonE6 =(int)(lon * 100000);
		double[] gcjpoints = CoordinateUtil.transformPoint(lonE6, latE6);
		double[] convertedPoint = CoordinateConverter.convert(gcjpoints[0], gcjpoints[1]);
		int longitude_m =(int) (convertedPoint[0] *100000);
		int latitude_m =(int)(convertedPoint[1] *100000);
		// The converted values are kept only if both are positive; otherwise the unconverted
		// scaled values are used.
		if(longitude_m>0&&latitude_m>0){
			this.longitude = longitude_m;
			this.latitude = latitude_m;
		}else {
			this.latitude = latE6;
			this.longitude = lonE6;
		}
	}
	
	/**
	 * Without an intent, or with a target package outside "com.ellaza.android", both fields stay
	 * 0.
	 */
	public MapPoint(double lan, double lon, PendingIntent intent) {
		if(intent!=null){
			String targetpackage = intent.getTargetPackage();
			if (targetpackage.startsWith("com.ellaza.android")){
				// Unlike the lat/lon constructor, this one skips CoordinateUtil.transformPoint and
				// converts the raw degrees directly.
				double[] convertedPoint = CoordinateConverter.convert(lon, lan);
				int longitude_m =(int) (convertedPoint[0] *100000);
				int latitude_m =(int)(convertedPoint[1] *100000);
				if(longitude_m>0&&latitude_m>0){
					this.longitude = longitude_m;
					this.latitude = latitude_m;
				}else {
					this.longitude = (int) (lon *100000);
					this.latitude = (int) (lan *100000);
				}
			}
		}
	}
	
	// 坐标转换为 double 数组
	public double[] getDoublePoint(){
		return CoordinateUtil.toDoublePoint(longitude, latitude);
	}
	
	
	public int getLatitude() {
		return latitude;
	}
	
	public void setLatitude(int lat) {
		this.latitude = standardizeLatitude(lat);
	}

	public int getLongitude() {
		return longitude;
	}
	
	public void setLongitude(int lon) {
		this.longitude = standardizeLongitude(lon);
	}
	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(longitude).append(",").append(latitude);
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		// Only coordinates are compared, so a MapLabel equals a MapPoint at the same position
		// whatever its label.
		if(o != null && o instanceof MapPoint) {
			MapPoint other = (MapPoint) o;
			if(longitude == other.longitude && latitude == other.latitude) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal points hash alike.
		return 31 * longitude + latitude;
	}
	
    public static int standardizeLongitude(int lon) {
        // Adding the modulus before the second modulo turns negatives positive, e.g. -1000000
        // gives (-1000000+36000000)%36000000 = 35000000.
        return (lon % (36 * 1000000) + 36 * 1000000) % (36 * 1000000);
    }

    private static int standardizeLatitude(int lat) {
        // Clamps rather than wraps, e.g. 10000000 becomes 9000000.
        return Math.min(90 * 100000, Math.max(-90 * 100000, lat));
    }
}
