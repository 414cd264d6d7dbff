/*
 * Lets a user set a new password. Both fields are checked when they lose focus and again when OK
 * is pressed. The MD5 hash of the password is then posted on a background executor, together with
 * the user id from the launching intent. The worker thread reports back only through mHandler
 * messages, which show toasts, close the screen on success and dismiss the progress dialog.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class UpdatePwdActivity extends MMBaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	static final String TAG = UpdatePwdActivity.class.getSimpleName();
	/**
	 * Intent extra key whose string value initViews stores in userID; if the extra is absent,
	 * userID stays null.
	 */
	public static final String INTENT_PARMS_USERID = "INTENT_PARMS_USERID";
	
	EditText pwdText,confirmPwdText;
	Button btnOK;
	/**
	 * A single alert line shared by both checks, so each check either overwrites its text or hides
	 * it.
	 */
	TextView alerText;

	/**
	 * Created lazily on the first showProgress call and reused for later attempts.
	 */
	Dialog mDialog;
	String userID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_updatePwd);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
	}
	
	@Override
    protected int getLayoutId() {
        return R.layout.user_update_pwd;
    }
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_update_pwd_btnOK:
			updatePwd();
            break;
		}
    }
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case R.id.user_update_pwd_password:
			if(!hasFocus){
				checkPwd();
			}
			
			break;
		case R.id.user_update_pwd_confirmpassword:
			if(!hasFocus){
				checkConfirm();
			}
			
			break;
		}
	}
	
	protected void initViews() {
		btnOK = (Button) findViewById(R.id.user_update_pwd_btnOK);
		pwdText = (EditText) findViewById(R.id.user_update_pwd_password);
		confirmPwdText = (EditText) findViewById(R.id.user_update_pwd_confirmpassword);
		alerText = (TextView) findViewById(R.id.user_update_pwd_alert_password);
		
		btnOK.setOnClickListener(this);
		pwdText.setOnFocusChangeListener(this);
		confirmPwdText.setOnFocusChangeListener(this);
		
		userID = this.getIntent().getStringExtra(INTENT_PARMS_USERID);
	}
	
	protected void updatePwd(){
		// The && short-circuits, so when checkPwd fails checkConfirm is skipped and the length or
		// empty message stays visible.
		if(checkPwd() && checkConfirm()){
			String pwd = pwdText.getText().toString();
			// Only the hash is handed to the task; the plain text never leaves this method.
			String pwd_md5 = MD5Util.getMD5String(pwd);
			
	        // Shown before the task is queued, so the COMPLETE message sent from finally always
	        // finds the dialog created.
	        showProgress();
	        
	        Executor executor = MMUtils.getExecutor(getApplicationContext());
			executor.execute(new UpdatePwdTask(userID,pwd_md5));
		}
	}
	

	protected void showProgress(){
    	if(mDialog == null){
    		mDialog = DialogUtils.createRequestDialog(this, "与服务器通信中...");
    	}
    	mDialog.show();
    }
	
	protected void hideProgress(){
		// In this class it is reached only through ACTION_COMPLETE, which always follows the
		// showProgress call in updatePwd.
		mDialog.dismiss();
	}
	
	protected void setAlert(CharSequence charSequence){
		alerText.setText(charSequence);
		alerText.setVisibility(View.VISIBLE);
	}
	
	protected void hideAlert(){
		alerText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Needs non-empty text of at least 4 characters: "abc" gets the length message, while "abcd"
	 * passes and hides the alert.
	 */
	protected boolean checkPwd(){
		boolean result = false;
		String pwd = pwdText.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			setAlert("请填写密码");
		}else if (pwd.length() < 4){
			setAlert("密码长度不能小于4个字符");
		}else{
			hideAlert();
			result = true;
		}
		
		return result;
	}
	
	protected boolean checkConfirm(){
		boolean result = false;
		String pwd = pwdText.getText().toString();
		String confirm_pwd = confirmPwdText.getText().toString();
		// Exact, case-sensitive comparison; two empty fields count as equal and pass here, leaving
		// emptiness to checkPwd.
		if(!pwd.equals(confirm_pwd)){
			setAlert(getString(R.string.alert_verify_passworddiff));
		}else{
			hideAlert();
			result = true;
		}
		
		return result;
	}
	

    static final int ACTION_SUCCESS = 1;
    static final int ACTION_FAIL = 2;
    static final int ACTION_COMPLETE = 3;
    
    /**
     * Built on the thread that creates the activity, so handleMessage runs there and can touch
     * views and call finish(), which the worker thread cannot do.
     */
    protected Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
            switch(msg.what){
            // SUCCESS is queued before COMPLETE, so finish() runs first and the dialog is
            // dismissed by the later COMPLETE message.
            case ACTION_SUCCESS:
            	Toast.makeText(UpdatePwdActivity.this, R.string.alert_user_forget_updatePwd_success, Toast.LENGTH_SHORT).show();
            	finish();
            	break;
            // Every exception in the task ends here and shows the same fixed message.
            case ACTION_FAIL:
                Toast.makeText(UpdatePwdActivity.this, "连接超时,请检查网络连接", Toast.LENGTH_SHORT).show();
            	break;
            case ACTION_COMPLETE:
            	hideProgress();
            	break;
            }
        }
	};
	
	class UpdatePwdTask implements Runnable{
		final String mURL = "http://203.0.113.1/webuser/updatePwd";
		String mUserId;
		String mPwd;
		
		public UpdatePwdTask(String userid,String pwd){
			mUserId = userid;
			mPwd = pwd;
		}

		@Override
		public void run() {
			HttpUtils util = new HttpUtils();
			try {
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("userid",mUserId));
				parms.add(new QParameter("pwd",mPwd));
				
				String json = util.httpPost(mURL, parms);
				
				JSONObject jObject = new JSONObject(json);
				// getBoolean throws when "ret" is missing or not a boolean, which gives
				// ACTION_FAIL; a false ret sends only COMPLETE.
				boolean ret = jObject.getBoolean("ret");
				if(ret){
					mHandler.sendEmptyMessage(ACTION_SUCCESS);
				}
				
			} catch (Exception e) {
				mHandler.sendEmptyMessage(ACTION_FAIL);
			}finally{
				// Sent after every outcome, so the progress dialog is always dismissed.
				mHandler.sendEmptyMessage(ACTION_COMPLETE);
			}
		}
	}
}
