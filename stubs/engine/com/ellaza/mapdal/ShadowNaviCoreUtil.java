// Stand-in for the native engine's geometry helpers behind NaviCoreUtil: a Robolectric shadow that measures the
// distance between two points (great-circle, coordinates in 1/100000 degree) and writes a distance as text.
package com.ellaza.mapdal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviCoreUtil.class)
public class ShadowNaviCoreUtil {

	static final double EARTH_RADIUS = 6378137.0;

	/** Metres between (x1, y1) and (x2, y2). */
	@Implementation
	protected static int nativeDistance(int x1, int y1, int x2, int y2) {
		double lat1 = Math.toRadians(y1 / 100000.0), lat2 = Math.toRadians(y2 / 100000.0);
		double dLat = lat2 - lat1, dLng = Math.toRadians((x2 - x1) / 100000.0);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	/** "850米" under a kilometre, else "1.2公里" (unit GisUnit.m or km); English units are not given. */
	@Implementation
	protected static DistanceStringInfo distance2String(int distance, int unit, boolean isEnglishUS) {
		if (distance < 1000) {
			return new DistanceStringInfo(distance + "米", NaviCoreUtil.GisUnit.m);
		}
		return new DistanceStringInfo(String.format(java.util.Locale.ROOT, "%.1f公里", distance / 1000.0), NaviCoreUtil.GisUnit.km);
	}
}
