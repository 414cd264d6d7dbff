/*
 * A popup window that shows a caller-chosen layout inside a fixed panel, placed against the right
 * edge just below an anchor view or, when that would run off the bottom, just above it.
 * setContainerView fills the panel, and show measures it, picks the side and the matching
 * animation. Screen height is read once, in the constructor.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalmevik.hiatis.android.R;

/**
 * 标题栏按钮弹出的快捷操作面板(布局 push_message_quick_action_panel)，
 * 面板内容由 setContainerView 放进 gdPanel_container。
 */
public class QuickActionPanel extends PopupWindow {

	private Context mContext;
	private ViewGroup mContainer;
	private View mContainerView;
	private int mOffsetY;
	private int mScreenHeight;

	private final int[] mLocation = new int[2];
	private final Rect mRect = new Rect();

	public QuickActionPanel(Context context) {
		mContext = context;
		mOffsetY = context.getResources().getDimensionPixelSize(
				R.dimen.push_message_quick_panel_offset);

		// Focusable and outside-touchable let a tap outside close the popup; PopupWindow only
		// reacts to outside touches once a background is set, which show does.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();

		setContentView(LayoutInflater.from(context).inflate(
				R.layout.push_message_quick_action_panel, null));
		mContainer = (ViewGroup) getContentView().findViewById(
				R.id.gdPanel_container);
	}

	/**
	 * 把布局 layoutId 放进面板
	 */
	public void setContainerView(int layoutId) {
		mContainer.removeAllViews();
		// Inflating with the container as parent but not attached gives the view that container's
		// layout params; any earlier content is removed first.
		mContainerView = LayoutInflater.from(mContext).inflate(layoutId,
				mContainer, false);
		mContainer.addView(mContainerView);
	}

	/**
	 * @return setContainerView 放进来的 View
	 */
	public View getContainerView() {
		return mContainerView;
	}

	/**
	 * 在 anchor 下方(空间不够时上方)靠右显示
	 */
	public void show(View anchor) {
		View contentView = getContentView();
		// A transparent background keeps the panel's own look while enabling outside-touch
		// handling.
		setBackgroundDrawable(new ColorDrawable(0x00));

		anchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
				mLocation[1] + anchor.getHeight());

		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The content is measured before showing so its height can decide between above and below.
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = contentView.getMeasuredHeight();

		// Above is chosen only when there is more room above the anchor than below and the panel
		// would pass the screen bottom. Example: screen 1920, anchor from 1500 to 1600, panel 500
		// high: 1500 > 320 and 2100 > 1920, so popupY = 1000 + offset.
		boolean onTop = mRect.top > mScreenHeight - mRect.bottom
				&& mRect.bottom + rootHeight > mScreenHeight;
		// mOffsetY pulls the panel toward the anchor on either side.
		int popupY = onTop ? mRect.top - rootHeight + mOffsetY : mRect.bottom
				- mOffsetY;

		setAnimationStyle(onTop ? R.style.GreenDroid_Animation_PopUp_Right
				: R.style.GreenDroid_Animation_PopDown_Right);
		// x is 0 with RIGHT gravity, so the panel's right edge meets the window's right edge.
		showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, popupY);
	}
}
