/*
 * Collects crash-related log output in the background, saves it to a file, then closes the given
 * activity. doInBackground dumps the last 500 logcat lines, keeps the lines containing DEBUG, and
 * stores them in mContent. onPostExecute runs on the main thread, replaces the target file with
 * that text and finishes the activity.
 */
package com.ellaza.mapdal;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CrashHandlerAsyncTask extends AsyncTask <Void, Void, Void> {
	
	private static final String TAG = "[CrashHandlerAsyncTask]";
	
	public static final int MAX_EXTRA_LINES = 100;
	
	private Activity mActivity = null;
	private Process mProcess = null;
	private String mContent = null;
	private String mFileName = null;
	private String mVersion = null;

	public CrashHandlerAsyncTask(Activity activity, String version, String fileName) {
		mActivity = activity;
		mFileName = fileName;
		mVersion = version;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
        try {
			mProcess = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-t", "500", "-v", "threadtime" });
			InputStream is = mProcess.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is),
					8096);
			StringBuilder builder = new StringBuilder();
			builder.append("Application Version: " + mVersion);
			builder.append("\n");
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}
			mContent = builder.toString();
			String[] lines = mContent.split("\\r?\\n");
			// Reset to empty so that a dump with no DEBUG line leads to an empty file being
			// written.
			mContent = "";
	        final StringBuffer idResult = new StringBuffer();
	        final int length = lines.length;
	        int indexStart = 0;
	        for (indexStart = 0; indexStart < length; ++indexStart) {
	            if (lines[indexStart].indexOf("DEBUG") != -1) {
	                break;
	            }
	        }
	        if (indexStart == length) {
	            return null;
	        }
	        int count = 0; // Extra lines

	        // Starts one line before the first DEBUG line. Only DEBUG lines are kept, and each one
	        // resets the gap counter. The scan stops once more than MAX_EXTRA_LINES non-DEBUG
	        // lines follow in a row. For example, DEBUG lines at indexes 0 and 101 are both kept,
	        // but at 0 and 102 the scan ends first.
	        for (int index = indexStart > 0 ? indexStart - 1 : 0; index < length; ++index) {
	            if (lines[index].indexOf("DEBUG") != -1) {
	                idResult.append(lines[index] + "\n");
	                count = 0;
	            } else {
	                ++count;
	                if (count > MAX_EXTRA_LINES)
	                    break;
	            }
	        }
	        mContent = idResult.toString();
		} catch (Exception e) {
		}
		
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		mProcess.destroy();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		BufferedWriter writer = null;

		File fp = new File(mFileName);
		if (fp.exists()) {
			fp.delete();
		}

		try {
			writer = new BufferedWriter(new FileWriter(fp));
			writer.write(mContent);
			writer.flush();
			writer.close();
			writer = null;
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				}
				catch (Exception e) {
				}
			}
		}

		// The activity is finished whether or not the write succeeded.
		mActivity.finish();
	}
}
