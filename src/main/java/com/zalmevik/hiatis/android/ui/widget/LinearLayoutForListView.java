/*
 * A LinearLayout that inflates one child per adapter item so a short list can sit inside a
 * ScrollView without a ListView. setAdapter rebuilds every child, so headers and footers added
 * earlier are lost and must be added again after it.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 可放进 ScrollView 的“列表”：按 Adapter 为每一项生成一个子 View，依次排列。
 * 条目的点击由 Adapter 生成的 View 自己处理。
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter mAdapter;

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		// After LinearLayout reads the XML, only a missing orientation attribute is defaulted to
		// vertical; an explicit one is kept.
		super(context, attrs);
		// 布局里没写方向时按列表竖排
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	/**
	 * 设置数据，清掉原有的子 View(含页眉页脚)后为每一项生成子 View
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		bindLinearLayout();
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	protected void bindLinearLayout() {
		// Clearing happens even when the adapter is null, so setAdapter(null) empties the layout.
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// No convertView is passed and the adapter is not observed; data changes need
			// setAdapter again.
			View v = mAdapter.getView(i, null, this);
			if (v != null) {
				addView(v);
			}
		}
	}

	/**
	 * 在末尾加一个页脚
	 */
	public void addFootView(View view) {
		addView(view);
	}

	/**
	 * 在最前面加一个页眉
	 */
	public void addHeader(View view) {
		addView(view, 0);
	}
}
