/*
 * Shows one paged list of traffic-index entries and fetches each page on a background executor.
 * Each fetch runs a Runnable that posts the current page number to a server and passes the
 * response to mHandler. The handler parses the JSON on its own thread and either builds the list
 * adapter or extends it. currentPageIndex and hasNext are the shared paging state: pull-to-refresh
 * and the first load set the index to 1, each successful response advances it, and the footer asks
 * for more only while hasNext is true. The views are looked up in onActivityCreated, so the show
 * methods and the handler rely on that having run first.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.travelindex.adapter.TravelIndexListAdapter;
import com.zalmevik.hiatis.android.ui.widget.ListViewFooter;
import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonListFragment extends TravelBaseFragment {
	static final String TAG = CommonListFragment.class.getSimpleName();
	/**
	 * Rows requested per page, sent to the server as pageSize.
	 */
	static final int PAGE_SIZE = 10;
	static final int ACTION_LOADING = 1000;
	/**
	 * Message codes sent from the fetch task to mHandler. A failed fetch sends ACTION_ERROR, and
	 * every fetch ends with ACTION_COMPLETE.
	 */
	static final int ACTION_ERROR = 1001;
	static final int ACTION_COMPLETE = 1002;
	static final int ACTION_DATA = 1003;

	ImageView mImageError;
	ListViewFooter mFooter;
	PullToRefreshListView mListView;
	ProgressBar mLoadingView;
	TextView mAlterView;
	TravelIndexListAdapter mAdapter;

	/**
	 * Page number sent with the next request. It starts at 1 and moves forward only when the
	 * server answers with ret true.
	 */
	int currentPageIndex = 1;
	/**
	 * Copied from the hasNext field of the last parsed response; while it is false, footer clicks
	 * do nothing.
	 */
	boolean hasNext = true;

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d(TAG, "onViewStateRestored");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
	}

	public CommonListFragment() {
		super();
	}

	public CommonListFragment(int tag) {
		super(tag);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		mListView = (PullToRefreshListView) getView().findViewById(
				R.id.travel_index_listview);
		mAlterView = (TextView) getView().findViewById(R.id.travel_index_alter);
		mImageError = (ImageView) getView().findViewById(
				R.id.travel_index_imgError);
		mLoadingView = (ProgressBar) getView().findViewById(
				R.id.travel_index_loading);
		// The footer is created here but is attached to the list only when the first page of rows
		// arrives.
		mFooter = new ListViewFooter(getActivity());
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						Log.d(TAG, "onRefresh...");
						String lastUpdateTime = String.format("上次更新时间：%s",
								DateTimeUtils.fixTime2(String.valueOf(System
										.currentTimeMillis() / 1000)));
						mListView.getLoadingLayoutProxy().setLastUpdatedLabel(
								lastUpdateTime);
						// A refresh restarts at page 1, so the handler replaces the adapter
						// instead of appending to it.
						currentPageIndex = 1;
						execute();
					}
				});
		mFooter.setonFooterClickListener(new ListViewFooter.onFooterClickListener() {

			@Override
			public void onClick(ListViewFooter view) {
				Log.d(TAG, "onFooterClick");
				if (hasNext) {
					mFooter.showLoading();
					execute();
				}
			}
		});
		mImageError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry leaves currentPageIndex unchanged, so it asks again for the page that
				// failed.
				showLoading(true);
				execute();
			}
		});
		// The initial load fetches page 1, with the progress bar covering the list.
		currentPageIndex = 1;
		showLoading(true);
		execute();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.travel_index_list_fragment, container,
				false);
	}

	/**
	 * Hides the empty-data text and the error image before each fetch, so a new result starts from
	 * a clear screen.
	 */
	protected void reset() {
		mAlterView.setVisibility(View.GONE);
		mImageError.setVisibility(View.GONE);
	}

	/**
	 * True covers the list with the progress bar; false shows the list again and hides the bar.
	 */
	protected void showLoading(boolean flag) {
		if (flag) {
			mLoadingView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			if (mListView.getVisibility() != View.VISIBLE)
				mListView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * True swaps the list for the alert text shown when a page comes back empty; false brings the
	 * list back.
	 */
	protected void showAlert(boolean flag) {
		Log.d(TAG, "showAlert:" + flag);
		if (flag) {
			if (mListView.getVisibility() != View.GONE)
				mListView.setVisibility(View.GONE);
			if (mAlterView.getVisibility() != View.VISIBLE)
				mAlterView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mAlterView.getVisibility() != View.GONE)
				mAlterView.setVisibility(View.GONE);
		}
	}

	protected void showError(boolean flag) {
		if (flag) {
			mImageError.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mImageError.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call queues a new task on the executor from MMUtils. The task reads currentPageIndex
	 * when it runs, not when it is queued.
	 */
	protected void execute() {
		reset();
		MMUtils.getExecutor(getActivity().getApplicationContext()).execute(
				new DataTask(getFragmentTag()));
	}

	protected TravelIndexListAdapter getAdapter(JSONArray array) {
		return new TravelIndexListAdapter(getActivity(), array);
	}

	/**
	 * Fetches one page for this fragment. areaStatus selects which category the server returns.
	 */
	class DataTask implements Runnable {
		final static String mURL = "http://203.0.113.10/trafficIndex/getAreaPage";
		final static String lastTimeURL = "http://203.0.113.10/trafficIndex/getLastPublishTime";
		int mTAG;
		/**
		 * Category sent to the server. It stays 3 for any tag not matched in the constructor.
		 */
		int areaStatus = 3;

		public DataTask(int tag) {
			super();
			// For example, ARTERY (3) gives areaStatus 4 and ROAD (4) gives 5.
			switch (tag) {
			case TravelBaseFragment.BUSSINESS:
				areaStatus = 3;
				break;
			case TravelBaseFragment.ARTERY:
				areaStatus = 4;
				break;
			case TravelBaseFragment.ROAD:
				areaStatus = 5;
				break;
			default:
				break;
			}
		}

		@Override
		public void run() {
			HttpUtils util = new HttpUtils();
			try {
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("pageSize", String.valueOf(PAGE_SIZE)));
				parms.add(new QParameter("currentPageNum", String
						.valueOf(currentPageIndex)));
				parms.add(new QParameter("areaStatus", String.valueOf(areaStatus)));
				// The raw response string travels to the handler as msg.obj, and parsing happens
				// there rather than on this thread.
				String json = util.httpPost(mURL, parms);
				Log.d(TAG, "json:" + json);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_DATA, json));
			} catch (Exception e) {
				mHandler.sendEmptyMessage(ACTION_ERROR);
				Log.e(TAG, e.toString());
			} finally {
				// Sent after either DATA or ERROR, so the handler stops the spinner and the
				// refresh and footer indicators for every request.
				mHandler.sendEmptyMessage(ACTION_COMPLETE);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {

		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_ERROR:
				try {
					showError(true);
				} catch (Exception e) {
				}
				break;

			case ACTION_COMPLETE:
				// Ends every visible loading indicator, whatever the outcome.
				if (mLoadingView.getVisibility() != View.GONE)
					mLoadingView.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				mFooter.onComplete();
				break;

			case ACTION_DATA:
				try {
					String json = msg.obj.toString();
					JSONObject object = new JSONObject(json);
					// The response needs boolean ret and hasNext keys; a missing key throws and
					// ends in ACTION_ERROR.
					boolean ret = object.getBoolean("ret");
					hasNext = object.getBoolean("hasNext");
					if (!hasNext)
						mFooter.setText(R.string.alert_footer_lastpage);
					else
						mFooter.reset();
					if (ret) {
						JSONArray array = object.getJSONArray("list");
						if (array.length() > 0) {
							showLoading(false);
							// Page 1, from the first load or a refresh, builds a new adapter, and
							// later pages append to it. For example, after page 1 succeeds the
							// index is 2, and a footer click fetches page 2 and appends it.
							if (currentPageIndex <= 1) {
								mAdapter = getAdapter(array);
								// The footer is added only if none is present, so repeated
								// refreshes do not stack copies. It is added before setAdapter is
								// called.
								if (mListView.getRefreshableView()
										.getFooterViewsCount() <= 0)
									mListView.getRefreshableView().addFooterView(
											mFooter);
								mListView.getRefreshableView().setAdapter(
										mAdapter);
							} else {
								if (mAdapter != null)
									mAdapter.appendArray(array);
							}
						} else {
							Log.d(TAG, "there's no data");
							// An empty page shows the alert text in place of the list, but the
							// index still advances below.
							showAlert(true);
						}
						currentPageIndex++;
					} else {
						Log.d(TAG, "get data fail");
						// Posted as a new message rather than handled inline, so showError runs on
						// a later pass of the queue.
						mHandler.sendEmptyMessage(ACTION_ERROR);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					mHandler.sendEmptyMessage(ACTION_ERROR);
				}
				break;
			}
		}
	};

}
