/*
 * A voice-message bubble whose width grows with clip length. The constructor takes the display
 * width minus 70 as full width and sets a floor at 40% of it. setSecond picks a width proportional
 * to seconds out of MAX_SEC, kept between the floor and the full width, and onMeasure imposes that
 * width exactly. A tap starts the speaker animation and then calls the play listener. Long presses
 * go to the long-click listener and are always consumed. stopAnim restores the static icon.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

public class VoicePlayWidget extends LinearLayout {
	static final String TAG = VoicePlayWidget.class.getSimpleName();
	final static int MAX_SEC = 20;
	LinearLayout voiceLayout;
	TextView txtSecond;
	ImageView mSymbol;
	AnimationDrawable mDrawable;
	int totalWidth = 0;
	int mSecond = 0;
	/**
	 * mWidth stays at 160 px until setSecond runs; the constructor replaces MIN_WIDTH's initial
	 * 230.
	 */
	int mWidth = 160;
	int MIN_WIDTH = 230;

	OnClickListener mListener;

	public VoicePlayWidget(Context context) {
		this(context, null);
	}

	public VoicePlayWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_voice_play, this, true);
		voiceLayout = (LinearLayout) findViewById(R.id.widget_voice_play_voiceLayout);
		txtSecond = (TextView) findViewById(R.id.widget_voice_play_txtSecond);
		mSymbol = (ImageView) findViewById(R.id.widget_voice_play_symbol);
		voiceLayout.setOnClickListener(clickListener);
		voiceLayout.setOnLongClickListener(longClickListener);

		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Pixel width; a 1080 px display gives totalWidth 1010 and MIN_WIDTH 404.
		totalWidth = display.getWidth() - 70;
		MIN_WIDTH = (int) (totalWidth * 0.4);
		Log.d(TAG, "totalWidth:" + totalWidth + " minWidth:" + MIN_WIDTH);
	}

	OnLongClickListener mLongListener;

	protected OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startAnim();
			if (mListener != null) {
				mListener.onClick(v);
			}
		}
	};

	protected OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			if (mLongListener != null) {
				mLongListener.onLongClick(view);
			}

			// Returning true consumes the long press, so no click or animation follows, even with
			// no long-click listener set.
			return true;
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The parent's width spec is ignored. setSecond does not request layout, so a new width
		// shows only on the next measure pass.
		super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	public void setSecond(int second) {
		mSecond = second;
		txtSecond.setText(String.format("%d\"", mSecond));
		if (second >= MAX_SEC) {
			mWidth = totalWidth;
		} else {
			// Integer arithmetic: with totalWidth 1010, 5 s gives 252, which the next line raises
			// to 404; 12 s gives 606.
			mWidth = totalWidth * second / MAX_SEC;
		}
		mWidth = Math.max(mWidth, MIN_WIDTH);
		Log.d(TAG, "mWidth:" + mWidth);
	}

	public void setOnPlay(OnClickListener l) {
		mListener = l;
	}

	public void setOnLongClick(OnLongClickListener listener) {
		mLongListener = listener;
	}

	public void startAnim() {
		mSymbol.setImageResource(R.anim.voice_to_icon_anim);
		// Kept in a field so stopAnim can stop this same drawable.
		mDrawable = (AnimationDrawable) mSymbol.getDrawable();
		if (!mDrawable.isRunning()) {
			mDrawable.start();
		}
	}

	public void stopAnim() {
		if (mDrawable != null && mDrawable.isRunning()) {
			mDrawable.stop();
		}
		mSymbol.setImageResource(R.drawable.chatto_voice_playing);
	}
}
