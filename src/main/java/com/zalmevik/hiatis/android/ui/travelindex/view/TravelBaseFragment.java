/*
 * Base fragment for the travel-index tabs, holding an integer tag that picks the category.
 * createInstance maps the tag to a fragment class and stores the tag in the arguments, and
 * onCreate reads it back.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevik.hiatis.android.ui.travelindex.adapter.IUpdate;

public class TravelBaseFragment extends Fragment implements IUpdate {

	public static final int CITY = 1;
	public static final int BUSSINESS = 2;
	public static final int ARTERY = 3;
	public static final int ROAD = 4;
	public static final int CROSSING = 5;
	final static String TAG = TravelBaseFragment.class.getSimpleName();

	int mTag;

	/**
	 * CITY gets CityFragment, CROSSING gets CrossingListFragment, and every other tag, including
	 * unknown values, gets CommonListFragment.
	 */
	static TravelBaseFragment createInstance(int tag) {
		TravelBaseFragment f = null;
		switch (tag) {
		case CITY:
			f = new CityFragment(tag);
			break;

		case CROSSING:
			f = new CrossingListFragment(tag);
			break;
		default:
			f = new CommonListFragment(tag);
			break;
		}
		// The arguments survive the system rebuilding the fragment through the no-arg constructor,
		// which leaves mTag at 0 until onCreate restores it.
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		f.setArguments(args);
		return f;
	}

	public TravelBaseFragment() {
		super();
	}

	public TravelBaseFragment(int tag) {
		super();
		mTag = tag;
	}

	public int getFragmentTag() {
		return mTag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mTag keeps the value the constructor set.
		if (null != getArguments())
			mTag = getArguments().getInt("tag");
	}

	

	@Override
	public void onUpdate() {

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
