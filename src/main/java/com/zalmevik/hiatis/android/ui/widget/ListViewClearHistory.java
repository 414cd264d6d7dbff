/*
 * A list footer that inflates the clear-history layout into itself. A tap on either the container
 * or its text becomes one onFooterClickListener callback, which receives this footer. Until a
 * listener is set, taps do nothing.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

public class ListViewClearHistory extends LinearLayout implements View.OnClickListener {
	static final String TAG = ListViewClearHistory.class.getSimpleName();
	onFooterClickListener mListener;
	LinearLayout root;
	TextView mTextView;

	public ListViewClearHistory(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.footer_clear_history, this, true);
		root = (LinearLayout) this.findViewById(R.id.footer_container);
		mTextView = (TextView) this.findViewById(R.id.footer_clear_history);

		// Both views get the same handler, so a tap reaches the callback whether it lands on the
		// text or on the surrounding container.
		root.setOnClickListener(this);
		mTextView.setOnClickListener(this);
	}

	public ListViewClearHistory(Context context) {
		this(context, null);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onClick(this);
		}
	}

	public interface onFooterClickListener {
		public void onClick(ListViewClearHistory footer);
	}

	public void setonFooterClickListener(onFooterClickListener listener) {
		mListener = listener;
	}
}
