/*
 * Square traffic toggle: a click anywhere on its layout toggles an inner CheckBox. Callers read,
 * set and watch that check state through this bar rather than through the box itself.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;

/**
 * 地图主界面右上角的路况按钮
 */
public class MapItsBar extends LinearLayout {
	
	static final String TAG = MapItsBar.class.getSimpleName();
	
	int mWidth;
	LinearLayout mLayout;
	CheckBox mCheckBox;
	
	public MapItsBar(Context context) {
		this(context, null);
	}
	
	public MapItsBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapItsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// load the view layout
		LayoutInflater.from(context).inflate(R.layout.map_its_bar, this, true);
		
		// get the layout view
		mLayout = (LinearLayout) findViewById(R.id.map_its_bar_layout);
		mCheckBox = (CheckBox) findViewById(R.id.map_its_bar_chk);
		
		// The size comes from the ITS_BAR_WIDTH dimension, and onMeasure uses it for both sides.
		mWidth = getResources().getDimensionPixelSize(R.dimen.ITS_BAR_WIDTH);
		
		mLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle flips the state, which fires any listener registered through
				// setOnCheckedChangeListener.
				mCheckBox.toggle();
			}
		});
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
		super.onMeasure(width, width);
	}
	
	/**
	 * 监听选中状态的改变
	 * @param listener
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// The box keeps a single listener; a new call replaces the old one, and null removes it.
		mCheckBox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * 设置选中状态
	 * @param value
	 */
	public void setChecked(boolean value) {
		// The listener fires only when the value actually changes, so setting the current state
		// again stays silent.
		mCheckBox.setChecked(value);
	}
	
	/**
	 * 是否被选中状态
	 * @return
	 */
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
	
	/**
	 * 显示按钮
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏按钮
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
