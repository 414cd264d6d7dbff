package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;

/**
 * 2D或3D地图切换
 */
public class Map3DBar extends LinearLayout {
	
	static final String TAG = Map3DBar.class.getSimpleName();
	
	LinearLayout mLayout;
	
	View.OnClickListener mClickListener;
	
	/**
	 * Passes clicks on the inner layout to the listener stored by setOnClickListener. If none is
	 * set, clicks are dropped.
	 */
	private View.OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mClickListener != null) {
				mClickListener.onClick(v);
			}
			
		}
	};

	public Map3DBar(Context context) {
		this(context, null);
	}
	
	public Map3DBar(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}

	public Map3DBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// load the view layout
		LayoutInflater.from(context).inflate(R.layout.map_3d_bar, this, true);
		// get the layout view
		mLayout = (LinearLayout) findViewById(R.id.map_3d_layer);
		// set the default event listener
		mLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * add the event listener
	 * @param listener
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Overridden so the listener serves the inner map_3d_layer layout rather than being
		// attached to this bar itself.
		mClickListener = listener;
	}
	
	/**
	 * show this on the screen
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * hide this on the screen
	 */
	public void hide() {
		// GONE rather than INVISIBLE, so the bar gives up its layout space.
		setVisibility(View.GONE);
	}

}
