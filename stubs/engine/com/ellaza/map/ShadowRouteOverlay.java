// Stand-in for the native map engine's route lines behind RouteOverlay: a Robolectric shadow that creates the
// engine object as a shape kept by ShadowOverlay (the route's points and colour). It draws nothing.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.navi.ShadowRouteBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RouteOverlay.class)
public class ShadowRouteOverlay {

	@Implementation
	protected static long nativeCreate(long routeBase) {
		Point[] points = ShadowRouteBase.points(routeBase);
		int[] xs = new int[points.length], ys = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			xs[i] = points[i].x;
			ys[i] = points[i].y;
		}
		return ShadowOverlay.create(xs, ys);
	}
}
