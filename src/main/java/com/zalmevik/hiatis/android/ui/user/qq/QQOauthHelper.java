/*
 * Makes sure the stored QQ token carries an open id. CheckOpenId reads the saved token and returns
 * true only if an open id is already there. Otherwise, if an access token exists, it starts a
 * thread that requests the id, unwraps and parses the reply, and posts message 1 with the id or
 * message 2 with the error text to mHandler. The handler saves the id back into the stored token
 * and then notifies IQQListener. A false return therefore does not mean failure; the real outcome
 * arrives later through the listener.
 */
package com.zalmevik.hiatis.android.ui.user.qq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmevik.hiatis.android.ui.user.OauthConfig;

import org.json.JSONObject;

/**
 * 获取OPENID
 * 
 * 
 */
public class QQOauthHelper {
	static final String TAG = QQOauthHelper.class.getSimpleName();
	Context mContext;
	IQQListener mListener;

	public QQOauthHelper(Context context) {
		mContext = context;
	}

	public void setListener(IQQListener listener) {
		mListener = listener;
	}

	// 检查Openid
	public boolean CheckOpenId() {
		QQAccessToken token = OauthConfig.readQQAccessToken(mContext);
		if (token != null) {
			String openid = token.getOpenId();
			String access_token = token.getToken();
			if (openid != null && !openid.equals("")) {
				return true;
			} else {
				if (access_token != null && !access_token.equals("")) {
					Log.d(TAG, "openId为空,开始获取openId....");
					// Returns false straight away; the open id arrives later through
					// handleMessage.
					new Thread(new OpenIdTask(access_token)).start();
				}
			}
		}
		return false;
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this helper, so the
	 * listener runs there and not on the network thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String openId = (String) msg.obj;
				// The token is read again at delivery time, so the open id is merged into the most
				// recently saved token.
				QQAccessToken token = OauthConfig.readQQAccessToken(mContext);
				token.setOpenId(openId);
				OauthConfig.keepQQAccessToken(mContext, token);
				if (mListener != null)
					mListener.onGetOpenIdSuccess(openId);
				break;
			case 2:
				String error = (String) msg.obj;
				if (mListener != null)
					mListener.onError(error);
				break;
			}
		}
	};

	class OpenIdTask implements Runnable {
		String mAccessToken;

		public OpenIdTask(String token) {
			mAccessToken = token;
		}

		@Override
		public void run() {

			QQApi api = new QQApi();
			try {
				String response = api.getOpenId(mAccessToken);
				Log.d(TAG, "response:" + response);
				String json = getJson(response);
				Log.d(TAG, "json:" + json);
				JSONObject object = new JSONObject(json);
				// The value is discarded; reading it makes a reply without client_id throw, which
				// sends it down the error path.
				object.getString("client_id");
				String openid = object.getString("openid");
				Log.d(TAG, "openId:" + openid);
				mHandler.sendMessage(Message.obtain(mHandler, 1, openid));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendMessage(Message.obtain(mHandler, 2, e.toString()));
			}
		}
	}

	private String getJson(String response) {
		// Unwraps a JSONP reply by deleting "callback(" and every ")" and trimming, so
		// "callback({...})" becomes "{...}".
		String result = response.replace("callback(", "").replace(")", "").trim();
		return result;
	}

	public interface IQQListener {
		void onGetOpenIdSuccess(String openId);

		void onError(String error);
	}
}
