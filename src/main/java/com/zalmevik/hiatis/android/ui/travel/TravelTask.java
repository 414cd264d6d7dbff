/*
 * Fetches data for one travel type when run: it posts an empty body to the URL for that type and
 * retries up to three times. The first non-empty response is sent to the Handler as a Message
 * whose what is the type's int value and whose obj is the JSON string. It also keeps one shared
 * Toast for brief messages.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalmevik.hiatis.android.utils.HttpUtils;

public class TravelTask implements Runnable{

	static final String TAG = TravelTask.class.getSimpleName();
	
	static final int RETRY = 3;
	Context mContext;
	Handler mHandler;
	String mURL;
	TravelConfig.TravelType mType;
	
	public TravelTask(Context context, TravelConfig.TravelType type, Handler handler) {
		mContext = context;
		mType = type;
		mHandler = handler;
		
		// The URL is resolved once here, so every retry posts to the same address.
		mURL = TravelConfig.getUrl(context, type);
	}
	/**
	 * One Toast shared by all callers; after the first call only the text changes, and the first
	 * duration is kept.
	 */
	private static Toast mToast = null;
	public static void showToast(Context context, String msg, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, duration);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	public static void hideToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	
	@Override
	public void run() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		
		// Stops at the first success; after three failed attempts the Handler gets no message.
		for(int i=0;i<RETRY; i++) {
			boolean ret = execute();
			if(ret) {
				break;
			}
		}
	}
	
	
	boolean execute() {
		
		boolean state = false;
		HttpUtils request = new HttpUtils();
		try {
			String json = request.httpPost(mURL, "");
			// A null or empty response counts as a failure, as does any exception from the
			// request.
			if(json != null && !json.equals("")) 
			{
				 Log.d(TAG, "json:" + json);

					 mHandler.sendMessage(Message.obtain(mHandler, mType.getIntValue(), json));
					 state = true;
			}
				
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return state;
		
	}

	
	
	
}
