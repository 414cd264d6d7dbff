// Replacement for AChartEngine (org.achartengine), which cannot be had here: a small working line chart with only the members the app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

	/** A view drawing each series of the dataset as a line. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// No check here; AChartEngine throws IllegalArgumentException when dataset and renderer
		// series counts differ.
		return new GraphicalView(context, dataset, renderer);
	}
}
