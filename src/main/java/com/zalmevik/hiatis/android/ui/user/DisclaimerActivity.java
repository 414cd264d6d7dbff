/*
 * Shows a disclaimer screen laid out by user_disclaimer. Its only behaviour is closing: both the
 * title-bar back arrow and the close view just finish the activity.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;

/**
 * 免责声明界面
 */
public class DisclaimerActivity extends MMBaseActivity{

	static final String TAG = DisclaimerActivity.class.getSimpleName();
	
	TextView btnclose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMMTitle(R.string.title_user_disclaimer);
		
		setBtnLeft(R.drawable.action_bar_back);
		
		setBtnLeft(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				DisclaimerActivity.this.finish();
				
			}
			
		});
		
		// The close control is a TextView used as a button, and it closes the screen the same way
		// the back arrow does.
		btnclose = (TextView) findViewById(R.id.user_dis_btnClose);
		
		btnclose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				DisclaimerActivity.this.finish();
				
			}
			
		});
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.user_disclaimer;
	}

}
