/*
 * Lets the signed-in user change their password. The three fields are checked as each one loses
 * focus, and again together when OK is pressed. Once they pass, the old and new passwords are
 * MD5-hashed and posted with the stored user id by ConfirmPwdTask on a background executor. The
 * task never touches views: it reports through mHandler, which runs on the thread that created it.
 * Every request ends with ACTION_COMPLETE from a finally block, which dismisses the dialog that
 * confirmPwd showed before starting the task.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MD5Util;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ConfirmPwdActivity extends MMBaseActivity implements OnClickListener,OnFocusChangeListener{

	static final String TAG = ConfirmPwdActivity.class.getSimpleName();
	
	Button btnOK;
	EditText oldPwdText,pwdText,confirmPwdText;
	TextView alertView1,alertView2;
	
	/**
	 * Message codes that ConfirmPwdTask sends to mHandler. ACTION_COMPLETE always follows one of
	 * the other three because it is sent from finally.
	 */
	static final int ACTION_SUCCESS = 1;
	static final int ACTION_FAIL = 2;
	static final int ACTION_COMPLETE = 3;
	static final int ACTION_TIMEOUT = 4;
	
	/**
	 * Built on the first showProgress call and reused for later requests; hidePorgress expects it
	 * to exist already.
	 */
	Dialog mDialog;
	
	/**
	 * 消息处理
	 */
	protected Handler mHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
				case ACTION_SUCCESS:{
					
					Toast.makeText(ConfirmPwdActivity.this, R.string.alert_user_forget_updatePwd_success, Toast.LENGTH_SHORT).show();
					
					ConfirmPwdActivity.this.finish();
					
					break;
				}
				case ACTION_FAIL:{
					
					// The server answered ret=false. This is shown under the old-password field as
					// a wrong password, and the screen stays open for another try.
					setAlert1(getString(R.string.alert_user_confirm_pwd_nocorrect));
					
					break;
				}
				case ACTION_COMPLETE:{
					
					hidePorgress();
					
					break;
				}
				case ACTION_TIMEOUT:{
					
					// Any exception thrown in the task lands here, not only a timeout: a network
					// error, a reply that is not JSON, or a missing key.
					Toast.makeText(ConfirmPwdActivity.this, R.string.alert_user_forget_code_timeout, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.user_confirm_pwd;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.user_confirm_pwd_btnOK:{
				
				confirmPwd();
				break;
			}
		}
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// A field is validated only when it loses focus, so errors appear as the user moves on.
		// The boolean results are ignored here and only matter in confirmPwd.
		switch(v.getId()){
		
			case R.id.user_confirm_pwd_oldpassword:
				if(!hasFocus)
					checkOldPwd();
				break;
			
			case R.id.user_confirm_pwd_password:{
				
				if(!hasFocus){
					
					checkPwd();
				}
				break;
			}
			case R.id.user_confirm_pwd_confirmpassword:{
				if(!hasFocus){
					checkConfirm();
				}
				
				break;
			}
		
		}
		
	}
	
	/**
	 * 初始化界面
	 */
	protected void initViews(){
		
		setMMTitle(R.string.title_updatePwd);	
		
		setBtnLeft(R.drawable.action_bar_back);
		
		// The back arrow closes the screen without sending any request.
		setBtnLeft(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				ConfirmPwdActivity.this.finish();
				
			}
			
		});
		
		
		pwdText = (EditText) findViewById(R.id.user_confirm_pwd_password);
		confirmPwdText = (EditText) findViewById(R.id.user_confirm_pwd_confirmpassword);
		oldPwdText = (EditText) findViewById(R.id.user_confirm_pwd_oldpassword);
		alertView1 = (TextView) findViewById(R.id.user_confirm_pwd_alert_oldpassword);
		alertView2 = (TextView) findViewById(R.id.user_confirm_pwd_alert_password);
		
		btnOK = (Button) findViewById(R.id.user_confirm_pwd_btnOK);
		
		btnOK.setOnClickListener(this);
		
		// All three fields share this activity as their focus listener, and onFocusChange tells
		// them apart by view id.
		pwdText.setOnFocusChangeListener(this);
		oldPwdText.setOnFocusChangeListener(this);
		confirmPwdText.setOnFocusChangeListener(this);
	}
	
	/**
	 * 确认密码
	 */
	protected void confirmPwd(){
		
		// The && short-circuits. If the old password fails, for example "abc", the new and confirm
		// fields are not rechecked and alertView2 keeps whatever it showed before.
		if(checkOldPwd()&&checkPwd() && checkConfirm()){
			
			UserData userData = OauthConfig.getUserData(getApplicationContext());
			
			String userid = userData.userid;
			String old_pwd =oldPwdText.getText().toString();
			String new_pwd =pwdText.getText().toString();
			
			// Only the MD5Util results of the two passwords are passed to the task, never the raw
			// text.
			String old_pwd_md5 = MD5Util.getMD5String(old_pwd);
			String new_pwd_md5 = MD5Util.getMD5String(new_pwd);
			
			// The dialog is shown before the task is queued, so it exists by the time the task
			// posts ACTION_COMPLETE.
			showProgress();
			
			MMUtils.getExecutor(getApplicationContext()).execute(new ConfirmPwdTask(userid, old_pwd_md5,new_pwd_md5));
			
		}
		
	}
	
	/**
	 * 显示进度加载框
	 */
	protected void showProgress(){
		
		if(mDialog == null){
			mDialog = DialogUtils.createRequestDialog(this, "与服务器通信中...");
		}
		mDialog.show();
	}
	
	/**
	 * 隐藏进度加载框
	 */
	protected void hidePorgress(){
		
		mDialog.dismiss();
		
	}
	
	/**
	 * A Runnable that holds the user id and the two hashes. It makes a blocking HTTP call, so it
	 * runs on the executor and reports only through mHandler.
	 */
	class ConfirmPwdTask implements Runnable{

		final String mURL = "http://203.0.113.10/webuser/confirmPwd";
		String _userid;
		String _oldPwd;
		String _newPwd;
		
		public ConfirmPwdTask(String userid,String oldPwd,String newPwd){
			
			_userid = userid;
			_oldPwd = oldPwd;
			_newPwd = newPwd;
		}
		
		
		
		@Override
		public void run() {
			
			HttpUtils util = new HttpUtils();
			
			try{
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("userid", _userid));
				parms.add(new QParameter("oldPwd",_oldPwd));
				parms.add(new QParameter("newPwd", _newPwd));
				
				String json = util.httpPost(mURL, parms);
				
				Log.d(TAG, json);
				
				JSONObject jsonObj = new JSONObject(json);
				// The reply must be JSON with a boolean "ret"; anything else throws and is
				// reported as ACTION_TIMEOUT.
				boolean ret = jsonObj.getBoolean("ret");
				
				if(ret)
					mHandler.sendEmptyMessage(ACTION_SUCCESS);
				else
					mHandler.sendEmptyMessage(ACTION_FAIL);
				
			}catch(Exception e){
				
				mHandler.sendEmptyMessage(ACTION_TIMEOUT);
				
			}finally{
				
				// Sent after success, failure or an exception alike, so the progress dialog is
				// dismissed in every case.
				mHandler.sendEmptyMessage(ACTION_COMPLETE);
			
			}
			
		}
		
	}
	
	/**
	 * 设置错误提示信息
	 */
	protected void setAlert1(CharSequence text){
		
		// alertView1 is shared by the old-password checks and the server's rejection message.
		alertView1.setText(text);
		alertView1.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 隐藏错误信息
	 */
	protected void hideAlert1(){
		
		alertView1.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * 设置错误提示信息
	 */
	protected void setAlert2(CharSequence text){
		
		alertView2.setText(text);
		alertView2.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 隐藏错误信息
	 */
	protected void hideAlert2(){
		
		alertView2.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * 校验输入的旧密码
	 */
	protected boolean checkOldPwd(){
	
		boolean result = false;
	    
		String pwd = oldPwdText.getText().toString();
		
		// The empty check comes first, then a minimum length of 4: "abc" shows the length error,
		// while "abcd" hides the alert and passes.
		if(TextUtils.isEmpty(pwd)){
			
			setAlert1("请填写密码");
			
		}else if(pwd.length()<4){
				
				setAlert1("密码长度不能小于4个字符");
		}else{
			
			hideAlert1();
			result = true;
			
		}
		
		return result;
		
	}
	
	/**
	 * 校验密码
	 */
	protected boolean checkPwd(){
	
		boolean result = false;
	    
		String pwd = pwdText.getText().toString();
		
		// Uses alertView2, which checkConfirm also writes, so whichever of the two runs last
		// decides what that line shows.
		if(TextUtils.isEmpty(pwd)){
			
			setAlert2("请填写密码");
			
		}else if(pwd.length()<4){
				
				setAlert2("密码长度不能小于4个字符");
		}else{
			
			hideAlert2();
			result = true;
			
		}
		
		return result;
		
	}
	
	/**
	 * 校验确认密码
	 */
	protected boolean checkConfirm(){
	
		boolean result = true;
		
		String pwd = pwdText.getText().toString();
		
		String confirm_pwd = confirmPwdText.getText().toString();
		
	
		
		// An exact text comparison with no length rule of its own: "abcd" against "abcd " fails
		// and shows the mismatch message on alertView2.
		if(!pwd.equals(confirm_pwd)){
			
			setAlert2(getString(R.string.alert_verify_passworddiff));
			
			result = false;
		}else{
			hideAlert2();
		}
		
		return result;
		
	}
	

	
}
