/*
 * FragmentActivity counterpart of the title-bar base. onCreate builds the window through
 * MMTitleBar from getTitleId() and getLayoutId(), and the setters act on that bar's title and side
 * buttons. Subclasses must configure the title only after super.onCreate, because before that the
 * bar field is null.
 */
package com.zalmevik.hiatis.android.ui;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.View.OnClickListener;

import com.zalmevik.hiatis.android.R;

/**
 * 带标题栏的界面基类(FragmentActivity 版，见 MMTitleBar)。
 */
public abstract class MMFragmentActivity extends FragmentActivity {

	private MMTitleBar mTitleBar;

	/**
	 * @return 内容布局
	 */
	protected abstract int getLayoutId();

	/**
	 * @return 标题栏布局
	 */
	protected int getTitleId() {
		return R.layout.mm_titlebar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar = new MMTitleBar(this, getTitleId(), getLayoutId());
	}

	public void setMMTitle(int resId) {
		mTitleBar.mTitleView.setText(resId);
	}

	/**
	 * 设置左按钮图标并显示
	 */
	public void setBtnLeft(int drawable) {
		MMTitleBar.setIcon(mTitleBar.mBtnLeft, drawable);
	}

	public void setBtnLeft(OnClickListener listener) {
		// Overrides the left button's default finish() listener.
		mTitleBar.mBtnLeft.setOnClickListener(listener);
	}

	/**
	 * 设置右按钮图标并显示
	 */
	public void setBtnRight(int drawable) {
		MMTitleBar.setIcon(mTitleBar.mBtnRight, drawable);
	}

	public void setBtnRight(OnClickListener listener) {
		mTitleBar.mBtnRight.setOnClickListener(listener);
	}
}
