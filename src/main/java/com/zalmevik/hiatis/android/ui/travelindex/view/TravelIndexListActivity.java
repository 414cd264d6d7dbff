/*
 * Hosts the travel-index tabs: a ViewPager of fragments built from TAB_ITEMS, kept in step with
 * radio buttons inside a horizontal scroll view. Checking one of the first four buttons moves the
 * pager to its page. Selecting a page checks its button, scrolls that button into view and calls
 * the page fragment's onUpdate through the adapter. The back button finishes the activity, and the
 * search button opens TravelIndexSearchActivity.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMFragmentActivity;

public class TravelIndexListActivity extends MMFragmentActivity implements
		CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	static final String TAG = TravelIndexListActivity.class.getSimpleName();

	HorizontalScrollView mScrollView;
	/**
	 * rd5 is looked up and unchecked along with the others, but it gets no listener and has no
	 * matching page.
	 */
	RadioButton rd1, rd2, rd3, rd4, rd5;
	ViewPager mViewPager;
	MyFragmentAdapter mAdapter;
	/**
	 * Page order is position 0 city, 1 business, 2 artery and 3 crossing; onCheckedChanged and
	 * onPageSelected map rd1 to rd4 onto these positions by hand.
	 */
	final static int[] TAB_ITEMS = { TravelBaseFragment.CITY,
			TravelBaseFragment.BUSSINESS, TravelBaseFragment.ARTERY,
			TravelBaseFragment.CROSSING };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_travel_index);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TravelIndexListActivity.this.finish();
			}
		});
		setBtnRight(R.drawable.action_bar_search);
		setBtnRight(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TravelIndexSearchActivity.class);
				startActivity(intent);
			}
		});
		mScrollView = (HorizontalScrollView) findViewById(R.id.travel_tab_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.travel_index_pager);
		rd1 = (RadioButton) findViewById(R.id.travel_tab_1);
		rd2 = (RadioButton) findViewById(R.id.travel_tab_2);
		rd3 = (RadioButton) findViewById(R.id.travel_tab_3);
		rd4 = (RadioButton) findViewById(R.id.travel_tab_4);
		rd5 = (RadioButton) findViewById(R.id.travel_tab_5);
		rd1.setOnCheckedChangeListener(this);
		rd2.setOnCheckedChangeListener(this);
		rd3.setOnCheckedChangeListener(this);
		rd4.setOnCheckedChangeListener(this);
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), TAB_ITEMS);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.travel_index_container;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.travel_tab_1:
				rd2.setChecked(false);
				rd3.setChecked(false);
				rd4.setChecked(false);
				rd5.setChecked(false);
				if (mViewPager.getCurrentItem() != 0)
					mViewPager.setCurrentItem(0, true);
				break;
			case R.id.travel_tab_2:
				rd1.setChecked(false);
				rd3.setChecked(false);
				rd4.setChecked(false);
				rd5.setChecked(false);
				if (mViewPager.getCurrentItem() != 1)
					mViewPager.setCurrentItem(1, true);
				break;
			case R.id.travel_tab_3:
				rd1.setChecked(false);
				rd2.setChecked(false);
				rd4.setChecked(false);
				rd5.setChecked(false);
				if (mViewPager.getCurrentItem() != 2)
					mViewPager.setCurrentItem(2, true);
				break;
			case R.id.travel_tab_4:
				rd1.setChecked(false);
				rd2.setChecked(false);
				rd3.setChecked(false);
				rd5.setChecked(false);
				if (mViewPager.getCurrentItem() != 3) {
					mViewPager.setCurrentItem(3, true);
				}
				break;
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pos, float offset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		Log.d(TAG, "onPageSelected:" + pos);
		switch (pos) {
		case 0:
			rd1.setChecked(true);
			scrollTo(rd1);
			break;
		case 1:
			rd2.setChecked(true);
			scrollTo(rd2);
			break;
		case 2:
			rd3.setChecked(true);
			scrollTo(rd3);
			break;
		case 3:
			rd4.setChecked(true);
			scrollTo(rd4);
			break;
		}

		// Lets the fragment now on screen refresh itself through onUpdate.
		mAdapter.notify(pos);

	}

	/**
	 * Scrolls the tab strip just enough to show the button. If the button's left edge is left of
	 * the visible area, it is aligned to the left; if its right edge is past the visible area,
	 * that edge is aligned with the strip's right edge. Example: a right edge of 600 in a 480-wide
	 * strip scrolls to 120. A fully visible button causes no scroll.
	 */
	void scrollTo(RadioButton rd) {
		Rect rect = new Rect();
		rd.getHitRect(rect);
		Rect visiableBounds = new Rect();
		Rect scrollBounds = new Rect();
		mScrollView.getLocalVisibleRect(visiableBounds);
		mScrollView.getHitRect(scrollBounds);
		int scrollWidth = scrollBounds.right - scrollBounds.left;
		rect.centerX();
		if (rect.left < visiableBounds.left) {
			mScrollView.smoothScrollTo(rect.left, 0);
		} else if (rect.right > visiableBounds.right) {
			int left = rect.right - scrollWidth;
			mScrollView.smoothScrollTo(left, 0);
		}
	}

	/**
	 * Builds every page fragment up front, one per item. If a slot is null when the pager asks for
	 * it, the fragment is created again from that slot's item.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {
		TravelBaseFragment[] mFragments;
		int[] mItems;

		public MyFragmentAdapter(FragmentManager fm, int[] items) {
			super(fm);
			mItems = items;
			mFragments = new TravelBaseFragment[mItems.length];
			for (int i = 0; i < mItems.length; ++i) {
				mFragments[i] = TravelBaseFragment.createInstance(mItems[i]);
			}
		}

		@Override
		public Fragment getItem(int pos) {
			if (mFragments[pos] == null) {
				Log.d(TAG, "mFragments is null,recreate");
				mFragments[pos] = TravelBaseFragment
						.createInstance(mItems[pos]);
			}
			Log.d(TAG, "getItem:" + pos);
			return mFragments[pos];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}

		/**
		 * Calls onUpdate on the fragment at the given position; errors such as a position out of
		 * range are logged instead of thrown.
		 */
		public void notify(int position) {
			try {
				Fragment fragment = mFragments[position];
				if (fragment instanceof TravelBaseFragment)
					((TravelBaseFragment) fragment).onUpdate();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
