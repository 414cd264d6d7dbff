package com.zalmevik.hiatis.android.ui;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * 带标题栏的界面基类(FragmentActivity 版，同 MMBaseActivity)：mm_activity 中先放标题栏(getTitleId())，再放内容(getLayoutId())。
 * 标题栏有左右两个按钮(设了图标才显示)和标题；左按钮默认关闭界面。
 */
public abstract class MMFragmentActivity extends FragmentActivity {

	protected ImageView mBtnLeft;
	protected ImageView mBtnRight;
	protected TextView mTitleView;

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
		setContentView(R.layout.mm_activity);

		ViewGroup root = (ViewGroup) findViewById(R.id.mm_root_view);
		LayoutInflater inflater = LayoutInflater.from(this);
		root.addView(inflater.inflate(getTitleId(), root, false));
		root.addView(inflater.inflate(getLayoutId(), root, false));

		mBtnLeft = (ImageView) findViewById(R.id.title_btnleft);
		mBtnRight = (ImageView) findViewById(R.id.title_btnright);
		mTitleView = (TextView) findViewById(R.id.title_txtview);

		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setVisibility(View.INVISIBLE);
		mBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setMMTitle(int resId) {
		mTitleView.setText(resId);
	}

	public void setMMTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * 设置左按钮图标并显示
	 */
	public void setBtnLeft(int drawable) {
		mBtnLeft.setImageResource(drawable);
		mBtnLeft.setVisibility(View.VISIBLE);
	}

	public void setBtnLeft(OnClickListener listener) {
		mBtnLeft.setOnClickListener(listener);
	}

	/**
	 * 设置右按钮图标并显示
	 */
	public void setBtnRight(int drawable) {
		mBtnRight.setImageResource(drawable);
		mBtnRight.setVisibility(View.VISIBLE);
	}

	public void setBtnRight(OnClickListener listener) {
		mBtnRight.setOnClickListener(listener);
	}
}
