/*
 * Runs an account registration screen: a policy checkbox enables the register button, each input
 * field is checked when it loses focus, and a full check runs on submit. Username and email fields
 * that pass the local format checks are also looked up on the server by worker threads. Submitting
 * hashes the password with MD5, shows a progress dialog and sends the request from a background
 * thread. Every worker thread reports back through mHandler, which receives its messages on the
 * main thread and updates the alert labels, shows toasts or stores the new user and moves on to
 * the user detail screen. When started with a third-party extra, the screen becomes a "next step"
 * form that sends that value with the registration.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MD5Util;
import com.zalmevik.hiatis.android.utils.SysUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserRegisterActivity extends MMBaseActivity implements
		OnClickListener {
	static final String TAG = UserRegisterActivity.class.getSimpleName();
	CheckBox mCheckBox;
	TextView mPolicyView;
	Button btnReg;
	EditText loginnameEditText;
	EditText nicknameEditText;
	EditText passwordConfirmEditText;
	EditText passwordEditText;
	EditText emailEditText;
	TextView loginnameAlert;
	TextView nicknameAlert;
	TextView emailAlert;
	TextView pwdAlert;
	/**
	 * Created on the first submit and reused on later ones; only hideDialog dismisses it.
	 */
	Dialog mDialog;
	public static final String INTENT_FROM_THIRDPARTY = "INTENT_FROM_THIRDPARTY";
	public static final String INTENT_PARMS_NICKNAME = "INTENT_PARMS_NICKNAME";
	/**
	 * Stays null unless the launching intent carries INTENT_FROM_THIRDPARTY, and is passed
	 * unchanged to the registration request.
	 */
	String mThirdParty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_user_register);
		setBtnLeft(R.drawable.action_bar_back);
		this.setBtnLeft(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mCheckBox = (CheckBox) findViewById(R.id.user_register_checkbox);
		mPolicyView = (TextView) findViewById(R.id.user_register_policy);
		btnReg = (Button) findViewById(R.id.user_register_btnReg);
		loginnameEditText = (EditText) findViewById(R.id.user_register_loginname);
		nicknameEditText = (EditText) findViewById(R.id.user_register_nickname);
		passwordConfirmEditText = (EditText) findViewById(R.id.user_register_confirmpassword);
		passwordEditText = (EditText) findViewById(R.id.user_register_password);
		emailEditText = (EditText) findViewById(R.id.user_register_email);
		loginnameAlert = (TextView) findViewById(R.id.user_register_alert_loginname);
		nicknameAlert = (TextView) findViewById(R.id.user_register_alert_nickname);
		emailAlert = (TextView) findViewById(R.id.user_register_alert_email);
		pwdAlert = (TextView) findViewById(R.id.user_register_alert_password);
		mCheckBox.setOnCheckedChangeListener(changeListener);
		mPolicyView.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		// The button starts disabled, so registering requires the policy checkbox to be ticked
		// first.
		btnReg.setEnabled(false);

		// All five fields share one listener, which tells them apart by view id.
		loginnameEditText.setOnFocusChangeListener(focusChangeListener);
		nicknameEditText.setOnFocusChangeListener(focusChangeListener);
		emailEditText.setOnFocusChangeListener(focusChangeListener);
		passwordEditText.setOnFocusChangeListener(focusChangeListener);
		passwordConfirmEditText.setOnFocusChangeListener(focusChangeListener);

		// Runs after the views are bound, because init writes into btnReg and nicknameEditText.
		init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_register;
	}

	/**
	 * Ties the register button's enabled state directly to the checkbox, so unticking it disables
	 * registering again.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.d(TAG, "ischecked:" + isChecked);
			if (isChecked) {
				btnReg.setEnabled(true);
			} else {
				btnReg.setEnabled(false);
			}
		}
	};

	/**
	 * Checks a field only when it loses focus, and shows or hides that field's alert label. The
	 * rules match check(), so the user sees errors before submitting.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.user_register_loginname:
				Log.d(TAG, "user_register_loginname hasfocus:" + hasFocus);
				if (!hasFocus) {
					String loginname = loginnameEditText.getText().toString();
					if (!checkUserName(loginname)) {
						loginnameAlert.setText(R.string.alert_verify_loginname);
						loginnameAlert.setVisibility(View.VISIBLE);
					} else {
						loginnameAlert.setVisibility(View.INVISIBLE);
						// The server lookup starts only after the local format check passes. Its
						// answer comes back to mHandler as message 0.
						new Thread(new ExistUserNameTask(loginname)).start();
					}
				}
				break;
			case R.id.user_register_nickname:
				String nickname = nicknameEditText.getText().toString();
				if (!hasFocus) {
					if (nickname == null || nickname.equals("")) {
						nicknameAlert.setText("昵称不能为空");
						nicknameAlert.setVisibility(View.VISIBLE);
					} else if (nickname.length() > 15) {
						nicknameAlert.setText("昵称不能超过15个字符");
						nicknameAlert.setVisibility(View.VISIBLE);
					} else {
						nicknameAlert.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.user_register_email:
				String email = emailEditText.getText().toString();
				if (!hasFocus) {
					if (email == null || email.equals("")) {
						emailAlert.setText("邮箱不能为空");
						emailAlert.setVisibility(View.VISIBLE);
					} else {
						String check = "^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@([a-zA-Z0-9-]+[.])+(net|com|gov|mil|org|edu|int|cn)$";
						Pattern regex = Pattern.compile(check);
						Matcher matcher = regex.matcher(email);
						if (matcher.matches()) {
							emailAlert.setVisibility(View.INVISIBLE);
							// A well-formed address is looked up on the server, and the answer
							// arrives as message 4.
							new Thread(new ExistEmailTask(email)).start();
						} else {
							emailAlert.setText("邮箱地址不合法");
							emailAlert.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case R.id.user_register_password:
				String pwd = passwordEditText.getText().toString();
				if (!hasFocus) {
					if (pwd == null || pwd.equals("")) {
						pwdAlert.setText("密码不能为空");
						pwdAlert.setVisibility(View.VISIBLE);
					} else if (pwd.length() < 6) {
						pwdAlert.setText("密码不能少于6个字符");
						pwdAlert.setVisibility(View.VISIBLE);
					} else if (pwd.length() > 16) {
						pwdAlert.setText("密码不能超过16个字符");
						pwdAlert.setVisibility(View.VISIBLE);
					} else {
						pwdAlert.setVisibility(View.INVISIBLE);
					}
				}
				break;
			// Writes to pwdAlert, the same label the password field uses, so the label shows
			// whichever of the two fields lost focus last.
			case R.id.user_register_confirmpassword:
				String confirmpwd = passwordConfirmEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				if (!hasFocus) {
					if (!confirmpwd.equals(password)) {
						pwdAlert.setText(R.string.alert_verify_passworddiff);
						pwdAlert.setVisibility(View.VISIBLE);
					} else if (confirmpwd.length() < 6) {
						pwdAlert.setText("密码不能少于6个字符");
						pwdAlert.setVisibility(View.VISIBLE);
					} else if (confirmpwd.length() > 16) {
						pwdAlert.setText("密码不能超过16个字符");
						pwdAlert.setVisibility(View.VISIBLE);
					} else {
						pwdAlert.setVisibility(View.INVISIBLE);
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register_policy:
			Intent intent = new Intent(getApplicationContext(),
					DisclaimerActivity.class);
			startActivity(intent);
			break;
		case R.id.user_register_btnReg:
			Log.d(TAG, "onClick");
			register();
			break;
		}
	}

	/**
	 * Switches the title and button text when a third-party extra is present, keeps that value for
	 * the request and prefills the nickname if one was passed.
	 */
	protected void init() {
		if (getIntent().getStringExtra(INTENT_FROM_THIRDPARTY) != null) {
			setMMTitle(R.string.title_user_next);
			btnReg.setText(R.string.btn_user_register_next);
			String thirdParty = getIntent().getStringExtra(
					INTENT_FROM_THIRDPARTY);
			mThirdParty = thirdParty;
			if (getIntent().getStringExtra(INTENT_PARMS_NICKNAME) != null) {
				String nick = getIntent().getStringExtra(INTENT_PARMS_NICKNAME);
				nicknameEditText.setText(nick);
			}
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Nothing is sent and no dialog is shown unless check() passes. check() has already set
		// the alert for the first failing field.
		if (check()) {
			final String username = loginnameEditText.getText().toString();
			final String nickname = nicknameEditText.getText().toString();
			final String email = emailEditText.getText().toString();
			String pwd = passwordEditText.getText().toString();
			passwordConfirmEditText.getText().toString();
			// The plain password is hashed here, and only the MD5 string goes to the server.
			final String pwd_md5 = MD5Util.getMD5String(pwd);
			// Clears alerts left over from focus checks or earlier attempts before the new
			// request.
			hideAlert();
			if (mDialog == null) {
				mDialog = DialogUtils.createRequestDialog(this, "与服务器通信中...");
			}
			mDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserUtils request = new UserUtils();
					try {
						String response = request.regsiter(username, pwd_md5,
								nickname, email, mThirdParty);
						Log.d(TAG, "response:" + response);
						JSONObject object = new JSONObject(response);
						// A true "ret" sends the whole JSON object as message 1. Otherwise the
						// server's "msg" text is sent as message 2 and is matched against known
						// strings in the handler.
						boolean ret = object.getBoolean("ret");
						if (ret) {
							mHandler.sendMessage(Message.obtain(mHandler, 1,
									object));
						} else {
							mHandler.sendMessage(Message.obtain(mHandler, 2,
									object.getString("msg")));
						}
					} catch (Exception e) {
						// Network errors, a non-JSON response and a missing "ret" or "msg" key all
						// end here as message 3, which shows a generic toast and closes the
						// dialog.
						mHandler.sendEmptyMessage(3);
						Log.e(TAG, e.toString());
					}
				}
			}).start();
		}
	}

	/**
	 * The name must be 1 to 20 word characters (letters, digits, underscore), must not be made
	 * only of digits, and must not be judged Chinese by SysUtils.isChinese. Example: "user_01"
	 * passes and "12345" fails the digits-only test.
	 */
	private boolean checkUserName(String username) {
		return username.length() > 0
				&& username.length() <= 20
				&& (username != null && !username.equals(""))
				&& username.matches("^[\\w\\d_]+$") // 数字、英文、下划线
				&& !username.matches("^\\d+$") && !SysUtils.isChinese(username);
	}

	private boolean checkNickName(String nickname) {
		return nickname.length() > 0 && nickname.length() <= 15;
	}

	private boolean checkPwd(String pwd) {
		return pwd.length() > 0 && pwd.length() <= 16;
	}

	/**
	 * Checks the fields in order: username, nickname, email, then passwords. Because the checks
	 * are nested, a failure stops the later fields from being checked, so at most one alert is
	 * raised per call.
	 */
	private boolean check() {
		boolean ret = true;
		String username = loginnameEditText.getText().toString();
		String nickname = nicknameEditText.getText().toString();
		String email = emailEditText.getText().toString();
		String pwd = passwordEditText.getText().toString();
		String pwd_confirm = passwordConfirmEditText.getText().toString();

		if (!checkUserName(username)) {
			loginnameAlert.setText(R.string.alert_verify_loginname);
			loginnameAlert.setVisibility(View.VISIBLE);
			ret = false;
		} else {
			if (nickname == null || nickname.equals("")) {
				nicknameAlert.setText("昵称不能为空");
				nicknameAlert.setVisibility(View.VISIBLE);
				ret = false;
			} else if (!checkNickName(nickname)) {
				nicknameAlert.setText("昵称不能超过15个字符");
				nicknameAlert.setVisibility(View.VISIBLE);
				ret = false;
			} else {
				if (email == null || email.equals("")) {
					emailAlert.setText("邮箱不能为空");
					emailAlert.setVisibility(View.VISIBLE);
					ret = false;
				} else {
					if (email != null) {
						String check = "^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@([a-zA-Z0-9-]+[.])+(net|com|gov|mil|org|edu|int|cn)$";
						Pattern regex = Pattern.compile(check);
						Matcher matcher = regex.matcher(email);
						if (!matcher.matches()) {
							emailAlert.setText("邮箱地址不合法");
							emailAlert.setVisibility(View.VISIBLE);
							// A malformed email returns at once, so the password checks below are
							// skipped for this call.
							return false;
						}
					}
					if (pwd == null || pwd.equals("")) {
						pwdAlert.setText("密码不能为空");
						pwdAlert.setVisibility(View.VISIBLE);
						ret = false;
					} else if (!checkPwd(pwd)) {
						pwdAlert.setText("密码不能超过16个字符");
						pwdAlert.setVisibility(View.VISIBLE);
						ret = false;
					} else if (pwd.length() < 6) {
						pwdAlert.setText("密码不能少于6个字符");
						pwdAlert.setVisibility(View.VISIBLE);
						ret = false;
					} else if (pwd_confirm == null || pwd_confirm.equals("")) {
						pwdAlert.setText("密码不能为空");
						pwdAlert.setVisibility(View.VISIBLE);
						ret = false;
					} else if (!pwd.equals(pwd_confirm)) {
						pwdAlert.setText(R.string.alert_verify_passworddiff);
						pwdAlert.setVisibility(View.VISIBLE);
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * these UI updates run on the main thread. Message codes: 0 username lookup, 1 success, 2
	 * server refusal, 3 request failure, 4 email lookup.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Unboxes the Boolean that ExistUserNameTask sends; true means the name is already
				// taken.
				boolean b = (Boolean) msg.obj;
				if (b) {
					loginnameAlert.setText(R.string.alert_verify_existloginname);
					loginnameAlert.setVisibility(View.VISIBLE);
				} else {
					loginnameAlert.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				hideDialog();
				Toast.makeText(UserRegisterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				// Parse errors in the "user" object are only logged. In that case the success
				// toast has already shown, but the user data is not stored and the screen stays
				// open.
				try {
					JSONObject jo = (JSONObject) msg.obj;
					JSONObject userObj = jo.getJSONObject("user");
					UserData data = new UserData();
					data.userid = userObj.getString("id");
					data.username = userObj.getString("username");
					data.nickname = userObj.getString("nickname");
					data.email = userObj.getString("email");
					String thirdparty = userObj.getString("thirdparty");
					data.thirdparty = thirdparty;
					// Worked example: thirdparty "qq_login" gives "qq" and "weibo_sina" gives
					// "sina". Any other value gives "common", and "qq" is tested first.
					data.login_type = thirdparty == null ? "common"
							: thirdparty.indexOf("qq") != -1 ? "qq"
									: thirdparty.indexOf("sina") != -1 ? "sina"
											: "common";
					// Stores the new user's data through OauthConfig before opening the detail
					// screen and closing this one.
					OauthConfig.setUserData(getApplicationContext(), data);

					Intent intent = new Intent(getApplicationContext(),
							UserDetailActivity.class);
					startActivity(intent);
					finish();

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case 2:
				// Each known refusal marks the matching field and moves focus to it where the code
				// calls requestFocus. A text that matches none of the known strings only closes
				// the dialog.
				String errorMsg = (String) msg.obj;
				if (errorMsg.equals("username exist")) {
					// 用户名已存在
					loginnameAlert.setText(R.string.alert_verify_existloginname);
					loginnameAlert.setVisibility(View.VISIBLE);
					loginnameEditText.requestFocus();
				} else if (errorMsg.equals("username invalid")) {
					loginnameAlert.setText(R.string.alert_verify_loginname);
					loginnameAlert.setVisibility(View.VISIBLE);
				} else if (errorMsg.equals("email exist")) {
					// 邮箱已存在
					emailAlert.setText(R.string.alert_verify_existemail);
					emailAlert.setVisibility(View.VISIBLE);
					emailEditText.requestFocus();
				} else if (errorMsg.equals("nickname sensitive")) {
					// 昵称包含敏感字符串
					nicknameAlert.setText(R.string.alert_verify_sensitive);
					nicknameAlert.setVisibility(View.VISIBLE);
					nicknameEditText.requestFocus();
				} else if (errorMsg.equals("internal error")) {
					// 服务端异常
					Toast.makeText(UserRegisterActivity.this,
							R.string.alert_register_user_server_error,
							Toast.LENGTH_SHORT).show();
				}
				hideDialog();
				break;
			case 3:
				Toast.makeText(UserRegisterActivity.this,
						R.string.alert_request_error, Toast.LENGTH_SHORT)
						.show();
				hideDialog();
				break;
			case 4:
				// Unboxes the Boolean that ExistEmailTask sends; true shows the already-registered
				// alert.
				boolean email_exist = (Boolean) msg.obj;
				if (email_exist) {
					emailAlert.setText(R.string.alert_verify_existemail);
					emailAlert.setVisibility(View.VISIBLE);
				} else {
					emailAlert.setVisibility(View.INVISIBLE);
				}
				break;
			}
		};
	};

	/**
	 * Hides all four alert labels without clearing their text.
	 */
	private void hideAlert() {
		loginnameAlert.setVisibility(View.INVISIBLE);
		nicknameAlert.setVisibility(View.INVISIBLE);
		emailAlert.setVisibility(View.INVISIBLE);
		pwdAlert.setVisibility(View.INVISIBLE);
	}

	/**
	 * Checks whether an email address is already registered, off the main thread. If the check
	 * fails, nothing is sent, so the email alert stays as it was.
	 */
	class ExistEmailTask implements Runnable {

		private String mEmail;

		public ExistEmailTask(String email) {
			mEmail = email;
		}

		@Override
		public void run() {
			UserUtils utils = new UserUtils();
			try {
				boolean b = utils.existEmail(mEmail);
				mHandler.sendMessage(Message.obtain(mHandler, 4, b));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Username counterpart of ExistEmailTask. It posts message 0 on success and only logs on
	 * failure.
	 */
	class ExistUserNameTask implements Runnable {
		private String _username;

		public ExistUserNameTask(String username) {
			_username = username;
		}

		@Override
		public void run() {
			UserUtils user = new UserUtils();
			try {
				boolean b = user.existUserName(_username);
				Log.d(TAG, "ExistUsername:" + b);
				mHandler.sendMessage(Message.obtain(mHandler, 0, b));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Any exception from dismiss is caught and ignored, so callers can use this on every result
	 * path whether or not a dialog was shown.
	 */
	private void hideDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}
}
