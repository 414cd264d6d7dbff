// Replacement for AChartEngine (org.achartengine), which cannot be had here: a small working line chart with only the members the app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart shows; series i is drawn with series renderer i.
 */
public class XYMultipleSeriesDataset {

	private final List<XYValueSeries> mSeries = new ArrayList<XYValueSeries>();

	public void addSeries(XYValueSeries series) {
		mSeries.add(series);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYValueSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
