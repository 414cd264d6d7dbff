/*
 * Builds a bottom panel for traffic information by inflating its layout into itself. It then
 * exposes setters for the summary text, the time text and a click listener on the detail text.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

public class TrafficPoiLayout extends LinearLayout {

	static final String TAG = TrafficPoiLayout.class.getSimpleName();

	LinearLayout topLayout;
	TextView txtSummary, txtDetail, txtTime;

	public TrafficPoiLayout(Context context) {
		this(context, null);
	}

	public TrafficPoiLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrafficPoiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the inflated views become children of this layout and can be
		// found by id right after.
		LayoutInflater.from(context).inflate(R.layout.traffic_poi_bottom, this,
				true);

		topLayout = (LinearLayout) findViewById(R.id.traffic_poi_bottom_topLayout);
		txtSummary = (TextView) findViewById(R.id.traffic_poi_txtSummary);
		txtDetail = (TextView) findViewById(R.id.traffic_poi_txtDetail);
		txtTime = (TextView) findViewById(R.id.traffic_poi_txtTime);

		// Consume clicks on the top area so they do not reach views below
		topLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setSummary(CharSequence summary) {
		txtSummary.setText(summary);
	}

	/**
	 * The listener is attached straight to the detail view rather than stored; passing null
	 * removes it.
	 */
	public void setToDetail(View.OnClickListener l) {
		txtDetail.setOnClickListener(l);
	}

	/**
	 * The time is taken as an already formatted String and shown as-is.
	 */
	public void setTime(String time) {
		txtTime.setText(time);
	}

}
