/*
 * Builds a bottom panel for a traffic warning. setContent fills it from a TrafficWarning record
 * with an icon, a location, a detail line and an optional limit time and remark. Clicks on the top
 * area are passed through onClick to a listener that can be set. setContent can be called again on
 * the same panel: it sets the visibility of the optional rows each time, but it changes the icon
 * only when a resource is found.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.travel.TrafficWarnUtil;
import com.zalmevik.hiatis.android.ui.travel.TrafficWarningDataBaseHelper;

public class TrafficWarnPoiLayout extends LinearLayout implements View.OnClickListener {

	static final String TAG = TrafficWarnPoiLayout.class.getSimpleName();
	
	RelativeLayout topLayout;
	ImageView imgView;
	TextView locationView ;
	TextView detailView ;
	TextView limitTimeView ;
	TextView remarkView ;
	OnClickListener onClickListener;

	public TrafficWarnPoiLayout(Context context) {
		this(context, null);
	}

	public TrafficWarnPoiLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrafficWarnPoiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.traffic_warn_poi_bottom, this, true);

		imgView = (ImageView)findViewById(R.id.traffic_warn_imgWarning);
		locationView  = (TextView)findViewById(R.id.traffic_warn_location);
		detailView  = (TextView)findViewById(R.id.traffic_warn_detail);
		limitTimeView  = (TextView)findViewById(R.id.traffic_warn_limitTime);
		remarkView  = (TextView)findViewById(R.id.traffic_warn_remark);
		topLayout = (RelativeLayout)findViewById(R.id.traffic_warn_toplayout);
		topLayout.setOnClickListener(this);
	}
	
	public void setOnTopClicklistener(OnClickListener l) {
		this.onClickListener = l;
	}
	
	public void setContent(TrafficWarningDataBaseHelper.TrafficWarning warning) {
		// A result of -1 means the category has no icon; the image view then keeps whatever image
		// it already shows.
		int imgId = TrafficWarnUtil.getResourceId(warning.category);
		if (imgId != -1) {
			imgView.setImageResource(imgId);
		}
		// A one-way route takes priority over location and content: its name is shown as the
		// location and its direction is put into a fixed text template.
		if (warning.oneWayRoute != null) {
			locationView.setText(warning.oneWayRoute.name);
			detailView.setText(String.format("%s单向行驶",warning.oneWayRoute.direction));
		} else {
			locationView.setText(warning.location);
			detailView.setText(warning.content);
		}
		
		// The isLimit flag, not the text of limitTime, decides whether the row is shown; GONE also
		// removes the space the row takes up.
		if (warning.isLimit) {
			limitTimeView.setText(warning.limitTime);
			limitTimeView.setVisibility(View.VISIBLE);
		} else {
			limitTimeView.setVisibility(View.GONE);
		}
		
		// TextUtils.isEmpty is true for both null and "", so either value hides the remark row.
		if (!TextUtils.isEmpty(warning.remark)) {
			remarkView.setText(warning.remark);
			remarkView.setVisibility(View.VISIBLE);
		} else {
			remarkView.setVisibility(View.GONE);
		}
		
	}
		
	/**
	 * In the constructor only topLayout registers this listener, so clicks come here from the top
	 * area; with no listener set, the click is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

}
