/*
 * Draws a bitmap into a new mWidth x mHeight ARGB_8888 bitmap through a Matrix chosen by the
 * ScaleType. The result keeps the target size whatever the source size, and areas the image does
 * not cover stay transparent. The input bitmap is not changed.
 */
package com.zalmevik.hiatis.android.greendroid.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

/**
 * 把图片按 ScaleType 缩放到 width x height (与 ImageView 的缩放方式相同).
 */
public class ScaleImageProcessor implements ImageProcessor {

	private int mWidth;
	private int mHeight;
	private ScaleType mScaleType;
	private final Matrix mMatrix = new Matrix();
	private final RectF mSrcRect = new RectF();
	private final RectF mDstRect = new RectF();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public ScaleImageProcessor(int width, int height, ScaleType scaleType) {
		mWidth = width;
		mHeight = height;
		mScaleType = scaleType;
	}

	/**
	 * The matrix and rectangles are reused fields, so calls are synchronized to stop two threads
	 * from overwriting each other's transform.
	 */
	@Override
	public synchronized Bitmap processImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		final int bWidth = bitmap.getWidth();
		final int bHeight = bitmap.getHeight();

		mMatrix.reset();
		switch (mScaleType) {
		case CENTER:
			mMatrix.setTranslate(Math.round((mWidth - bWidth) * 0.5f),
					Math.round((mHeight - bHeight) * 0.5f));
			break;

		case CENTER_CROP: {
			float scale;
			float dx = 0, dy = 0;
			// Comparing the cross products compares aspect ratios without division. A 200x100
			// source into 100x100 is wider, so scale = 100/100 = 1.0 and dx = (100 - 200) * 0.5 =
			// -50, which crops 50 px on each side.
			if (bWidth * mHeight > mWidth * bHeight) {
				scale = (float) mHeight / (float) bHeight;
				dx = (mWidth - bWidth * scale) * 0.5f;
			} else {
				scale = (float) mWidth / (float) bWidth;
				dy = (mHeight - bHeight * scale) * 0.5f;
			}
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(Math.round(dx), Math.round(dy));
			break;
		}

		case CENTER_INSIDE: {
			float scale;
			// Images that already fit are never enlarged. A 400x200 source into 100x100 gives
			// scale min(0.25, 0.5) = 0.25, dx 0 and dy round(25) = 25.
			if (bWidth <= mWidth && bHeight <= mHeight) {
				scale = 1.0f;
			} else {
				scale = Math.min((float) mWidth / (float) bWidth,
						(float) mHeight / (float) bHeight);
			}
			float dx = Math.round((mWidth - bWidth * scale) * 0.5f);
			float dy = Math.round((mHeight - bHeight * scale) * 0.5f);
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(dx, dy);
			break;
		}

		case FIT_XY:
		case FIT_START:
		case FIT_CENTER:
		case FIT_END:
			mSrcRect.set(0, 0, bWidth, bHeight);
			mDstRect.set(0, 0, mWidth, mHeight);
			mMatrix.setRectToRect(mSrcRect, mDstRect, toScaleToFit(mScaleType));
			break;

		// The identity matrix draws the source unscaled at the top-left corner, clipped to the
		// target size.
		case MATRIX:
		default:
			break;
		}

		// A new ARGB_8888 bitmap is made on every call, even when the source already has the
		// target size.
		Bitmap result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, mMatrix, mPaint);
		return result;
	}

	private static Matrix.ScaleToFit toScaleToFit(ScaleType scaleType) {
		switch (scaleType) {
		case FIT_XY:
			return Matrix.ScaleToFit.FILL;
		case FIT_START:
			return Matrix.ScaleToFit.START;
		case FIT_END:
			return Matrix.ScaleToFit.END;
		case FIT_CENTER:
		default:
			return Matrix.ScaleToFit.CENTER;
		}
	}
}
