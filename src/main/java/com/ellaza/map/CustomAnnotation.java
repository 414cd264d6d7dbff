package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/** An annotation whose icon is a bitmap given by the application. */
public class CustomAnnotation extends Annotation {

	protected Bitmap mBitmap;

	/**
	 * @param zLevel     drawing level
	 * @param position   world position
	 * @param identifier the application's id for this annotation
	 * @param pivot      point of the bitmap (unit coordinates) that sits on the position
	 * @param bitmap     the icon
	 */
	public CustomAnnotation(int zLevel, Point position, int identifier, Vector2D pivot, Bitmap bitmap) {
		// The identifier is stored in the icon field of Annotation. The bitmap is kept as given,
		// not copied.
		super(zLevel, position, identifier, pivot);
		mBitmap = bitmap;
	}

}
