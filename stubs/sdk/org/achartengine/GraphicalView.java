// Replacement for AChartEngine (org.achartengine), which cannot be had here: a small working line chart with only the members the app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * A line chart: the plot area is the view less the renderer's margins, scaled from the X/Y axis
 * min/max; each series is a polyline in its renderer's colour and width, over the axes, the
 * X labels, the Y text labels and (when asked) grid lines at them.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2];
		double xMin = r.getXAxisMin();
		double yMin = r.getYAxisMin();
		double xScale = (right - left) / (r.getXAxisMax() - xMin);
		double yScale = (bottom - top) / (r.getYAxisMax() - yMin);

		canvas.drawColor(r.getMarginsColor());
		mPaint.setTextSize(r.getLabelsTextSize());
		mPaint.setStrokeWidth(1f);

		// Y text labels, with grid lines at them
		mPaint.setTextAlign(r.getYLabelsAlign());
		for (Map.Entry<Double, String> label : r.getYTextLabels().entrySet()) {
			float y = (float) (bottom - (label.getKey() - yMin) * yScale);
			if (r.isShowGrid()) {
				mPaint.setColor(r.getAxesColor());
				mPaint.setAlpha(0x40);
				canvas.drawLine(left, y, right, y, mPaint);
			}
			mPaint.setColor(r.getYLabelsColor(0));
			canvas.drawText(label.getValue(), left - r.getYLabelsPadding(), y - r.getYLabelsVerticalPadding(), mPaint);
		}

		// X labels at a round step giving about getXLabels() of them
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(r.getXLabelsColor());
		double step = niceStep((r.getXAxisMax() - xMin) / Math.max(1, r.getXLabels()));
		for (double x = Math.ceil(xMin / step) * step; x <= r.getXAxisMax(); x += step) {
			String text = r.isXRoundedLabels() ? String.valueOf(Math.round(x)) : String.valueOf((float) x);
			canvas.drawText(text, (float) (left + (x - xMin) * xScale), bottom + r.getLabelsTextSize() * 4 / 3, mPaint);
		}

		// axes
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);

		// series
		mPaint.setStyle(Paint.Style.STROKE);
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYValueSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer sr = r.getSeriesRendererAt(i);
			mPath.reset();
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = (float) (left + (series.getX(k) - xMin) * xScale);
				float y = (float) (bottom - (series.getY(k) - yMin) * yScale);
				if (k == 0) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
			}
			mPaint.setColor(sr.getColor());
			mPaint.setStrokeWidth(sr.getLineWidth());
			canvas.drawPath(mPath, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** The smallest of 1, 2, 5 times a power of ten that is at least raw. */
	private static double niceStep(double raw) {
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		for (double m : new double[] { 1, 2, 5 }) {
			if (m * power >= raw) {
				return m * power;
			}
		}
		return 10 * power;
	}
}
