package com.ellaza.map;

/** A pair of floats (an anchor in unit coordinates, a range, ...). */
public class Vector2D {

	private float mX;
	private float mY;

	public Vector2D(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	/**
	 * Mutable, which is why the map classes copy every Vector2D they keep.
	 */
	public void set(float x, float y) {
		mX = x;
		mY = y;
	}

	@Override
	public String toString() {
		return "Vector2D [" + mX + ", " + mY + "]";
	}

}
