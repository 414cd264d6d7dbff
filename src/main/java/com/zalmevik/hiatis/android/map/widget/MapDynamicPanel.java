package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * 导航中道路阻断提示面板：提示内容，确定(重新算路，按钮文字可显示倒计时)与取消。
 */
public class MapDynamicPanel extends PopupWindow implements View.OnClickListener {
	static final String TAG = MapDynamicPanel.class.getSimpleName();

	private static final int MEASURE_AND_LAYOUT_DONE = 1 << 1;

	private Context mContext;
	private int mPopupY;
	private boolean mIsOnTop;
	private int mPrivateFlags;
	private int mArrowOffsetY;
	private int mScreenWidth, mScreenHeight;

	private final int[] mLocation = new int[2];
	private final Rect mRect = new Rect();

	TextView txtContent, txtOK;
	View btnOK, btnCancel;
	View.OnClickListener mConfirmListener;
	View.OnClickListener mCancelListener;

	public MapDynamicPanel(Context context) {
		mContext = context;
		mArrowOffsetY = mContext.getResources().getDimensionPixelSize(
				R.dimen.map_route_control_panel_offset);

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
				R.layout.map_dynamic_navi_panel, null));
		View contentView = getContentView();

		txtContent = (TextView) contentView
				.findViewById(R.id.map_dynamic_txtContent);
		txtOK = (TextView) contentView.findViewById(R.id.map_dynamic_txtOK);
		btnOK = contentView.findViewById(R.id.map_dynamic_btnOK);
		btnCancel = contentView.findViewById(R.id.map_dynamic_btnCancel);

		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void setContent(CharSequence text) {
		txtContent.setText(text);
	}

	public void setConfirmText(CharSequence text) {
		txtOK.setText(text);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		mConfirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}

	public void show(View v) {
		View contentView = getContentView();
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
		int popupX = location[0] + v.getWidth() / 2;

		setAnimationStyle(R.style.GreenDroid_Animation_Fade);
		showAtLocation(v, Gravity.NO_GRAVITY, popupX, mPopupY);
	}

	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(View.MeasureSpec.makeMeasureSpec(mScreenWidth,
				View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView.getMeasuredHeight();

		int dyTop = anchorRect.top;
		int dyBottom = mScreenHeight - anchorRect.bottom;

		boolean onTop = dyTop > dyBottom;
		int popupY = onTop ? anchorRect.top - rootHeight + mArrowOffsetY
				: anchorRect.bottom - mArrowOffsetY;

		setWidgetSpecs(popupY, onTop);
	}

	protected void setWidgetSpecs(int popupY, boolean isOnTop) {
		mPopupY = popupY;
		mIsOnTop = isOnTop;
		mPrivateFlags |= MEASURE_AND_LAYOUT_DONE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_dynamic_btnOK:
			if (mConfirmListener != null) {
				mConfirmListener.onClick(v);
			} else {
				dismiss();
			}
			break;
		case R.id.map_dynamic_btnCancel:
			if (mCancelListener != null) {
				mCancelListener.onClick(v);
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
}
