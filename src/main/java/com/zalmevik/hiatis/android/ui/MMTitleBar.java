/*
 * Builds an activity's whole content: mm_activity as the root, then the title layout and the
 * content layout appended to mm_root_view in that order. It keeps the three title views for the
 * base activities to change. Both buttons start invisible, and the left one finishes the activity
 * until a caller replaces its listener.
 */
package com.zalmevik.hiatis.android.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * MMBaseActivity 与 MMFragmentActivity 的界面：mm_activity 中先放标题栏(titleId)，再放内容(layoutId)。
 * 标题栏有左右两个按钮(设了图标才显示，图标旁是与图标同名的文字)和标题；左按钮默认关闭界面。
 */
class MMTitleBar {

	final TextView mBtnLeft;
	final TextView mBtnRight;
	final TextView mTitleView;

	MMTitleBar(final Activity activity, int titleId, int layoutId) {
		activity.setContentView(R.layout.mm_activity);

		ViewGroup root = (ViewGroup) activity.findViewById(R.id.mm_root_view);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating with the root but attachToRoot false applies the root's layout params, while
		// addView fixes the order: title first, content second.
		root.addView(inflater.inflate(titleId, root, false));
		root.addView(inflater.inflate(layoutId, root, false));

		mBtnLeft = (TextView) activity.findViewById(R.id.title_btnleft);
		mBtnRight = (TextView) activity.findViewById(R.id.title_btnright);
		mTitleView = (TextView) activity.findViewById(R.id.title_txtview);

		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setVisibility(View.INVISIBLE);
		mBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * 设置按钮图标及其文字(与图标同名的字符串)并显示
	 */
	static void setIcon(TextView button, int drawable) {
		Resources res = button.getResources();
		button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		// The text is the string resource with the same entry name and package as the drawable;
		// e.g. drawable action_bar_back looks up string action_bar_back.
		button.setText(res.getIdentifier(res.getResourceEntryName(drawable), "string", res.getResourcePackageName(drawable)));
		button.setVisibility(View.VISIBLE);
	}
}
