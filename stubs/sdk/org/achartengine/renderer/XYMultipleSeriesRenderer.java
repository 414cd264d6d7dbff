// Replacement for AChartEngine (org.achartengine), which cannot be had here: a small working line chart with only the members the app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a chart is drawn: axis ranges, margins ({top, left, bottom, right}), colours, labels and
 * one XYSeriesRenderer per series.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> mYTextLabels = new LinkedHashMap<Double, String>();
	private final SparseIntArray mYLabelsColor = new SparseIntArray();

	/**
	 * Chart and axis titles, title and legend text sizes, point size, the Y label count, the
	 * scroll flag and the pan and zoom limits are only stored in this stub, since no method here
	 * returns them, whereas AChartEngine's renderer draws titles and legend and applies pan and
	 * zoom limits. This class also extends nothing, while AChartEngine's XYMultipleSeriesRenderer
	 * extends DefaultRenderer.
	 */
	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private float mChartTitleTextSize = 15;
	private float mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	private float mPointSize = 3;
	private double mXAxisMin = 0;
	private double mXAxisMax = 1;
	private double mYAxisMin = 0;
	private double mYAxisMax = 1;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private boolean mXRoundedLabels;
	private boolean mShowGrid;
	private boolean mInScroll;
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mMarginsColor = Color.TRANSPARENT;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private float mYLabelsPadding = 5;
	private float mYLabelsVerticalPadding = 2;
	private double[] mPanLimits;
	private double[] mZoomLimits;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mSeriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mSeriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mSeriesRenderers.get(index);
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	/** About how many numeric labels the X axis shows. */
	public int getXLabels() {
		return mXLabels;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public boolean isXRoundedLabels() {
		return mXRoundedLabels;
	}

	public void setXRoundedLabels(boolean rounded) {
		mXRoundedLabels = rounded;
	}

	/** Text labels shown on the Y axis, by Y value. */
	public Map<Double, String> getYTextLabels() {
		return mYTextLabels;
	}

	public void addYTextLabel(double y, String text) {
		mYTextLabels.put(y, text);
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public void setInScroll(boolean inScroll) {
		mInScroll = inScroll;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getYLabelsColor(int scale) {
		return mYLabelsColor.get(scale, mLabelsColor);
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor.put(scale, color);
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	/** {top, left, bottom, right} in pixels. */
	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public float getYLabelsPadding() {
		return mYLabelsPadding;
	}

	public void setYLabelsPadding(float padding) {
		mYLabelsPadding = padding;
	}

	public float getYLabelsVerticalPadding() {
		return mYLabelsVerticalPadding;
	}

	public void setYLabelsVerticalPadding(float padding) {
		mYLabelsVerticalPadding = padding;
	}

	public void setPanLimits(double[] panLimits) {
		mPanLimits = panLimits;
	}

	public void setZoomLimits(double[] zoomLimits) {
		mZoomLimits = zoomLimits;
	}
}
