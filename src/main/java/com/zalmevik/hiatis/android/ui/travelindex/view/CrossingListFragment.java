/*
 * Crossing variant of the paged list. It reuses the parent's views, paging state and handler, but
 * fetches from a crossing endpoint without an areaStatus and builds rows with
 * TravelIndexCrossingListAdapter.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.os.Message;
import android.util.Log;

import com.zalmevik.hiatis.android.ui.travelindex.adapter.TravelIndexCrossingListAdapter;
import com.zalmevik.hiatis.android.ui.travelindex.adapter.TravelIndexListAdapter;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CrossingListFragment extends CommonListFragment {
	final static String TAG = CrossingListFragment.class.getSimpleName();
	public CrossingListFragment() {
		super();
	}

	public CrossingListFragment(int tag) {
		super(tag);
	}

	@Override
	protected void execute() {
		reset();
		MMUtils.getExecutor(getActivity()).execute(
				new CrossingListDataTask());
	}

	@Override
	protected TravelIndexListAdapter getAdapter(JSONArray array) {
		return new TravelIndexCrossingListAdapter(getActivity(), array);
	}

	/**
	 * Posts only pageSize and currentPageNum, then reports through the inherited mHandler with the
	 * same DATA or ERROR followed by COMPLETE as the parent task.
	 */
	class CrossingListDataTask implements Runnable {
		final static String mURL = "http://203.0.113.10/trafficIndex/getCrossingMobilePage";
		final static String lastTimeURL = "http://203.0.113.10/trafficIndex/getLastPublishTime";

		public CrossingListDataTask() {
		}

		@Override
		public void run() {
			HttpUtils util = new HttpUtils();
			try {
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("pageSize", String.valueOf(PAGE_SIZE)));
				parms.add(new QParameter("currentPageNum", String
						.valueOf(currentPageIndex)));
				String json = util.httpPost(mURL, parms);
				// TAG here resolves to this class's own field, so these log lines carry the
				// subclass name.
				Log.d(TAG, "json:" + json);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_DATA, json));
			} catch (Exception e) {
				mHandler.sendEmptyMessage(ACTION_ERROR);
				Log.e(TAG, e.toString());
			} finally {
				mHandler.sendEmptyMessage(ACTION_COMPLETE);
			}
		}

	}
}
