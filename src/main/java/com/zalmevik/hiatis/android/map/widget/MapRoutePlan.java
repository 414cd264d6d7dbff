/*
 * A title bar for route planning with a back button, a title text and a right-hand control that
 * opens a MapRoutePlanPanel popup next to it. The panel is built once in the constructor and
 * reused for every tap. The start-route listener is passed on to the panel, and back taps go to an
 * optional listener.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * route plan
 * 
 * 
 */
public class MapRoutePlan extends RelativeLayout implements
		View.OnClickListener {
	static final String TAG = MapRoutePlan.class.getSimpleName();
	ImageButton btnLeft;
	TextView btnRight;
	TextView titleTextView;
	MapRoutePlanPanel mPanel;
	View.OnClickListener leftClickListener;

	public MapRoutePlan(Context context) {
		this(context, null);
	}

	public MapRoutePlan(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapRoutePlan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.map_route_plan, this,
				true);
		btnLeft = (ImageButton) findViewById(R.id.map_route_plan_btnBack);
		btnRight = (TextView) findViewById(R.id.map_route_plan_btnRight);
		titleTextView = (TextView)findViewById(R.id.map_route_plan_title);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		preparePanel();
	}

	public void setTitle(CharSequence value) {
		titleTextView.setText(value);
	}
	
	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers.
	 */
	protected void preparePanel() {
		mPanel = new MapRoutePlanPanel(getContext());
	}

	/**
	 * Does nothing if preparePanel left mPanel null.
	 */
	public void setStartRouteClickListener(View.OnClickListener listener) {
		if (null != mPanel) {
			mPanel.setStartRouteClickListener(listener);
		}
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		leftClickListener = listener;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_route_plan_btnBack:
			if(leftClickListener!=null)
			leftClickListener.onClick(v);
			break;
		case R.id.map_route_plan_btnRight:
			// The panel is anchored to the tapped view and recomputes its placement each time.
			mPanel.show(v);
			break;

		default:
			break;
		}

	}

}
