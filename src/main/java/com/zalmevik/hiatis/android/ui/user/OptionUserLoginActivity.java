/*
 * Login screen. It checks the typed username and password, sends them to the server on a
 * background thread, and passes the parsed reply to a main-thread Handler as Message codes. The
 * Handler closes the progress dialog. On success it saves the user through OauthConfig, opens the
 * call-police screen or the user detail screen depending on the launch extra, and finishes. The
 * register, Sina and QQ buttons forward that same extra so the redirect carries through those
 * flows; the forgot-password button does not pass it.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.setting.OptionCallPoliceV2;
import com.zalmevik.hiatis.android.utils.DialogUtils;

import org.json.JSONObject;

/**
 * 用户登录：用户名密码登录，或转到注册、找回密码、新浪微博/QQ 登录。
 * <p>
 * INTENT_REDIRECT_CALLPOLICE 为 true 时，登录成功后转到随手拍(OptionCallPoliceV2)，否则转到用户详情。
 * <p>
 * 服务器 /webuser/loginFromMobile 的应答与注册相同：{"ret":bool,"msg":...,"user":{"id","username","nickname","email","thirdparty"}}
 */
public class OptionUserLoginActivity extends MMBaseActivity implements View.OnClickListener {
	static final String TAG = OptionUserLoginActivity.class.getSimpleName();
	public static final String INTENT_REDIRECT_CALLPOLICE = "INTENT_REDIRECT_CALLPOLICE";

	/**
	 * The what codes sent from the worker thread to mHandler: success carries a UserData, fail
	 * carries the server's msg, and error carries nothing.
	 */
	static final int ACTION_LOGIN_SUCCESS = 1;
	static final int ACTION_LOGIN_FAIL = 2;
	static final int ACTION_REQUEST_ERROR = 3;

	EditText txtUsername;
	EditText txtPwd;
	View btnLogin, btnReg, btnForgetPwd, btnSina, btnQQ;
	/**
	 * Progress dialog, created on the first login attempt and reused for later ones.
	 */
	Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_user_login);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtUsername = (EditText) findViewById(R.id.option_userlogin_username);
		txtPwd = (EditText) findViewById(R.id.option_userlogin_pwd);
		btnLogin = findViewById(R.id.option_userlogin_btnlogin);
		btnReg = findViewById(R.id.option_userlogin_btnreg);
		btnForgetPwd = findViewById(R.id.option_userlogin_forgetPwd);
		btnSina = findViewById(R.id.option_userlogin_btnSina);
		btnQQ = findViewById(R.id.option_userlogin_btnQQ);

		btnLogin.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		btnSina.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.option_userlogin;
	}

	protected boolean isRedirectCallPolice() {
		return getIntent().getBooleanExtra(INTENT_REDIRECT_CALLPOLICE, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option_userlogin_btnlogin:
			login();
			break;
		case R.id.option_userlogin_btnreg: {
			Intent intent = new Intent(getApplicationContext(), UserRegisterActivity.class);
			intent.putExtra(INTENT_REDIRECT_CALLPOLICE, isRedirectCallPolice());
			startActivity(intent);
		}
			break;
		case R.id.option_userlogin_forgetPwd: {
			Intent intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.option_userlogin_btnSina: {
			Intent intent = new Intent(getApplicationContext(), SinaOauthLoginActivity.class);
			intent.putExtra(INTENT_REDIRECT_CALLPOLICE, isRedirectCallPolice());
			startActivity(intent);
		}
			break;
		case R.id.option_userlogin_btnQQ: {
			Intent intent = new Intent(getApplicationContext(), QQRedirectActivity.class);
			intent.putExtra(INTENT_REDIRECT_CALLPOLICE, isRedirectCallPolice());
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	protected void login() {
		// The username is trimmed, but the password is sent exactly as typed, so surrounding
		// spaces count.
		final String username = txtUsername.getText().toString().trim();
		final String pwd = txtPwd.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.hint_username_input, Toast.LENGTH_SHORT).show();
			txtUsername.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			txtPwd.requestFocus();
			return;
		}

		// Shown on the main thread before the worker starts; mHandler closes it for every outcome.
		if (mDialog == null) {
			mDialog = DialogUtils.createRequestDialog(this, "与服务器通信中...");
		}
		mDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread; this worker never touches views
				// itself.
				UserUtils request = new UserUtils();
				try {
					String response = request.login(username, pwd);
					Log.d(TAG, "response:" + response);
					JSONObject object = new JSONObject(response);
					// Missing keys or non-JSON text throw JSONException and reach the catch as a
					// request error rather than a login failure; e.g. a reply with ret true but no
					// "user" object.
					if (object.getBoolean("ret")) {
						JSONObject userObj = object.getJSONObject("user");
						UserData data = new UserData();
						data.userid = userObj.getString("id");
						data.username = userObj.getString("username");
						data.nickname = userObj.getString("nickname");
						data.email = userObj.getString("email");
						// isNull is true for both an absent key and JSON null, so either case
						// gives Java null instead of the text "null".
						data.thirdparty = userObj.isNull("thirdparty") ? null
								: userObj.optString("thirdparty", null);
						data.login_type = "common";
						// mHandler was built with the default constructor while the activity was
						// created on the main thread, so handleMessage runs on the UI thread.
						mHandler.sendMessage(Message.obtain(mHandler, ACTION_LOGIN_SUCCESS, data));
					} else {
						mHandler.sendMessage(Message.obtain(mHandler, ACTION_LOGIN_FAIL,
								object.optString("msg")));
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					mHandler.sendEmptyMessage(ACTION_REQUEST_ERROR);
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first, whatever the result code.
			hideDialog();
			switch (msg.what) {
			case ACTION_LOGIN_SUCCESS: {
				UserData data = (UserData) msg.obj;
				// The user is saved before the next screen starts, and finish() then removes the
				// login screen from the back stack.
				OauthConfig.setUserData(getApplicationContext(), data);
				Toast.makeText(OptionUserLoginActivity.this, R.string.alert_login_success,
						Toast.LENGTH_SHORT).show();
				Intent intent;
				if (isRedirectCallPolice()) {
					intent = new Intent(getApplicationContext(), OptionCallPoliceV2.class);
				} else {
					intent = new Intent(getApplicationContext(), UserDetailActivity.class);
				}
				startActivity(intent);
				finish();
			}
				break;
			case ACTION_LOGIN_FAIL:
				// The server's message is only logged; the user sees a generic failure toast.
				Log.d(TAG, "login fail:" + msg.obj);
				Toast.makeText(OptionUserLoginActivity.this, R.string.alert_login_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case ACTION_REQUEST_ERROR:
				Toast.makeText(OptionUserLoginActivity.this, R.string.alert_request_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void hideDialog() {
		// dismiss can throw if the dialog's window is already gone, e.g. when the activity
		// finished while the request was running. The exception is logged and ignored.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
