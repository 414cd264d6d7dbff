/*
 * Backs the offline-map list. getView inflates or reuses a row, and bindView works out from each
 * DownloadModel's status and statusType which of the download, pause, delete and downloaded views
 * are shown. Button taps change the model in place so the row redraws at once, then send an Intent
 * to DownloadService. updatePercent pushes progress into one visible row without a full
 * notifyDataSetChanged.
 */
package com.zalmevik.hiatis.android.map.download;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.download.model.DownloadModel;
import com.zalmevik.hiatis.android.map.download.util.Constant;
import com.zalmevik.hiatis.android.map.download.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图列表: 每项显示名称和状态 (下载 / 下载中+暂停 / 已暂停+继续 / 已下载+删除), 由 DownloadService 下载.
 */
public class DownloadAdapter extends BaseAdapter {
	Context mContext;
	ListView mListView;
	List<DownloadModel> mList;

	public DownloadAdapter(Context context, ListView listView, List<DownloadModel> list) {
		mContext = context;
		mListView = listView;
		// the screen fills this list after creating the adapter (from the cached list and DownloadDB)
		mList = list;
	}

	/** 更新列表 */
	public void setResult(List<DownloadModel> list) {
		// Copies the list so later changes to the caller's list do not reach the adapter
		// unnoticed.
		mList = new ArrayList<DownloadModel>(list);
		notifyDataSetChanged();
	}

	/** 更新一项的下载进度 */
	public void updatePercent(String code, int downloadsize, int size, int status) {
		// Linear search by resId; an unknown code changes nothing.
		for (int i = 0; i < mList.size(); i++) {
			DownloadModel dm = mList.get(i);
			if (dm.resId.equals(code)) {
				dm.downloadsize = downloadsize;
				dm.size = size;
				dm.status = status;
				// Any progress report marks the item as started, which makes bindView show the
				// progress area.
				dm.statusType = Constant.TYPE_STARTED;
				// Converts the data position to a child index. For example, item 12 with first
				// visible position 10 and one header is child 3.
				int index = i - mListView.getFirstVisiblePosition()
						+ mListView.getHeaderViewsCount();
				// Rows off screen are skipped; getView binds the updated model when they scroll
				// into view.
				if (index >= 0 && index < mListView.getChildCount()) {
					bindView(mListView.getChildAt(index), dm);
				}
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_download_list, parent, false);
		}
		bindView(view, mList.get(position));
		return view;
	}

	private void bindView(View view, final DownloadModel dm) {
		TextView txtName = (TextView) view.findViewById(R.id.manage_download_list_item_text);
		View btnDownload = view.findViewById(R.id.download);
		View txtDownloaded = view.findViewById(R.id.downloaded);
		View layoutDownloading = view.findViewById(R.id.downloading);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.manage_downloading_progress_bar);
		TextView txtProgress = (TextView) view.findViewById(R.id.manage_downloading_progress_text);
		View btnDel = view.findViewById(R.id.download_del);
		View btnPause = view.findViewById(R.id.download_pause);

		txtName.setText(dm.name);

		// Multiplies in long so large sizes do not overflow: 30 MB of 60 MB gives 50, and a size
		// of 0 gives 0.
		int percent = dm.size > 0 ? (int) (dm.downloadsize * 100L / dm.size) : 0;
		progressBar.setMax(100);
		progressBar.setProgress(percent);
		txtProgress.setText(String.format("%d%%  %s/%s", percent, formatSize(dm.downloadsize),
				formatSize(dm.size)));

		// finished takes precedence: when it is true, started and downloading are both false.
		boolean finished = dm.statusType == Constant.TYPE_FINISHED || dm.status == Constant.STATUS_FINISHED;
		boolean started = !finished && dm.statusType == Constant.TYPE_STARTED;
		boolean downloading = started && dm.status == Constant.STATUS_DOWNLOADING;

		layoutDownloading.setVisibility(started ? View.VISIBLE : View.GONE);
		// The download button shows for untouched and paused items; for a paused item it reads 继续.
		btnDownload.setVisibility(!finished && !downloading ? View.VISIBLE : View.GONE);
		if (btnDownload instanceof TextView) {
			((TextView) btnDownload).setText(started ? "继续" : "下载");
		}
		btnPause.setVisibility(downloading ? View.VISIBLE : View.GONE);
		txtDownloaded.setVisibility(finished ? View.VISIBLE : View.GONE);
		// Delete is offered for items that are started or finished, not for untouched ones.
		btnDel.setVisibility(finished || started ? View.VISIBLE : View.GONE);

		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the tap only shows a toast and leaves the model unchanged.
				if (!Tools.getNetworkStatus(mContext)) {
					Toast.makeText(mContext, R.string.alert_network_disable, Toast.LENGTH_SHORT).show();
					return;
				}
				// The model is changed first so the row shows the downloading state before the
				// service reports any progress.
				dm.status = Constant.STATUS_DOWNLOADING;
				dm.statusType = Constant.TYPE_STARTED;
				send(Constant.ACTION_START, dm.resId);
				notifyDataSetChanged();
			}
		});
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dm.status = Constant.STATUS_PAUSED;
				send(Constant.ACTION_PAUSE, dm.resId);
				notifyDataSetChanged();
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the sizes to 0 makes the row show 0% at once, matching what
				// DownloadService.delete stores.
				dm.status = Constant.STATUS_NONE;
				dm.statusType = Constant.TYPE_NONE;
				dm.size = 0;
				dm.downloadsize = 0;
				send(Constant.ACTION_DELETE, dm.resId);
				notifyDataSetChanged();
			}
		});
	}

	private void send(String action, String resId) {
		Intent intent = new Intent(action);
		// An explicit class sends the action to DownloadService; the resId travels in the extra.
		intent.setClass(mContext, DownloadService.class);
		intent.putExtra(Constant.EXTRA_RES_ID, resId);
		mContext.startService(intent);
	}

	static String formatSize(int bytes) {
		// Bytes to megabytes with one decimal; for example, 1572864 gives 1.5M.
		return String.format("%.1fM", bytes / 1024f / 1024f);
	}
}
