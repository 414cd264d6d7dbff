/*
 * Draws a three-dot progress indicator: a horizontal row of three images where one shows the solid
 * drawable and the other two the empty one, with the solid dot stepping right every 400 ms and
 * wrapping back to the first. Attaching to a window sets isRun and starts an AnimThread that
 * sleeps and posts animationRun to the UI thread. Detaching clears isRun, so the thread exits
 * after its current cycle. The attribute constructor picks the voice-point drawables whenever an
 * android:tag attribute is present, and the progress drawables otherwise.
 */
package com.zalmevik.hiatis.android.utils.voice;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;

public class CustomProgressView extends LinearLayout {

	private Runnable animationRun = new Runnable() {

		public void run() {
			progressView[selectItem].setImageResource(empty_resId);
			selectItem++;
			// Wraps index 2 back to 0, so the highlight cycles through the three images.
			selectItem %= 3;
			progressView[selectItem].setImageResource(solid_resId);
		}
	};
	private ImageView[] progressView;
	private int selectItem;
	private int empty_resId = R.drawable.progress_empty;
	private int solid_resId = R.drawable.progress_solid;
	private boolean isRun;
	private Thread taskRun;

	class AnimThread extends Thread {

		@Override
		public void run() {
			// isRun is checked only after posting, so one more step is posted after detach before
			// the thread ends.
			do {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				((Activity) CustomProgressView.this.getContext())
						.runOnUiThread(animationRun);
			} while (isRun);
		}
	}

	public CustomProgressView(Context context) {
		super(context);
		init(context);
	}

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attrs must be non-null here; only the presence of the tag matters, not its value.
		String component_tag = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "tag");
		if (component_tag != null) {

			empty_resId = R.drawable.voice_point0;
			solid_resId = R.drawable.voice_point1;
		} else {

			empty_resId = R.drawable.progress_empty;
			solid_resId = R.drawable.progress_solid;
		}
		init(context);

	}

	private void init(Context context) {

		progressView = new ImageView[3];
		progressView[0] = new ImageView(context);
		progressView[1] = new ImageView(context);
		progressView[2] = new ImageView(context);
		progressView[0].setImageResource(solid_resId);
		progressView[1].setImageResource(empty_resId);
		progressView[2].setImageResource(empty_resId);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Children alternate image, 6 px spacer, image, spacer, image, so indices 0, 2 and 4 match
		// each image's final position.
		addView(progressView[0], 0);
		View v = new View(context);
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(6, 1);
		addView(v, vl);
		addView(progressView[1], 2);
		View v1 = new View(context);
		ViewGroup.LayoutParams vl1 = new ViewGroup.LayoutParams(6, 1);
		addView(v1, vl1);
		addView(progressView[2], 4);
		isRun = true;
		selectItem = 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isRun = true;
		taskRun = new AnimThread();
		taskRun.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isRun = false;
	}

}
