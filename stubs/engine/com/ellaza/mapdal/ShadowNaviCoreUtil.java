// Stand-in for the native engine's distance between two points (NaviCoreUtil.nativeDistance): a Robolectric
// shadow that measures the great-circle distance between points given in 1/100000 degree.
package com.ellaza.mapdal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviCoreUtil.class)
public class ShadowNaviCoreUtil {

	/** Metres between (x1, y1) and (x2, y2), longitude and latitude x 100000. */
	@Implementation
	protected static int nativeDistance(int x1, int y1, int x2, int y2) {
		double lat1 = Math.toRadians(y1 / 1e5), lat2 = Math.toRadians(y2 / 1e5);
		double dLat = lat2 - lat1, dLng = Math.toRadians((x2 - x1) / 1e5);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}
}
