/*
 * Runs a two-step password reset by email. sendCode validates the address and posts it so the
 * server can mail a code. verifyCode then posts the address with the entered code, and on success
 * opens UpdatePwdActivity with the returned user id and closes this screen. Both requests run on
 * an executor, report only through mHandler, and end with their own COMPLETE message that hides
 * the matching indicator. _email is shared state: sendCode and verifyCode set it before each
 * request, and VerifyCodeTask and the expiry branch read it.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends MMBaseActivity implements OnClickListener{

	static final String TAG = ForgetPwdActivity.class.getSimpleName();
	
	Button btnOK,btnSendCode;
	
	EditText codeText,emailText;
	
	TextView txtAlert,txtAlert2;
	
	ProgressBar progressBar;
	
	/**
	 * Holds the address of the latest send or verify. VerifyCodeTask reads this field when it runs
	 * instead of taking its own copy.
	 */
	String _email;
	
	/**
	 * Codes 1 to 4 come from SendEmailTask and 5 to 9 from VerifyCodeTask, so one handler can tell
	 * the two flows apart.
	 */
	static final int ACTION_SEND_SUCCESS = 1;
	static final int ACTION_SEND_FAIL = 2;
	static final int ACTION_SEND_TIMEOUT = 3;
	static final int ACTION_SEND_COMPLETE = 4;
	
	static final int ACTION_VERIFY_SUCCESS = 5;
	static final int ACTION_VERIFY_FAIL = 6;
	static final int ACTION_VERIFY_EXPIRE = 7;
	static final int ACTION_VERIFY_TIMEOUT = 8;
	static final int ACTION_VERIFY_COMPLETE = 9;
	
	Dialog loadingDialog;
	
	/**
	 * 消息处理
	 */
	protected Handler mHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
				case ACTION_SEND_SUCCESS:{
					
					setAlert(R.string.alert_user_forget_send_success);
					
					btnSendCode.setText(R.string.btn_send_reSendPwd);
					
					// msg.obj carries the address the task was built with, so the sent flag is
					// stored for that address even if _email has changed since.
					String email = msg.obj.toString();
					
					AppConfig.setEmailStatus(getApplicationContext(), email, true);
					
					break;
				}
				case ACTION_SEND_FAIL:{
					
					setError(R.string.alert_user_forget_send_fail);
					
					break;
				}
				case ACTION_SEND_TIMEOUT:{
					
					setError(R.string.alert_user_forget_timeout);
					
					break;
				}
				case ACTION_SEND_COMPLETE:{
					
					hideProgress();
					break;
				}
				case ACTION_VERIFY_SUCCESS:{
					
					String userid = msg.obj.toString();
					
					Intent intent = new Intent(getApplicationContext(),UpdatePwdActivity.class);
					intent.putExtra("INTENT_PARMS_USERID", userid);
							
					startActivity(intent);
					
					ForgetPwdActivity.this.finish();
					
					break;
				}
				case ACTION_VERIFY_FAIL:{
					
					setCodeError(R.string.alert_user_forget_code_fail);
					
					break;
				}
				case ACTION_VERIFY_EXPIRE:{
					
					// For errorCode 1, an address recorded as having been sent a code is told the
					// code expired; otherwise it is told no code was sent.
					boolean ret = AppConfig.getEmailStatus(getApplicationContext(),_email);
					
					if(ret)
						setCodeError(R.string.alert_user_forget_code_expire);
					else
						setCodeError(R.string.alert_user_forget_code_nosend);
					
					break;
				}
				case ACTION_VERIFY_TIMEOUT:{
					
					Toast.makeText(ForgetPwdActivity.this, R.string.alert_user_forget_code_timeout, Toast.LENGTH_SHORT).show();
					
					break;
				}
				case ACTION_VERIFY_COMPLETE:{
					
					hideLoadingDialog();
					break;
				}
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMMTitle(R.string.title_forgetPwd);
		
		initViews();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.user_forget_pwd;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
			case R.id.user_forget_btnSendCode:
				
				sendCode();
				
				break;
				
			case R.id.user_forget_btnOK:
				
				verifyCode();
				
				break;
			
		}
		
	}
	
	/**
	 * 初始化界面
	 */
	protected void initViews(){
		
		btnOK = (Button) findViewById(R.id.user_forget_btnOK);
		btnSendCode = (Button) findViewById(R.id.user_forget_btnSendCode);
		
		emailText = (EditText) findViewById(R.id.user_forget_email);
		codeText = (EditText) findViewById(R.id.user_forget_code);
		
		txtAlert = (TextView) findViewById(R.id.user_forget_txtAlert);
		txtAlert2 = (TextView) findViewById(R.id.user_forget_txtCodeAlert);
		
		progressBar = (ProgressBar) findViewById(R.id.user_forget_progress);
		
		btnOK.setOnClickListener(this);
		btnSendCode.setOnClickListener(this);
		
		setBtnLeft(R.drawable.action_bar_back);
		
		setBtnLeft(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				ForgetPwdActivity.this.finish();
				
			}
			
		});
		
	}
	
	
	/**
	 * 验证码校验
	 */
	protected void verifyCode(){
		
		String code = codeText.getText().toString();
		
		String email = emailText.getText().toString();
		
		// The address is checked again on verify, so an edited email field must still be valid.
		// The code itself only has to be non-empty.
		if(check(email)){
			
			if(TextUtils.isEmpty(code)){
				
				Toast.makeText(this, R.string.alert_user_forget_code_check, Toast.LENGTH_SHORT).show();
				return;
			}
			
			_email = emailText.getText().toString();
			
			hideCodeError();
			
			showLoadingDialog();
			MMUtils.getExecutor(getApplicationContext()).execute(new VerifyCodeTask(code));
		}
	}
	
	/**
	 * 发送邮件
	 */
	protected void sendCode(){
		
		String email = emailText.getText().toString();
		
		if(check(email)){
			
			_email = email;
			// Progress here is the inline bar with a gray status line, not the dialog that
			// verifyCode uses.
			showProgress();
			
			MMUtils.getExecutor(getApplicationContext()).execute(new SendEmailTask(_email));
			
		}

	}
	
	/**
	 * 校验
	 */
	protected boolean check(String email){
		
		boolean result = false;
		
		if(TextUtils.isEmpty(email)){
			
			Toast.makeText(this, R.string.alert_user_forget_email_null, Toast.LENGTH_SHORT).show();
			
		}else{
			
			String check = "^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@([a-zA-Z0-9-]+[.])+(net|com|gov|mil|org|edu|int|cn)$";
			Pattern regex = Pattern.compile(check);  
			Matcher matcher = regex.matcher(email);  
				
			if(!matcher.matches()){
				
				Toast.makeText(this, R.string.alert_user_forget_email_illegal, Toast.LENGTH_SHORT).show();
				
			}else{
				
				result = true;
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * 显示提交进度条
	 */
	protected void showLoadingDialog(){
		
		if(loadingDialog == null){
			
			// Created on first use and reused for later verify requests.
			loadingDialog = DialogUtils.createRequestDialog(this, getString(R.string.alert_user_forget_verifying));
		}
		
		loadingDialog.show();
		
	}
	
	/**
	 * 隐藏提示框
	 */
	protected void hideLoadingDialog(){
		
		// Assumes showLoadingDialog has already run, which verifyCode ensures before it queues the
		// task.
		loadingDialog.dismiss();
		
	}
	
	/**
	 * 显示进度条
	 */
	protected void showProgress(){
		
		progressBar.setVisibility(View.VISIBLE);
		
		setAlert(R.string.alert_user_forget_loading);
		
	}
	
	/**
	 * 隐藏进度条
	 */
	protected void hideProgress(){
		
		progressBar.setVisibility(View.GONE);
		
	}
	
	/**
	 * 设置提示信息
	 * @param resId
	 */
	protected void setAlert(int resId){
		
		txtAlert.setText(resId);
		
		txtAlert.setTextColor(getResources().getColor(R.color.gray_light));
		
		txtAlert.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置错误提示信息
	 * @param resId
	 */
	protected void setError(int resId){
		
		txtAlert.setText(resId);
		
		// Uses the same view as setAlert; only the red colour marks the message as an error.
		txtAlert.setTextColor(getResources().getColor(R.color.red));
		
		txtAlert.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 设置验证码错误提示信息
	 * @param resId
	 */
	protected void setCodeError(int resId){
		
		txtAlert2.setText(resId);
		
		txtAlert2.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 隐藏验证码错误提示信息
	 */
	protected void hideCodeError(){
		
		txtAlert2.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Posts the address so the server can send a code. The address is fixed at construction and
	 * passed back in the success message.
	 */
	class SendEmailTask implements Runnable{

		final String mURL = "http://203.0.113.10/webuser/forgetPassword";
		
		String mEmail;
		
		public SendEmailTask(String email){
			
			mEmail = email;
			
		}
		
		@Override
		public void run() {
			
			HttpUtils util = new HttpUtils();
			
			try{
				
				
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("email", mEmail));
				String resposne = util.httpPost(mURL, parms);
				
				// A reply that is not JSON, or that lacks "ret", throws and is reported as
				// ACTION_SEND_TIMEOUT.
				JSONObject jsonObj = new JSONObject(resposne);
				
				boolean ret = jsonObj.getBoolean("ret");
				
				if(ret){
					
					mHandler.sendMessage(Message.obtain(mHandler, ACTION_SEND_SUCCESS,mEmail));
					
				}else{
					
					mHandler.sendEmptyMessage(ACTION_SEND_FAIL);
					
				}
				
			}catch(Exception e){
				
				mHandler.sendEmptyMessage(ACTION_SEND_TIMEOUT);
				
			}finally{
				
				mHandler.sendEmptyMessage(ACTION_SEND_COMPLETE);
				
			}
			
		}
		
	}
	
	
	/**
	 * Posts the current _email with the entered code. On success it passes the user id from the
	 * reply to the handler.
	 */
	class VerifyCodeTask implements Runnable{

		final String mURL = "http://203.0.113.10/webuser/verifyForgetPassword";
		
		String mCode;
		
		public VerifyCodeTask(String code){
			
			mCode = code;
			
		}
		
		@Override
		public void run() {
			
			HttpUtils util = new HttpUtils();
			
			try{
				
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("email", _email));
				parms.add(new QParameter("code",mCode));
				
				String json = util.httpPost(mURL, parms);
				
				Log.d(TAG, json);
				
				JSONObject jsonObj = new JSONObject(json);
				boolean ret = jsonObj.getBoolean("ret");
				// userid and errorCode are read before ret is tested, so every reply, even a
				// failure, must carry all three keys. A missing key throws and is shown as a
				// timeout.
				String userid = jsonObj.getString("userid");
				int errorCode = jsonObj.getInt("errorCode");
				
				if(ret){
					
					mHandler.sendMessage(Message.obtain(mHandler, ACTION_VERIFY_SUCCESS,userid));
					
				}else{
					
					// Only 1 (expired or never sent) and 2 (wrong code) produce a message. Any
					// other value leads only to ACTION_VERIFY_COMPLETE, which hides the dialog
					// without any feedback.
					if(errorCode == 1)
						mHandler.sendEmptyMessage(ACTION_VERIFY_EXPIRE);
					else if(errorCode ==2)
						mHandler.sendEmptyMessage(ACTION_VERIFY_FAIL);
					
				}
				
			}catch(Exception e){
				
				mHandler.sendEmptyMessage(ACTION_VERIFY_TIMEOUT);
				
			}finally{
				
				// Sent in every case, so the loading dialog is always dismissed.
				mHandler.sendEmptyMessage(ACTION_VERIFY_COMPLETE);
				
			}
			
		}
		
	}
	
	
}
