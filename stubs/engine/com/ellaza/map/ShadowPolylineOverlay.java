// Stand-in for the native map engine's polylines behind PolylineOverlay: a Robolectric shadow that creates
// the engine object as a shape kept by ShadowOverlay (points, colour, width). It draws nothing.
package com.ellaza.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PolylineOverlay.class)
public class ShadowPolylineOverlay {

	@Implementation
	protected static long nativeCreate(int[] pointsX, int[] pointsY, boolean closed) {
		return ShadowOverlay.create(pointsX, pointsY);
	}

	@Implementation
	protected static void nativeSetWidth(long handle, float width) {
		ShadowOverlay.of(handle).width = width;
	}
}
