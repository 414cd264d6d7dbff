/*
 * A popup for route preferences with an avoid-congestion checkbox and three checkboxes for
 * shortest, fastest and economic plans that act as a single choice. Each change is saved at once
 * through AppConfig, as plan 1, 2 or 3, or 0 when none is checked. The constructor wires the
 * listeners first and then calls bindValues, so restoring the saved state runs through
 * onCheckedChanged. OK calls the start-route listener and then dismisses, Cancel only dismisses,
 * and neither undoes choices already saved; show places the panel above or below the anchor,
 * whichever side has more room.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;

public class MapRoutePlanPanel extends PopupWindow implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	static final String TAG = MapRoutePlanPanel.class.getSimpleName();

	private static final int MEASURE_AND_LAYOUT_DONE = 1 << 1;
	private Context mContext;
	private int mPopupY;
	private boolean mIsOnTop;
	private boolean mIsDirty;
	private int mPrivateFlags;
	private boolean mDismissOnClick;
	private int mArrowOffsetY;
	/**
	 * Read once in the constructor and used by every later placement.
	 */
	private int mScreenWidth, mScreenHeight;

	private final int[] mLocation = new int[2];
	private final Rect mRect = new Rect();

	Button btnOK, btnCancel;
	CheckBox chkAvoid, chkShortest, chkFatest, chkEconomic;
	View.OnClickListener mClickListener;

	public MapRoutePlanPanel(Context context) {

		mContext = context;
		initializeDefault();

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();

		setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.map_route_plan_panel, null));
		View contentView = getContentView();

		btnOK = (Button) contentView.findViewById(R.id.map_route_plan_btnOK);
		btnCancel = (Button) contentView
				.findViewById(R.id.map_route_plan_btnCancel);
		chkAvoid = (CheckBox) contentView
				.findViewById(R.id.map_route_plan_chkAvoid);
		chkShortest = (CheckBox) contentView
				.findViewById(R.id.map_route_plan_chkShortest);
		chkFatest = (CheckBox) contentView
				.findViewById(R.id.map_route_plan_chkFatest);
		chkEconomic = (CheckBox) contentView
				.findViewById(R.id.map_route_plan_chkEconomic);

		chkAvoid.setOnCheckedChangeListener(this);
		chkShortest.setOnCheckedChangeListener(this);
		chkFatest.setOnCheckedChangeListener(this);
		chkEconomic.setOnCheckedChangeListener(this);

		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Listeners are already set here, so each restored box that changes state writes its value
		// back to AppConfig.
		bindValues();
	}

	public void setStartRouteClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	protected void bindValues() {
		boolean avoid = AppConfig.getRouteAvoidOption(mContext);
		chkAvoid.setChecked(avoid);
		int plan = AppConfig.getRoutePlan(mContext);
		// Stored values 1, 2 and 3 select shortest, fastest and economic; 0 or any other value
		// leaves all three unchecked.
		switch (plan) {
		case 1:
			chkShortest.setChecked(true);
			break;
		case 2:
			chkFatest.setChecked(true);
			break;
		case 3:
			chkEconomic.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void initializeDefault() {
		mDismissOnClick = true;
		mArrowOffsetY = mContext.getResources().getDimensionPixelSize(
				R.dimen.map_route_plan_panel_offset);
	}

	public int getArrowOffsetY() {
		return mArrowOffsetY;
	}

	public void setArrowOffsetY(int offset) {
		mArrowOffsetY = offset;
	}

	protected int getScreenWidth() {
		return mScreenWidth;
	}

	protected int getScreenHeight() {
		return mScreenHeight;
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		mDismissOnClick = dismissOnClick;
	}

	public boolean getDismissOnClick() {
		return mDismissOnClick;
	}

	public void show(View v) {
		View contentView = getContentView();
		if (contentView == null) {
			throw new IllegalStateException(
					"You need to set the content view using the setContentView method");
		}

		// A fully transparent background is set on every show.
		setBackgroundDrawable(new ColorDrawable(0x00));

		int[] location = mLocation;
		v.getLocationOnScreen(location);
		Rect anchorRect = mRect;
		anchorRect.set(location[0], location[1], location[0] + v.getWidth(),
				location[1] + v.getHeight());

		onMeasureAndLayout(anchorRect, contentView);
		if ((mPrivateFlags & MEASURE_AND_LAYOUT_DONE) != MEASURE_AND_LAYOUT_DONE) {
			throw new IllegalStateException("onMeasureAndLayout() did not "
					+ "set the widget specification by calling"
					+ " setWidgetSpecs()");
		}
		// Example: an anchor at x 300 with width 80 gives popupX 340, its horizontal centre.
		int popupX = location[0] + v.getWidth() / 2;

		showArrow();
		prepareAnimationStyle();

		showAtLocation(v, Gravity.NO_GRAVITY, popupX, mPopupY);
	}

	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(getScreenWidth(),
						View.MeasureSpec.EXACTLY),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView.getMeasuredHeight();
		int arrowOffset = getArrowOffsetY();

		int dyTop = anchorRect.top;
		int dyBottom = getScreenHeight() - anchorRect.bottom;

		// Example: screen height 800 and an anchor from 40 to 100 give dyTop 40 against dyBottom
		// 700, so the panel goes below at popupY 100 - arrowOffset, overlapping the anchor by that
		// offset; ties also go below.
		boolean onTop = dyTop > dyBottom;
		int popupY = onTop ? anchorRect.top - rootHeight + arrowOffset
				: anchorRect.bottom - arrowOffset;

		setWidgetSpecs(popupY, onTop);
	}

	/**
	 * An override of onMeasureAndLayout must call this, or show throws IllegalStateException.
	 */
	protected void setWidgetSpecs(int popupY, boolean isOnTop) {
		mPopupY = popupY;
		mIsOnTop = isOnTop;

		mPrivateFlags |= MEASURE_AND_LAYOUT_DONE;
	}

	private void showArrow() {
	}

	private void prepareAnimationStyle() {
		setAnimationStyle(R.style.GreenDroid_Animation_Fade);

	}

	protected Context getContext() {
		return mContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_route_plan_btnCancel:
			dismiss();
			break;
		case R.id.map_route_plan_btnOK:
			// The listener runs before dismiss, while the panel is still showing.
			if (mClickListener != null)
				mClickListener.onClick(v);
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.map_route_plan_chkAvoid:
				AppConfig.setRouteAvoidOption(mContext, true);// 记住避免拥堵
				break;
			case R.id.map_route_plan_chkShortest:
				// 选中此项，需将另两个选项设置为未选中状态
				if (chkFatest.isChecked())
					chkFatest.setChecked(false);
				if (chkEconomic.isChecked())
					chkEconomic.setChecked(false);
				// By now each box unchecked above has re-entered this method with isChecked false;
				// the new box already reads as checked then, so the plan was not reset to 0 before
				// this saves 1.
				AppConfig.setRoutePlan(mContext, 1);// 记住最短路径
				break;
			case R.id.map_route_plan_chkFatest:
				if (chkShortest.isChecked())
					chkShortest.setChecked(false);
				if (chkEconomic.isChecked())
					chkEconomic.setChecked(false);
				AppConfig.setRoutePlan(mContext, 2);// 记住最短时间
				break;
			case R.id.map_route_plan_chkEconomic:
				if (chkShortest.isChecked())
					chkShortest.setChecked(false);
				if (chkFatest.isChecked())
					chkFatest.setChecked(false);
				AppConfig.setRoutePlan(mContext, 3);// 记住节省路劲
				break;
			default:
				break;
			}
		} else {
			// Example: unchecking the only checked plan leaves all three clear and saves 0, while
			// unchecking one because another was just checked saves nothing here; unchecking avoid
			// with no plan checked also writes 0 again.
			if (!chkEconomic.isChecked() && !chkFatest.isChecked()
					&& !chkShortest.isChecked())
				AppConfig.setRoutePlan(mContext, 0);// 记住路径偏好，未选定
			switch (buttonView.getId()) {
			case R.id.map_route_plan_chkAvoid:
				AppConfig.setRouteAvoidOption(mContext, false);
				break;
			default:
				break;
			
			}
		}
	}

}
