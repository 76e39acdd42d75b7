/*
 * Geographic distance helpers: the great-circle distance in kilometres between two
 * latitude/longitude points, and a coarse range label for a distance in metres.
 */
package com.norrirex.shaishai.util;

public class DistanceUtils {

	/**
	 * 计算两个经纬度之间的距离
	 * 
	 * @param lat_a 第一个点的纬度
	 * @param lng_a 第一个点的经度
	 * @param lat_b 第二个点的纬度
	 * @param lng_b 第二个点的经度
	 * @return 计算结果，单位：公里（km）
	 */
	public static double haversineDistance(double lat_a, double lng_a, double lat_b, double lng_b){
		double radLat1 = toRadians(lat_a);
		double radLat2 = toRadians(lat_b);
		
		double a = radLat1 - radLat2;
		// With the latitude difference above, this feeds the haversine term sin²(Δlat/2) + cos
		// lat1·cos lat2·sin²(Δlng/2).
		double b = toRadians(lng_a) - toRadians(lng_b);
		
		// Twice the asin of the root is the central angle, which is scaled by 6378.137 km, the
		// earth's equatorial radius.
		return Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2) + 
				Math.cos(radLat1) * Math.cos(radLat2) * 
				Math.pow(Math.sin(b/2), 2))) * 2 * 6378.137;
	}

	/**
	 * 角度转为弧度
	 */
	private static double toRadians(double angle) {
		return Math.PI * angle / 180.0;
	}
	
	/**
     * 将距离（米）显示为范围：
     * 
     * 10米以内，30米以内，50米以内，100米以内
     * 200米以内……1000米以内（按100米步进）
     * 1公里以内，2公里以内 … 10公里以内（按1公里步进）
     * 20公里以内 … 100公里以内（按10公里步进）
     * 100公里以外
     * 
     * @param distance
     * @return
     */
    public static String formatDistanceRange(double distance) {
    	String result;
    	
    	// Rounded to whole metres first, so 10.4 counts as 10 while 10.5 moves on to the 30 m
    	// range.
    	int dis = (int) Math.round(distance);
    	if (dis <= 10) {
    		result = "10米以内";
		}
    	else if (dis <= 30) {
    		result = "30米以内";
		}
    	else if (dis <= 50) {
    		result = "50米以内";
		}
    	else if (dis <= 100) {
    		result = "100米以内";
		}
    	else if (dis < 1000) {
    		// Subtracting one before dividing rounds up to the next hundred while exact hundreds
    		// stay put: 250 gives 300, 200 stays 200, and 101 gives 200.
    		int dis100 = (dis - 1) / 100;
    		dis100 += 1;
    		dis100 *= 100;
    		
    		result = dis100 + "米以内";
		}
    	else if (dis < 10000) {
    		// The same round-up in kilometres: 1,000 gives 1 and 1,001 gives 2.
    		dis--;
    		dis /= 1000;
    		dis += 1;
    		result = dis + "公里以内";
		}
    	else if (dis < 100000) {
    		// Rounds up to the next ten kilometres: 10,000 gives 10 and 15,000 gives 20.
    		dis--;
    		dis /= 10000;
    		dis = (dis + 1) * 10;
    		
    		result = dis + "公里以内";
		}
    	else {
    		result = "100公里以外";
    	}
    	
    	return result;
    }
}
