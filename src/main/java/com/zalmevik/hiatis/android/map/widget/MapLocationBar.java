/*
 * My-location button that moves to the next display mode on each tap, swaps its icon to match, and
 * reports the mode and the tapped view to a MapLocationListener. The mode changes before the
 * listener runs, so the listener sees the mode the tap switched to.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;

public class MapLocationBar extends LinearLayout {
	
	static final String TAG = MapLocationBar.class.getSimpleName();
	
	public static enum Mode {
		Default,
		Follow,
		Compass,
		North,
		ThreeD
	}
	
	Mode mMode = Mode.Default;
	
	boolean isNavi = false;
	
	MapLocationListener mListener;
	
	private OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			updateOnClick();
			
			if(mListener != null) {
				mListener.onClick(mMode, view);
			}
		}
	};
	
	public MapLocationBar(Context context) {
		this(context, null);
	}
	
	public MapLocationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapLocationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.map_location_bar, this, true);
		
		imageButton = (ImageButton) findViewById(R.id.map_location_imgBtn);
		
		imageButton.setOnClickListener(onClick);
	}
	
	public Mode getMode() {
		return mMode;
	}
	
	public void setMapLocationListener(MapLocationListener listener) {
		mListener = listener;
	}

	ImageButton imageButton;
	/**
	 * 恢复为Default（默认）模式
	 */
	public void resetDefault() {
		// When the bar is already in Default, the icon refresh is skipped.
		if(mMode != Mode.Default) {
			mMode = Mode.Default;
			updateUI();
		}
	}
	/**
	 * 更新当前状态
	 * Default（默认）->Follow（跟随）->Compass（智能方向）->Follow（跟随）->...
	 */
	protected void updateOnClick() {
		// Example: starting from Default, taps give Follow, Compass, Follow, Compass; Default
		// comes back only through resetDefault. While isNavi is true the mode stays the same and
		// only the icon is refreshed.
		if(!isNavi) {
			if(mMode == Mode.Default) {
				mMode = Mode.Follow;
			} else if(mMode == Mode.Follow) {
				mMode = Mode.Compass;
			} else if(mMode == Mode.Compass) {
				mMode = Mode.Follow;
			}
		}
		
		updateUI();
	}
	
	protected void updateUI() {
		int resourceId = R.drawable.btn_mylocation_1;
		
		switch(mMode) {
		case Default:
			resourceId = R.drawable.btn_mylocation_1;
			break;
		case Follow:
			resourceId = R.drawable.btn_mylocation_2;
			break;
		case Compass:
			resourceId = R.drawable.btn_mylocation_3;
			break;
		// North and ThreeD land here and keep the Default icon.
		default:
			break;
		}
		
		imageButton.setImageResource(resourceId);
	}
	
	public interface MapLocationListener {
		/**
		 * Runs after the mode has changed and receives the button that was tapped.
		 */
		void onClick(Mode mode, View btn);
	}

}
