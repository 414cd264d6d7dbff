/*
 * Contract for an operation that takes a bitmap and returns a processed bitmap.
 */
package com.zalmevik.hiatis.android.greendroid.image;

import android.graphics.Bitmap;

public interface ImageProcessor {
	
    public Bitmap processImage(Bitmap bitmap);
    
}
