/*
 * A MapAnchorPanel with a message, a confirm button whose label can be changed, and a cancel
 * button. It starts at the anchor's horizontal centre and overlaps the anchor by a dimension
 * resource. Each button calls a caller-supplied listener, or dismisses the panel when none is set.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * 导航中道路阻断提示面板：提示内容，确定(重新算路，按钮文字可显示倒计时)与取消。
 */
public class MapDynamicPanel extends MapAnchorPanel implements View.OnClickListener {
	static final String TAG = MapDynamicPanel.class.getSimpleName();

	TextView txtContent, txtOK;
	View btnOK, btnCancel;
	/**
	 * Optional callbacks. When one is set the panel does not dismiss itself, so that listener must
	 * call dismiss() if the panel should close.
	 */
	View.OnClickListener mConfirmListener;
	View.OnClickListener mCancelListener;

	/**
	 * The overlap and start-from-centre flag go to the base class, which inflates the layout, so
	 * child views can only be looked up after super returns.
	 */
	public MapDynamicPanel(Context context) {
		super(context, R.layout.map_dynamic_navi_panel, context.getResources()
				.getDimensionPixelSize(R.dimen.map_route_control_panel_offset), true);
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
