package com.ellaza.mapdal;

import android.content.Context;

import java.util.ArrayList;

/** Keeps the engine's running HTTP downloads ({@link URLTask}) and stops them at cleanup. */
public class MapURLDownloader {

	private static MapURLDownloader mInstance = null;
	private static Context mContext = null;
	private static boolean mNaviCoreNetEnabled = false;

	private final ArrayList<URLTask> mDownloadingTasks = new ArrayList<URLTask>();

	public static synchronized void init(Context context) {
		// The context is replaced on every call, but the instance is made only once.
		mContext = context;
		if (mInstance == null) {
			mInstance = new MapURLDownloader();
		}
	}

	/** Whether the engine does its own networking instead of these tasks. */
	public static void enableNaviCoreNet(boolean enable) {
		mNaviCoreNetEnabled = enable;
	}

	/** Stops all running downloads. */
	public static synchronized void cleanup() {
		if (mInstance != null) {
			// Locks the same list that add and remove lock, so no task is added while others are
			// being stopped.
			synchronized (mInstance.mDownloadingTasks) {
				for (URLTask task : mInstance.mDownloadingTasks) {
					task.stop();
				}
				mInstance.mDownloadingTasks.clear();
			}
			// A later init makes a new instance with an empty list.
			mInstance = null;
		}
		mContext = null;
	}

	public void addDownloadingTask(URLTask task) {
		synchronized (mDownloadingTasks) {
			mDownloadingTasks.add(task);
		}
	}

	public void removeDownloadingTask(URLTask task) {
		synchronized (mDownloadingTasks) {
			mDownloadingTasks.remove(task);
		}
	}

}
