// Stand-in for the native map engine's overlay objects behind Overlay: a Robolectric shadow that keeps each
// overlay's shape, colour and width by handle, so that the map reports what was drawn on it. It draws nothing.
package com.ellaza.map;

import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(Overlay.class)
public class ShadowOverlay {

	/** An overlay the engine holds. */
	static class Shape {
		int[] xs, ys;
		int color;
		float width;
	}

	private static final AtomicLong nextHandle = new AtomicLong(1);
	static final Map<Long, Shape> shapes = new ConcurrentHashMap<Long, Shape>();

	static long create(int[] xs, int[] ys) {
		Shape shape = new Shape();
		shape.xs = xs.clone();
		shape.ys = ys.clone();
		long handle = nextHandle.getAndIncrement();
		shapes.put(handle, shape);
		return handle;
	}

	static Shape of(long handle) {
		Shape shape = shapes.get(handle);
		return shape != null ? shape : new Shape();
	}

	@Implementation
	protected static void nativeDestroy(long handle) {
		shapes.remove(handle);
	}

	@Implementation
	protected static void nativeSetColor(long handle, int argb) {
		of(handle).color = argb;
	}

	@Implementation
	protected static int nativeGetColor(long handle) {
		return of(handle).color;
	}

	@Implementation
	protected static Rect nativeGetBoundingBox(long handle) {
		Shape shape = of(handle);
		if (shape.xs == null || shape.xs.length == 0) {
			return null;
		}
		Rect box = new Rect(shape.xs[0], shape.ys[0], shape.xs[0], shape.ys[0]);
		for (int i = 1; i < shape.xs.length; i++) {
			box.union(shape.xs[i], shape.ys[i]);
		}
		return box;
	}
}
