/*
 * Shows a full-width popup beside an anchor view, on whichever side has more screen space. The
 * constructor sets the popup as focusable, closed by an outside touch, full width and wrap-content
 * height, and inflates the content once. show() then measures that content against the screen
 * width and uses its height to compute the y position each time the panel is displayed.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalmevik.hiatis.android.R;

/**
 * 地图上的全宽弹出面板：在锚点 View 上方或下方(哪边空间大放哪边)弹出。
 * Map3DBarPanel 与 MapDynamicPanel 共用。
 */
abstract class MapAnchorPanel extends PopupWindow {

	/**
	 * Pixels by which the panel overlaps the anchor: added to y when the panel sits above,
	 * subtracted when it sits below.
	 */
	private final int mOffsetY;
	private final boolean mFromAnchorCentre;
	/**
	 * Display size is captured once in the constructor; width drives the measure pass and height
	 * the choice of side.
	 */
	private final int mScreenWidth, mScreenHeight;

	/**
	 * @param offsetY 面板压住锚点的高度
	 * @param fromAnchorCentre 面板左边从锚点中间开始(否则从屏幕左边)
	 */
	MapAnchorPanel(Context context, int layoutId, int offsetY, boolean fromAnchorCentre) {
		mOffsetY = offsetY;
		mFromAnchorCentre = fromAnchorCentre;

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();

		setContentView(LayoutInflater.from(context).inflate(layoutId, null));
	}

	public void show(View v) {
		View contentView = getContentView();
		// A non-null background is set so that the outside-touch dismissal configured in the
		// constructor takes effect.
		setBackgroundDrawable(new ColorDrawable(0x00));

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int top = location[1];
		int bottom = location[1] + v.getHeight();

		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(View.MeasureSpec.makeMeasureSpec(mScreenWidth,
				View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		// Space above is top and space below is screen height minus bottom; e.g. an anchor
		// spanning 1500 to 1600 on a 1920-high screen gives 1500 > 320, so the panel goes above at
		// y = 1500 - measuredHeight + offset.
		boolean onTop = top > mScreenHeight - bottom;
		int popupY = onTop ? top - contentView.getMeasuredHeight() + mOffsetY
				: bottom - mOffsetY;
		int popupX = mFromAnchorCentre ? location[0] + v.getWidth() / 2 : 0;

		setAnimationStyle(R.style.GreenDroid_Animation_Fade);
		showAtLocation(v, Gravity.NO_GRAVITY, popupX, popupY);
	}
}
