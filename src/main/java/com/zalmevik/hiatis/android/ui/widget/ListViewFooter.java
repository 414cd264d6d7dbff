/*
 * A list footer that switches between a "more" text and a loading layout. showLoading hides the
 * text and shows the loading view, onComplete reverses that, and reset puts back the default
 * more-text string. Taps on the container or on the text are forwarded to onFooterClickListener
 * with the footer as argument.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

public class ListViewFooter extends LinearLayout {
	static final String TAG = ListViewFooter.class.getSimpleName();
	LinearLayout container;
	LinearLayout loadingLayout;
	TextView mTextView;
	onFooterClickListener mListener;

	public ListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.footer, this, true);
		container = (LinearLayout) findViewById(R.id.footer_container);
		mTextView = (TextView) this.findViewById(R.id.footer_more);
		loadingLayout = (LinearLayout) this.findViewById(R.id.footer_loading);
		container.setOnClickListener(onClickListener);
		mTextView.setOnClickListener(onClickListener);
	}

	/**
	 * Changes only the text, not visibility; called during loading, the text stays hidden until
	 * onComplete.
	 */
	public void reset() {
		mTextView.setText(R.string.alert_footer_more);
	}

	public ListViewFooter(Context context) {
		this(context, null);
	}

	public void showLoading() {
		mTextView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void onComplete() {
		loadingLayout.setVisibility(View.GONE);
		mTextView.setVisibility(View.VISIBLE);
	}

	public void setText(int resid) {
		mTextView.setText(resid);
	}

	public void setText(CharSequence charSequence) {
		mTextView.setText(charSequence);
	}

	public interface onFooterClickListener {
		public void onClick(ListViewFooter footer);
	}

	/**
	 * Shared by the container and the text so either one fires the same callback; with no listener
	 * set, a tap only logs.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			Log.d(TAG, "onClick");
			if (mListener != null) {
				mListener.onClick(ListViewFooter.this);
			}
		}
	};

	public void setonFooterClickListener(onFooterClickListener listener) {
		mListener = listener;
	}
}
