// Replacement for AChartEngine (org.achartengine), which cannot be had here: a small working line chart with only the members the app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: colour, line width, point style.
 */
public class XYSeriesRenderer {

	private int mColor = Color.BLUE;
	private float mLineWidth = 1f;
	private PointStyle mPointStyle = PointStyle.POINT;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	/**
	 * Ignored here; AChartEngine draws points in it.
	 */
	public void setPointStyle(PointStyle pointStyle) {
		mPointStyle = pointStyle;
	}
}
