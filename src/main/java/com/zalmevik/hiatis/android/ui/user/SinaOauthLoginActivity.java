/*
 * Runs Weibo OAuth2 login in a WebView: it loads an authorize URL that asks for the token directly
 * (response_type=token) and watches every page start for the configured redirect address. When
 * that address appears, handleRedirectUrl reads the token, expiry and uid from it, stores the
 * token through OauthConfig and queues VerifyThirdPartyUser on an executor. The activity then
 * finishes. The executor task asks the backend about "sina_<uid>". A linked account is saved and
 * the user is routed on. An unlinked one triggers getSinaInfo, which reads the stored token,
 * fetches the Weibo display name and opens registration. mDialog is shown while ordinary pages
 * load.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.setting.OptionCallPoliceV2;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SinaOauthLoginActivity extends Activity {
	static final String TAG = SinaOauthLoginActivity.class.getSimpleName();
	WebView mWebView;
	/**
	 * Created in onCreate before the first load; shown at each non-redirect page start and
	 * dismissed at page finish.
	 */
	Dialog mDialog;

	Oauth2AccessToken accessToken = null;

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Redirect URL: " + url);
			
			boolean ret = false;
			
			// An "sms:" link opens the messaging app with the text after the prefix as the
			// address, e.g. "sms:12345" gives "12345". Returning true keeps the WebView from
			// loading it.
			if (url.startsWith("sms:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", url.replace("sms:", ""));
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);

				ret = true;
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			// The prefix must match the redirect_uri sent in GetUrl. The redirect page is stopped
			// and never shown, because the values it needs are in the URL itself.
			if (url.startsWith("http://www.appvendor.example")) {
				// 认证成功后会重定向到指定的页面，并取出相应的值
				handleRedirectUrl(view, url);
				// handleRedirectUrl runs first, so the backend lookup is already queued when the
				// activity finishes.
				view.stopLoading();

				// 结束本页面
				finish();
			} else {
				super.onPageStarted(view, url, favicon);
				
				try{
					mDialog.show();					
				}catch(Exception ex){
					
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			
			// The check avoids dismissing a dialog that was never shown, for example after a
			// redirect.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		
        @Override  
        public void onReceivedSslError(WebView view, SslErrorHandler handler,  
                SslError error) {  
            // Any SSL error cancels that load instead of proceeding.
            handler.cancel();  
        } 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sina_oauth_layout);

		mWebView = (WebView) findViewById(R.id.sina_webview);
		// A null message is passed, so the dialog has no text.
		mDialog = DialogUtils.createRequestDialog(this, null);

		InitWebView();
	}

	protected void InitWebView() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.setWebViewClient(new WeiboWebViewClient());

		String mUrl = GetUrl();
		mWebView.loadUrl(mUrl);
	}

	private String GetUrl() {		
		WeiboParameters weiboParameters = new WeiboParameters();
		// The parameters are percent-encoded and appended after "?" to the OauthConfig authorize
		// URL.
		weiboParameters.add("client_id", "YOUR_WEIBO_APP_KEY");
		weiboParameters.add("response_type", "token");
		weiboParameters.add("redirect_uri", "http://www.appvendor.example");
		weiboParameters.add("display", "mobile");

		// access_token is added only when the field holds a session that is still valid.
		if (accessToken != null && accessToken.isSessionValid()) {
			weiboParameters.add("access_token", accessToken.getToken());
		}

		String url = OauthConfig.URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(weiboParameters);

		return url;
	}

	private void handleRedirectUrl(WebView view, String url) {
		Log.d(TAG, "sina oauth:" + url);
		
		// Keys missing from the redirect come back as null from the Bundle.
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");

		// Success requires both "error" and "error_code" to be absent.
		if (error == null && error_code == null) {
			Log.d(TAG, "认证成功");
			
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			String logintype = "sina";

			// The local token is built from the string expires_in. If it is not a valid session,
			// nothing is stored, no lookup runs and no toast is shown.
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String date = sdf.format(new java.util.Date(accessToken.getExpiresTime()));
				Log.d(TAG, "认证成功" + ":expires_in:" + expires_in + " 有效期:" + date);

				// Stored before the lookup is queued, because getSinaInfo later reads the token
				// back from OauthConfig.
				OauthConfig.keepSinaAccessToken(getApplicationContext(), accessToken);
				
				// The key becomes "sina_" plus the uid from the redirect.
				MMUtils.getExecutor(getApplicationContext()).execute(new VerifyThirdPartyUser(logintype, uid));
			}
		} else {
			// "access_denied" means the user refused, so a specific message is shown; any other
			// error gets the generic failure toast.
			if ("access_denied".equals(error)) {
				// 拒绝
				Toast.makeText(this, R.string.alert_oauth_denied, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.alert_oauth_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Failures are only logged. No dialog is shown here, so a failed request leaves the user with
	 * no feedback. The "sina_" + uid extra has the same format as VerifyThirdPartyUser's key.
	 */
	protected void getSinaInfo(final long uid) {
		final UsersAPI api = new UsersAPI(OauthConfig.readSinaAccessToken(getApplicationContext()));
		api.show(uid, new RequestListener() {
			
			@Override
			public void onIOException(java.io.IOException e) {
				Log.d(TAG, "onIOException:" + e.toString());
			}

			@Override
			public void onError(WeiboException e) {
				Log.d(TAG, "onError:" + e.toString());
			}

			@Override
			public void onComplete(String response) {
				try {
					Log.d(TAG, "onComplete:" + response);
					
					JSONObject json = new JSONObject(response);
					// Weibo's "name" field is passed to registration as the nickname.
					String nickname = json.getString("name");
					
					Intent it = new Intent(getApplicationContext(), UserRegisterActivity.class);
					it.putExtra("INTENT_FROM_THIRDPARTY", "sina_" + uid);
					it.putExtra("INTENT_PARMS_NICKNAME", nickname);
					startActivity(it);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		});
	}
	
	/**
	 * Works like the QQ screen's lookup, but login_type is fixed to "sina" and this task does not
	 * finish the activity itself.
	 */
	class VerifyThirdPartyUser implements Runnable {
		String mUserid;
		String mLoginType;
		String mThirdParty;
		
		public VerifyThirdPartyUser(String logintype, String userid) {
			this.mLoginType = logintype;
			this.mUserid = userid;
			this.mThirdParty = logintype + "_" + userid;
		}

		@Override
		public void run() {
			UserUtils userUtils = new UserUtils();
			
			try {
				String str = userUtils.getThirdParty(mThirdParty);
				Log.d(TAG, "VerifyThirdPartyUser:" + str);
				
				JSONObject json = new JSONObject(str);
				// A missing "ret" or malformed JSON is caught at the end of run and only logged.
				boolean ret = json.getBoolean("ret");
				
				if (ret) {
					JSONObject userObj = json.getJSONObject("user");
					UserData userData = new UserData();
					userData.userid = userObj.getString("id");
					userData.username = userObj.getString("username");
					userData.nickname = userObj.getString("nickname");
					userData.email = userObj.getString("email");
					userData.thirdparty = userObj.getString("thirdparty");
					
					userData.login_type = "sina";
					
					// 保存在本地
					OauthConfig.setUserData(getApplicationContext(), userData);
					
					// The flag is read from the intent that started this activity; it defaults to
					// false, which leads to the user detail screen.
					boolean isRedirectCallPolice = getIntent().getBooleanExtra("INTENT_REDIRECT_CALLPOLICE", false);
					if (isRedirectCallPolice) {
						Intent it = new Intent(getApplicationContext(), OptionCallPoliceV2.class);
						startActivity(it);
					} else {
						Intent it = new Intent(getApplicationContext(), UserDetailActivity.class);
						startActivity(it);
					}
					
				} else {
					// Hops to the UI thread to start the profile request. Only the "sina" branch
					// acts.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (mLoginType.equals("qq")) {
									
								} else if (mLoginType.equals("sina")) {
									// A uid that is not numeric throws NumberFormatException,
									// which is caught and logged, so registration does not open.
									getSinaInfo(Long.parseLong(mUserid));
								}
							} catch (Exception e) {
								Log.e(TAG, e.toString());
							}
						}
					});
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
