/*
 * A debug panel that appends lines of text to a scrolling TextView and then scrolls it down two
 * pixels every 10 ms until the last line is in view. append sends a message to mHandler, whose
 * handler posts AutoScroll to the ScrollView, and AutoScroll sends the same message again while
 * more scrolling is left.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * all charactors have to be displayed
 * 
 * 
 */
public class MapRouteDebugBar extends LinearLayout {
	static final String TAG = MapRouteDebugBar.class.getSimpleName();
	static final int ACTION_AUTO_SCROLL = 100;
	ScrollView mScrollView;
	TextView txtMsg;

	public MapRouteDebugBar(Context context) {
		this(context, null);
	}

	public MapRouteDebugBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapRouteDebugBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.map_route_debug_bar,
				this, true);
		txtMsg = (TextView) findViewById(R.id.map_route_debug_txtMsg);
		mScrollView = (ScrollView) findViewById(R.id.map_route_debug_scrollView);
	}

	public void append(CharSequence msg) {
		String orig = txtMsg.getText().toString();
		// Each line ends with \r\n, and the whole text is rebuilt and set again on every call.
		orig += msg + "\r\n";
		txtMsg.setText(orig);
		mHandler.sendEmptyMessage(ACTION_AUTO_SCROLL);
	}

	/**
	 * A Handler made without a Looper argument uses the constructing thread's Looper, so the view
	 * must be built on a thread that has one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_AUTO_SCROLL:// 自动滚动
				mScrollView.post(new AutoScroll());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * custom implement to auto scroll
	 * 
	 * 
	 */
	class AutoScroll implements Runnable {

		@Override
		public void run() {
			// Example: text 1200 px high in a 400 px view gives offset 800, reached after 400
			// steps of 2 px.
			int offset = txtMsg.getMeasuredHeight() - mScrollView.getHeight();
			if (offset > 0) {
				mScrollView.scrollBy(0, 2); // 每次滚动两个像素
				if (mScrollView.getScrollY() < offset) {
					mHandler.sendEmptyMessageDelayed(ACTION_AUTO_SCROLL, 10);
				}
			}
		}

	}
}
