/*
 * Drains a shared BlockingQueue on the calling thread, running each queued Runnable in order until
 * the queue is seen empty.
 */
package com.zalmevik.hiatis.android.utils;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class BlockQueueTask implements Runnable {
	static final String TAG = BlockQueueTask.class.getSimpleName();
	BlockingQueue<Runnable> mQueue;

	public BlockQueueTask(BlockingQueue<Runnable> queue) {
		mQueue = queue;
	}

	@Override
	public void run() {
		while (!mQueue.isEmpty()) {
			try {
				mQueue.take().run();
			} catch (InterruptedException e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
