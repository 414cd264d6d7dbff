/*
 * Draws one bitmap scaled and panned by a shared ZoomState it observes; each notifyObservers call
 * on that state leads to a redraw. The image-to-view aspect ratio is recomputed when the image or
 * layout changes, and onDraw combines it with zoom and pan to pick a source rectangle in the
 * bitmap and a destination rectangle in the view, trimming both where the source runs past the
 * image.
 */
package com.zalmevik.hiatis.android.ui.widget.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 按 ZoomState 缩放、平移显示一张图片。
 * 缩放倍数 1 时：非全屏整张图放进视图，全屏则图片铺满视图(超出部分裁掉)。
 */
public class ImageZoomView extends View implements Observer {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();

	private Bitmap mBitmap;
	private ZoomState mState;
	/** 图片宽高比 / 视图宽高比 */
	private float mAspectQuotient;
	private boolean mFullScreen;

	public ImageZoomView(Context context) {
		this(context, null);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		invalidate();
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		calculateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Unregisters from the old state so its changes no longer redraw this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		if (mState != null) {
			mState.addObserver(this);
		}
		invalidate();
	}

	private void calculateAspectQuotient() {
		// Before the first layout the view has no size, so the quotient stays unset until onLayout
		// calls this again.
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			mAspectQuotient = ((float) mBitmap.getWidth() / mBitmap.getHeight())
					/ ((float) getWidth() / getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A quotient of 0 means no size yet, so drawing waits for layout.
		if (mBitmap == null || mState == null || mAspectQuotient <= 0) {
			return;
		}
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final int bitmapWidth = mBitmap.getWidth();
		final int bitmapHeight = mBitmap.getHeight();

		final float panX = mState.getPanX();
		final float panY = mState.getPanY();
		float zx, zy;
		if (mFullScreen) {
			float zoom = mState.getZoom();
			// Full screen takes the larger factor on each axis so the image covers the view;
			// otherwise ZoomState takes the smaller so it fits.
			zx = Math.max(zoom, zoom * mAspectQuotient);
			zy = Math.max(zoom, zoom / mAspectQuotient);
		} else {
			zx = mState.getZoomX(mAspectQuotient);
			zy = mState.getZoomY(mAspectQuotient);
		}
		// 图片像素到屏幕像素的比例
		final float zoomX = zx * viewWidth / bitmapWidth;
		final float zoomY = zy * viewHeight / bitmapHeight;

		// The source rectangle is centred on the pan point and spans the view size in bitmap
		// pixels. Example: view 400x400, bitmap 800x400, quotient 2, zoom 1, fit mode: zoomX =
		// zoomY = 0.5, giving source 0,-200 to 800,600.
		mRectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
		mRectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
		mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
		mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
		mRectDst.set(0, 0, viewWidth, viewHeight);

		// 源区域超出图片时，目标区域相应缩小
		if (mRectSrc.left < 0) {
			mRectDst.left += -mRectSrc.left * zoomX;
			mRectSrc.left = 0;
		}
		if (mRectSrc.right > bitmapWidth) {
			mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
			mRectSrc.right = bitmapWidth;
		}
		// Continuing the example: top -200 moves the destination top down by 100 and bottom 600
		// moves its bottom up by 100, so the image fills the band from 100 to 300.
		if (mRectSrc.top < 0) {
			mRectDst.top += -mRectSrc.top * zoomY;
			mRectSrc.top = 0;
		}
		if (mRectSrc.bottom > bitmapHeight) {
			mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
			mRectSrc.bottom = bitmapHeight;
		}

		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed after each layout because the view size may have changed.
		calculateAspectQuotient();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called through ZoomState.notifyObservers; it only schedules a redraw.
		invalidate();
	}
}
