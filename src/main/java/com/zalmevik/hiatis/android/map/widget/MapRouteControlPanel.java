/*
 * A popup for choosing the guidance mode with three radio buttons and switching TMC with a
 * checkbox, saving every change through AppConfig and passing it on to optional listeners.
 * bindValues loads the saved mode and TMC flag back into the controls. show places the panel
 * against an anchor view: onMeasureAndLayout measures the content at full screen width, picks the
 * side of the anchor with more room and records the result through setWidgetSpecs, which show
 * checks before displaying the window with a fade animation. Modes are numbered concise 0,
 * standard 1, safe 2, the same way in bindValues and onCheckedChanged.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;

public class MapRouteControlPanel extends PopupWindow implements
		CompoundButton.OnCheckedChangeListener {

	static final String TAG = MapRouteControlPanel.class.getSimpleName();

	private static final int MEASURE_AND_LAYOUT_DONE = 1 << 1;

	private Context mContext;
	private int mPopupY;
	private boolean mIsOnTop;
	private boolean mIsDirty;
	private int mPrivateFlags;
	private boolean mDismissOnClick;
	private int mArrowOffsetY;
	/**
	 * Read once in the constructor; every later placement uses these values.
	 */
	private int mScreenWidth, mScreenHeight;

	/**
	 * Reused by each show call to hold the anchor's screen position and bounds.
	 */
	private final int[] mLocation = new int[2];
	private final Rect mRect = new Rect();
	RadioButton rd1, rd2, rd3;
	CheckBox chkTmc;

	OnGuidanceModeChange onModeChangeListener;
	CompoundButton.OnCheckedChangeListener onTmcChangeListener;

	public MapRouteControlPanel(Context context) {

		mContext = context;
		initializeDefault();

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		// The popup spans the full width, and onMeasureAndLayout measures the content at the
		// screen width to match.
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();

		setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.map_route_control_panel, null));
		View contentView = getContentView();

		rd1 = (RadioButton) contentView.findViewById(R.id.map_route_rdStandard);
		rd2 = (RadioButton) contentView.findViewById(R.id.map_route_rdConcise);
		rd3 = (RadioButton) contentView.findViewById(R.id.map_route_rdSafe);
		chkTmc = (CheckBox) contentView
				.findViewById(R.id.map_route_chkTmcSwitch);

		rd1.setOnCheckedChangeListener(this);
		rd2.setOnCheckedChangeListener(this);
		rd3.setOnCheckedChangeListener(this);
		chkTmc.setOnCheckedChangeListener(this);

	}

	/**
	 * 恢复上次设置
	 */
	public void bindValues() {
		boolean useTmc = AppConfig.getTmcEnable(mContext);
		int mode = AppConfig.getGuidanceMode(mContext);
		switch (mode) {
		case 0:
			// Stored mode 0 is concise and 1 is standard, so the first two cases select rd2 and
			// rd1 in that order; any other value leaves the radios as they are.
			rd2.setChecked(true);
			break;
		case 1:
			rd1.setChecked(true);
			break;
		case 2:
			rd3.setChecked(true);

			break;

		default:
			break;
		}
		// Each setChecked that changes state runs onCheckedChanged, which saves the same value
		// back and notifies any listeners already set.
		chkTmc.setChecked(useTmc);
	}

	public void setOnGuidanceMode(OnGuidanceModeChange listener) {
		onModeChangeListener = listener;
	}

	public void setOnTMC(CompoundButton.OnCheckedChangeListener listener) {
		onTmcChangeListener = listener;
	}

	private void initializeDefault() {
		mDismissOnClick = true;
		mArrowOffsetY = mContext
				.getResources()
				.getDimensionPixelSize(R.dimen.map_route_control_panel_offset);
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
		// Example: an anchor at x 100 with width 60 gives popupX 130, the anchor's horizontal
		// centre.
		int popupX = location[0] + v.getWidth() / 2;

		showArrow();
		prepareAnimationStyle();

		// With NO_GRAVITY, popupX and mPopupY are screen coordinates for the window's top-left
		// corner.
		showAtLocation(v, Gravity.NO_GRAVITY, popupX, mPopupY);
	}

	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Width is fixed to the screen width; the measured height then decides where the panel
		// goes.
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(getScreenWidth(),
						View.MeasureSpec.EXACTLY),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView.getMeasuredHeight();
		int arrowOffset = getArrowOffsetY();

		int dyTop = anchorRect.top;
		int dyBottom = getScreenHeight() - anchorRect.bottom;

		// Example: screen height 800, anchor top 600 and bottom 660 give dyTop 600 against
		// dyBottom 140, so the panel goes above; with rootHeight 300 and arrowOffset 20, popupY is
		// 600 - 300 + 20 = 320. Below, popupY is bottom - arrowOffset, so either way the panel
		// overlaps the anchor by arrowOffset pixels; ties go below.
		boolean onTop = dyTop > dyBottom;
		Log.d(TAG, "opTop:" + onTop);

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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Radio buttons act only when they become checked, and an unchecked radio is ignored,
		// while the TMC box is handled in both states.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.map_route_rdStandard:
				Log.d(TAG, "标准");
				AppConfig.setGuidanceMode(mContext, 1);
				if (onModeChangeListener != null)
					onModeChangeListener.onChange(1);
				break;
			case R.id.map_route_rdConcise:
				Log.d(TAG, "简洁");
				AppConfig.setGuidanceMode(mContext, 0);
				if (onModeChangeListener != null)
					onModeChangeListener.onChange(0);
				break;
			case R.id.map_route_rdSafe:
				Log.d(TAG, "安全");
				AppConfig.setGuidanceMode(mContext, 2);
				if (onModeChangeListener != null)
					onModeChangeListener.onChange(2);
				break;
			case R.id.map_route_chkTmcSwitch:
				// The TMC listener is called before the flag is saved, so it would still read the
				// old value from AppConfig.
				if (onTmcChangeListener != null)
					onTmcChangeListener.onCheckedChanged(buttonView, isChecked);
				AppConfig.setTmcEnable(mContext, true);
				break;
			default:
				break;
			}
		} else {
			switch (buttonView.getId()) {
			case R.id.map_route_chkTmcSwitch:
				if (onTmcChangeListener != null)
					onTmcChangeListener.onCheckedChanged(buttonView, isChecked);
				AppConfig.setTmcEnable(mContext, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives the mode number just saved: 0, 1 or 2.
	 */
	public interface OnGuidanceModeChange {

		void onChange(int mode);

	}

}
