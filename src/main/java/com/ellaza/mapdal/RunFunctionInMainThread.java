package com.ellaza.mapdal;

import android.os.Message;

/** Runs an engine function on the main thread from another thread and waits for its result. */
class RunFunctionInMainThread {

	/** Set by the main thread once the function has run. */
	public volatile boolean notified = false;
	private volatile int mReturnValue = 0;

	/** Sends the function to the main thread, waits until it has run and returns its result. */
	public int sendToMainThread(long[] queryHolder) {
		final Message msg = new Message();
		msg.obj = new Object[] { queryHolder, this };
		synchronized (this) {
			// Reset so that a reused instance waits again.
			notified = false;
			NativeEnv.sendRunInMainThreadMessage(msg);
			// Loops to survive spurious wake-ups; an interrupt ends the wait early and returns the
			// value set so far, possibly 0.
			while (!notified) {
				try {
					wait();
				} catch (final InterruptedException e) {
					break;
				}
			}
		}
		return mReturnValue;
	}

	public void setReturnValue(int value) {
		mReturnValue = value;
	}

}
