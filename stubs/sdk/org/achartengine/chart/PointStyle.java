// Replacement for AChartEngine (org.achartengine), which cannot be had here: a small working line chart with only the members the app calls.
package org.achartengine.chart;

/**
 * How the points of a series are marked; POINT draws no marker beyond the line.
 */
public enum PointStyle {
	POINT
}
