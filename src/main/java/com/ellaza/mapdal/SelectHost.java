/*
 * Picks one host from a list by measured reply time and saves the chosen index in
 * SharedPreferences named by the tag. The constructor restores the saved index as the current
 * host, starts one background thread per host that runs a ping-style shell command and parses its
 * reply times, then copies the current host and address into the selected fields. A thread that
 * has parsed more than two times compares its running average with the shared lowest cost and, if
 * lower, records its host, parsed address and index through a synchronized setter. Getters read
 * under the same lock, so their values can change as threads finish.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SelectHost {
	private static final String TAG = "[SelectHost]";
	private String mSelectedHost = null;
	private String mSelectedIp = null;
	private String mCurrentHost = null;
	private String mCurrentIp = null;
	private String mHosts[] = null;
	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Lowest average reply time seen so far across all threads; starting at 100000 lets the first
	 * qualifying average win.
	 */
	private double mCost = 100000;
	
	public SelectHost(Context context, String tag, String selectedHost, String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = selectedHost;
		try {
			mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
			if (mSharedPreferences != null) {
				int selectHostIndex = mSharedPreferences.getInt("index", 0);
				// An index outside the current list leaves the current host null.
				if (selectHostIndex < mHosts.length) {
					mCurrentHost = mHosts[selectHostIndex];
				}
			}
			// 直接ping所有的地址.
			for (int i = 0; i < mHosts.length; ++i)
				pingHost(mHosts[i], i);
			
			synchronized(this) {
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
		} catch (Exception e) {
			
		}
	}

	private void pingHost(final String host, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 5;
				int lineCount = 0;
				int temp = 0;
				double cost = 0.0f;
				String ip = null;
				Process process = null;
				try {
					process = Runtime.getRuntime().exec("sh pint -c " + count + " " + host.replace("http://", ""));
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
					String info = reader.readLine();
					while (info != null && lineCount < 5)
					{
						info = reader.readLine();
						// 格式 n bytes from xxxxx: icmp_seq=1 ttl=47 time=35.6 ms
						String end = "ms";
						String start = "time=";
						// Example: "time=35.6 ms" gives the text after the five characters of
						// "time=" up to "ms", trimmed to "35.6".
						int startIndex = info.indexOf(start);
						if (startIndex > 0) {
							int endIndex = info.indexOf(end, startIndex);
							if (endIndex > 0) {
								try {
									String timeString = info.substring(startIndex + 5, endIndex).trim();
									cost += Double.parseDouble(timeString);
									temp++;
								} catch (Exception e) {
									
								}
							}
						}
						start = "from";
						end = ":";
						startIndex = info.indexOf(start);
						if (startIndex > 0) {
							int endIndex = info.indexOf(end, startIndex);
							if (endIndex > 0)
								try {
									ip = info.substring(startIndex + 4, endIndex).trim();
								} catch (Exception e) {

								}
						}
						
						lineCount++;
						// At least three parsed times are needed, and this check runs after every
						// line, so the average is compared again as more replies arrive.
						if (temp > 2) {
							double average = cost / temp;
							if (average < mCost) {
								mCost = average;
								setHostToSharedPreferences(host, ip, index);
							}
						}
					}
				} catch (Exception e) {
					
				} finally {
					if (process != null) {
						try {
							process.destroy();
							process = null;
						} catch (Throwable e) {
							
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Only the index is stored, so the next construction restores the host by its position in the
	 * list.
	 */
	private synchronized void setHostToSharedPreferences(final String selectedHost, String selectedIp, final int selectedIndex) {
		mCurrentHost = selectedHost;
		mCurrentIp = selectedIp;
		mSelectedHost = selectedHost;
		mSelectedIp = selectedIp;
		if (mSharedPreferences != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", selectedIndex);
			editor.commit();
		}
	}
	
	public String getSelectedHost() {
		synchronized (this) {
			return mSelectedHost;
		}
	}
	
	public String getSelectedIp() {
		synchronized (this) {
			return mSelectedIp;
		}
	}
	
	public String getTag() {
		return mTag;
	}
}
