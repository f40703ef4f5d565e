/*
 * Haversine distance in metres between two latitude/longitude points, using a spherical Earth.
 */
package com.go1233.filter;

/**
 * 地理距离: 两个经纬度之间的球面距离(米)
 */
public class GeoUtil {
	private static final double EARTH_RADIUS = 6371000;

	public static double getDistanceOfMeter(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		// The value is capped at 1 so rounding error cannot push asin outside its domain.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
