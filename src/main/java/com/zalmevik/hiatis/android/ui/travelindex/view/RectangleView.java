/*
 * Fills a bar from the left, drawn in the paint colour, with a length proportional to a value
 * clamped to 0 to 10. Nothing is drawn until setValue is called. setValue and setColor both
 * invalidate, so each change appears on the next draw.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevik.hiatis.android.R;

/**
 * 出行指数条：按指数(0-10)画出相应长度的色块，颜色为指数等级的颜色。
 * 与 VolumeBar 一样，指数上限 10，默认色 travel_index_default。
 */
public class RectangleView extends View {

	static final float MAX_VALUE = 10;

	/** 指数，-1 表示未设置 */
	float mValue = -1;
	final Paint mPaint = new Paint();

	public RectangleView(Context context) {
		this(context, null);
	}

	public RectangleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RectangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.travel_index_default));
	}

	/**
	 * @param value 指数 0-10
	 */
	public void setValue(double value) {
		// Clamping keeps the bar inside the padded width; e.g. 12 becomes 10 and -3 becomes 0, so
		// a set value never returns to the unset -1.
		mValue = (float) Math.max(0, Math.min(value, MAX_VALUE));
		invalidate();
	}

	/**
	 * @param color 颜色值，如 getResources().getColor(R.color.travel_index_1)
	 */
	public void setColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mValue < 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// The bar end is proportional; e.g. a width of 200 px and a value of 2.5 give right = left
		// + 50.
		float right = left + width * mValue / MAX_VALUE;
		canvas.drawRect(left, top, right, bottom, mPaint);
	}
}
