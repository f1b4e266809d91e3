/*
 * Every conversion reads the current zoom, heading, centre and view size through the MapView, so
 * results follow the camera from call to call. A geographic point goes to world pixels in Web
 * Mercator, becomes an offset from the centre's world pixel, is rotated by the heading and is
 * shifted to the view centre; fromPixels runs these steps in reverse and wraps and clamps the
 * result.
 */
package com.ellaza.android.maps;

import android.graphics.Point;

/**
 * 地理坐标与屏幕像素的换算（球面墨卡托投影）。
 * 缩放级别 z 时整个世界宽 256*2^z 像素，地图中心点在视图中心，地图按视角方向旋转。
 */
public class Projection {

	/** 赤道周长（米） */
	private static final double EQUATOR_LENGTH = 40075016.686;

	/** 墨卡托投影可表示的最大纬度 */
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** 当前缩放级别下整个世界的像素宽度 */
	private double worldSize() {
		// Zoom may be fractional: zoom 2 gives 1024 px, zoom 0 gives 256.
		return 256.0 * Math.pow(2, mMapView.getController().getZoomLevel());
	}

	private static double lonToX(double lon, double size) {
		// Longitude -180..180 maps linearly to 0..size; at zoom 0, longitude 0 gives 128.
		return (lon + 180.0) / 360.0 * size;
	}

	private static double latToY(double lat, double size) {
		// Clamping keeps the logarithm finite near the poles and maps the limits to exactly 0 and
		// size.
		lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
		double sin = Math.sin(Math.toRadians(lat));
		// Latitude 0 gives sin 0 and log 1 = 0, so y is size / 2; northern latitudes give smaller
		// y.
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	private static double xToLon(double x, double size) {
		return x / size * 360.0 - 180.0;
	}

	private static double yToLat(double y, double size) {
		// Inverse of latToY: y = size / 2 gives n = 0 and latitude 0.
		double n = Math.PI * (1 - 2 * y / size);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/**
	 * 地理坐标换成屏幕像素
	 * @param in 地理坐标
	 * @param out 存放结果，为 null 时新建
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize();
		GeoPoint center = mMapView.getMapCenter();
		// The centre is converted on each call because it changes as the map moves.
		double dx = lonToX(in.getLongitudeE6() / 1e6, size) - lonToX(center.getLongitudeE6() / 1e6, size);
		double dy = latToY(in.getLatitudeE6() / 1e6, size) - latToY(center.getLatitudeE6() / 1e6, size);
		// 跨过180度经线时取近的一侧
		if (dx > size / 2) {
			// Example at zoom 2 (size 1024): a point at 179° with the centre at -179° gives dx of
			// about 1018, which becomes about -5.7, two degrees west of the centre.
			dx -= size;
		} else if (dx < -size / 2) {
			dx += size;
		}
		double rad = Math.toRadians(mMapView.getController().getHeading());
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		// Rotation by the heading: at 90°, a point due east (dx > 0, dy = 0) gives sx = 0 and sy =
		// -dx, so it appears above the centre.
		double sx = dx * cos + dy * sin;
		double sy = -dx * sin + dy * cos;
		out.set((int) Math.round(mMapView.getWidth() / 2.0 + sx),
				(int) Math.round(mMapView.getHeight() / 2.0 + sy));
		return out;
	}

	/**
	 * 屏幕像素换成地理坐标
	 */
	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint center = mMapView.getMapCenter();
		double sx = x - mMapView.getWidth() / 2.0;
		double sy = y - mMapView.getHeight() / 2.0;
		double rad = Math.toRadians(mMapView.getController().getHeading());
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		// The transposed rotation undoes the one in toPixels, so fromPixels(toPixels(p)) returns p
		// up to rounding.
		double dx = sx * cos - sy * sin;
		double dy = sx * sin + sy * cos;
		double px = lonToX(center.getLongitudeE6() / 1e6, size) + dx;
		double py = latToY(center.getLatitudeE6() / 1e6, size) + dy;
		// A point past the date line can give px outside the world and a longitude such as -190,
		// which the next step wraps to 170.
		double lon = xToLon(px, size);
		// 经度回绕到 [-180, 180)
		lon = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		// Clamping py to 0..size keeps the latitude within the Mercator limits of about ±85.05°.
		double lat = yToLat(Math.max(0, Math.min(size, py)), size);
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	/**
	 * 赤道上的距离（米）在当前缩放级别下的像素数
	 */
	public float metersToEquatorPixels(float meters) {
		// At zoom 0, 1000 m gives 1000 * 256 / 40075016.686, about 0.0064 px.
		return (float) (meters * worldSize() / EQUATOR_LENGTH);
	}
}
