/*
 * Runs QQ login through the Tencent SDK as soon as the activity is created, stores the returned
 * openid, access token and absolute expiry time in AppConfig, then asks the app's backend on an
 * executor thread whether the account "qq_<openid>" is already linked. If it is linked, the
 * returned user record is saved through OauthConfig and the activity moves on to the call-police
 * options screen or the user detail screen, chosen by the launching intent. If it is not linked,
 * the QQ nickname is fetched behind a progress dialog and the registration screen opens with the
 * third-party key and that nickname. progressDialog is created by getQQInfo and dismissed by
 * whichever of its request callbacks fires.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.setting.OptionCallPoliceV2;
import com.zalmevik.hiatis.android.ui.user.qq.QQConnect;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQRedirectActivity extends Activity {
	static final String TAG = QQRedirectActivity.class.getSimpleName();
	/**
	 * Assigned in getQQInfo before the user-info request starts, and only that request's callbacks
	 * dismiss it, so it is set whenever they run.
	 */
	Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_qq_redirect);
		
		// 开启QQ认证界面
		loginByQQ();
	}
	
	/**
	 * If QQConnect yields no Tencent instance, nothing happens and the activity stays open showing
	 * its layout.
	 */
	protected void loginByQQ() {
		// 获取Tencent实例
		Tencent mTencent = QQConnect.createInstance(getApplicationContext()).getTencent();
		if (mTencent != null) {
			// Requests the "all" scope. Cancelling closes the activity, while an error is only
			// logged and leaves it open.
			mTencent.login(this, "all", new IUiListener() {

				@Override
				public void onCancel() {
					Log.d(TAG, "onCancel");
					finish();
				}

				@Override
				public void onComplete(JSONObject jsonobject) {
					Log.d(TAG, "onComplete");
					try {
						// Only ret 0 counts as success; any other value saves nothing and starts
						// no lookup. A missing key throws JSONException, which is caught and
						// logged below.
						int ret = jsonobject.getInt("ret");
						Log.d(TAG, "ret:" + ret);
						
						if (ret == 0) {
							String openId = jsonobject.getString("openid");
							String access_token = jsonobject.getString("access_token");
							long expires_in = jsonobject.getLong("expires_in");
							// expires_in 表示为token过期时间，从现在起，单位为秒
							long expires = System.currentTimeMillis() + expires_in * 1000;
							Date date = new Date(expires);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							Log.d(TAG, "valid date:" + formatter.format(date));

							// 保存认证的信息
							AppConfig.setQQ_OpenId(getApplicationContext(), openId);
							AppConfig.setQQ_AccessToken(getApplicationContext(), access_token);
							AppConfig.setQQ_ExpiresIn(getApplicationContext(), expires);
							
							// Runs only after the openid, token and expiry have been written.
							QQConnect.createInstance(getApplicationContext()).Init();
														
							// The backend call runs off the UI thread; the key becomes "qq_" plus
							// the openid.
							MMUtils.getExecutor(getApplicationContext())
									.execute(new VerifyThirdPartyUser("qq", openId));
						} 
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
					}
				}

				@Override
				public void onError(UiError uierror) {
					Log.d(TAG, "onError:" + uierror.toString());
				}
			});
		}
	}
	
	/**
	 * Called from SDK request callbacks, so dismissing the dialog and finishing are posted to the
	 * UI thread, where Android requires view work to happen.
	 */
	private void onQQInfoError(Exception e) {
		Log.e(TAG, e.toString());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * Builds the lookup key from login type and id, e.g. "qq" and "A1B2" give "qq_A1B2". The same
	 * key is passed to registration when no linked account exists.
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
				// getThirdParty's reply must be JSON with a boolean "ret". A missing field or a
				// malformed reply is caught at the end, logged, and leaves the activity open.
				boolean ret = json.getBoolean("ret");
				
				if (ret) {
					JSONObject userObj = json.getJSONObject("user");
					UserData userData = new UserData();
					userData.userid = userObj.getString("id");
					userData.username = userObj.getString("username");
					userData.nickname = userObj.getString("nickname");
					userData.email = userObj.getString("email");
					userData.thirdparty = userObj.getString("thirdparty");
					
					// login_type comes from the constructor argument, not from the server reply.
					userData.login_type = mLoginType;
					
					// 保存在本地
					OauthConfig.setUserData(getApplicationContext(), userData);
					
					// The extra is absent by default, so the user detail screen is the normal
					// destination.
					boolean isRedirectCallPolice = getIntent().getBooleanExtra("INTENT_REDIRECT_CALLPOLICE", false);
					if (isRedirectCallPolice) {
						Intent it = new Intent(getApplicationContext(), OptionCallPoliceV2.class);
						startActivity(it);
					} else {
						Intent it = new Intent(getApplicationContext(), UserDetailActivity.class);
						startActivity(it);
					}
					// Closing this screen keeps Back from returning to the login redirect.
					finish();
					
				} else {
					// Hops to the UI thread because getQQInfo creates and shows a dialog. Only the
					// "qq" type does any work here.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (mLoginType.equals("qq")) {
									getQQInfo(mThirdParty);
								} else if (mLoginType.equals("sina")) {
									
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
		
		protected void getQQInfo(final String thirdParty) {			
			progressDialog = DialogUtils.createRequestDialog(QQRedirectActivity.this,getString(R.string.alert_user_thirdparty_get_userinfo));
			progressDialog.show();
			
			Tencent mTencent = QQConnect.createInstance(getApplicationContext()).getTencent();
			// Every failure callback goes to onQQInfoError, which dismisses the dialog and closes
			// the activity.
			mTencent.requestAsync("user/get_simple_userinfo", null, "GET", new IRequestListener() {
				@Override
				public void onUnknowException(Exception e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onSocketTimeoutException(SocketTimeoutException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onNetworkUnavailableException(NetworkUnavailableException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onMalformedURLException(MalformedURLException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onJSONException(JSONException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onIOException(IOException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onHttpStatusException(HttpStatusException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onConnectTimeoutException(ConnectTimeoutException e, Object arg1) {
					onQQInfoError(e);
				}
				
				@Override
				public void onComplete(JSONObject json, Object arg1) {
					Log.d(TAG, "qq api:" + json.toString());
					
					// The dialog is dismissed on the UI thread before the reply is parsed, so it
					// is closed even if parsing fails.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
					
					// 跳转到注册页面
					try {
						// A reply without "nickname" throws. The error is logged and the activity
						// stays open with no dialog.
						String nickname = json.getString("nickname");
						
						Intent it = new Intent(getApplicationContext(), UserRegisterActivity.class);
						it.putExtra("INTENT_FROM_THIRDPARTY", thirdParty);
						it.putExtra("INTENT_PARMS_NICKNAME", nickname);
						startActivity(it);
						
						finish();
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			}, null);
		}
	}

}
