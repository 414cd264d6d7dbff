/*
 * Shows and edits the push-message settings: subscription mode, receive range, voice alert on/off
 * and range, and one-way alerts, read from and written to AppConfig. onCreate runs init, which
 * builds the three option dialogs and finds the views. It then runs bind, which copies the stored
 * values into the buttons, checkboxes and dialog selections. Each dialog's OK handler takes the
 * chosen label, stores the value it stands for, calls bind again to redraw the screen and
 * dismisses. Mode and range changes also start HIATIS_Push_Service with a config action, while
 * checkbox listeners write their state straight to AppConfig.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.service.HIATIS_Push_Service;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.widget.OptionSelectDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功能：消息提醒设置界面
 */
public class SettingPushActivity extends MMBaseActivity implements View.OnClickListener{
	static final String TAG = SettingPushActivity.class.getSimpleName();
	
	/**
	 * Range row; bind shows it only when the push mode is NEARBY.
	 */
	RelativeLayout rangeLayout;
	RelativeLayout voiceAlertLayout;
	Button btnPushMode,btnRange,btnVoiceAlertRange;
	CheckBox btnVoiceAlertEnable,btnOneWayAlertEnable,btnStatusAlertEnable;
	
	/**
	 * Each dialog is built once in prepareDialog and reused; onClick only shows it.
	 */
	OptionSelectDialog pushModeDialog;
	OptionSelectDialog rangeDialog;
	OptionSelectDialog voiceAlertRangeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_push_setting);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Order matters: init creates the dialogs and finds the views that bind then fills, so
		// swapping the two calls would hit null fields.
		init();
		bind();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.option_push_setting;
	}
	
	private void init(){
		// Dialogs come first because bind later calls setChecked on them.
		prepareDialog();
		
		rangeLayout=(RelativeLayout)findViewById(R.id.option_push_setting_revRangeLayout);
		btnPushMode=(Button)findViewById(R.id.btn_option_push_mode);
		btnRange=(Button)findViewById(R.id.btn_option_push_range);
		
		btnPushMode.setOnClickListener(this);
		btnRange.setOnClickListener(this);
		
		voiceAlertLayout=(RelativeLayout)findViewById(R.id.option_push_setting_layoutVoiceAlertRange);
		btnVoiceAlertRange=(Button)findViewById(R.id.btn_option_voice_alert_range);
		
		btnVoiceAlertRange.setOnClickListener(this);
		
		btnVoiceAlertEnable=(CheckBox)findViewById(R.id.togglebtn_option_voice_alert_enable);
		// The listener fields are assigned by field initializers, which run before onCreate, so
		// they are non-null here.
		btnVoiceAlertEnable.setOnCheckedChangeListener(voiceAlertcChangeListener);
		
		btnOneWayAlertEnable=(CheckBox)findViewById(R.id.togglebtn_option_oneway_alert_enable);
		btnOneWayAlertEnable.setOnCheckedChangeListener(oneWayChangeListener);
		
		btnStatusAlertEnable=(CheckBox)findViewById(R.id.togglebtn_option_status_alert_enable);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_option_push_mode:
				pushModeDialog.show();
				break;
			case R.id.btn_option_push_range:
				rangeDialog.show();
				break;
			case R.id.btn_option_voice_alert_range:
				voiceAlertRangeDialog.show();
				break;
		}
	}
	
	/**
	 * Copies stored settings into the UI. It runs from onCreate and after each dialog's OK, so the
	 * screen shows what AppConfig holds afterwards, including when a parse failed and nothing new
	 * was saved.
	 */
	private void bind(){
		//消息接收模式
		AppConfig.PushMode mode=AppConfig.getPushMode(getApplicationContext());
		btnPushMode.setText(mode.getDescription());
		// The range only applies to nearby mode, so the row is GONE (taking no space) for ALL and
		// NO.
		if(mode==AppConfig.PushMode.NEARBY){
			rangeLayout.setVisibility(View.VISIBLE);
		}
		else{
			rangeLayout.setVisibility(View.GONE);
		}
		
		//消息接收范围
		int range = AppConfig.getPushRange(getApplicationContext());
		// A stored 2000 shows as "2000米", the same form as the dialog labels.
		btnRange.setText(String.format("%d米", range));
		
		//语音提醒
		boolean voiceAlertEnable =AppConfig.getVoiceAlertEnable(getApplicationContext());
		// The listener is already attached, so if this changes the checked state it fires and
		// writes the just-read value back to AppConfig.
		btnVoiceAlertEnable.setChecked(voiceAlertEnable);
		
		
		//单行线提醒
		boolean oneWayEnable=AppConfig.getTrafficWarnEnable(getApplicationContext());
		btnOneWayAlertEnable.setChecked(oneWayEnable);
		
		int voiceAlertRange=AppConfig.getVoiceAlertRange(getApplicationContext());
		btnVoiceAlertRange.setText(String.format("%d米", voiceAlertRange));
		
		// The option is matched by label text, so this format must equal the labels built in
		// prepareDialog.
		voiceAlertRangeDialog.setChecked(String.format("%d米", voiceAlertRange));
		
		// The mode option is likewise matched by its description string, which toPushMode converts
		// back on OK.
		String pushMode=AppConfig.getPushMode(getApplicationContext()).getDescription();
		pushModeDialog.setChecked(pushMode);
	}
	
	/**
	 * Starts the push service with a config action to signal a change. It is called from the mode
	 * and range OK handlers after the new value is stored.
	 */
	private void notifyChange(){
		Intent intent =new Intent(getApplicationContext(), HIATIS_Push_Service.class);
		intent.setAction("com.zalmevik.hiatis.android.sys_config");
		startService(intent);
	}
	
	
	private void prepareDialog(){
		pushModeDialog=new OptionSelectDialog(this);
		pushModeDialog.setTitle("订阅模式");
		// LinkedHashMap keeps the options in insertion order; keys are option row ids and values
		// are the labels, which OK passes to toPushMode.
		Map<Integer,String> pushModeMap=new LinkedHashMap<Integer, String>();
		pushModeMap.put(R.id.option_select_opt1, AppConfig.PushMode.ALL.getDescription());
		pushModeMap.put(R.id.option_select_opt2, AppConfig.PushMode.NEARBY.getDescription());
		pushModeMap.put(R.id.option_select_opt3, AppConfig.PushMode.NO.getDescription());
		pushModeDialog.setData(pushModeMap);
		pushModeDialog.setOk(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String description =((OptionSelectDialog)dialog).getValue();
				AppConfig.setPushMode(getApplicationContext(), AppConfig.PushMode.toPushMode(description));
				bind();
				dialog.dismiss();
				notifyChange();
			}
		});
		pushModeDialog.setCancel(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
			}
		});
		
		
		rangeDialog=new OptionSelectDialog(this);
		rangeDialog.setTitle("接收范围");
		
		Map<Integer,String> rangeMap=new LinkedHashMap<Integer, String>();
		rangeMap.put(R.id.option_select_opt1, "1000米");
		rangeMap.put(R.id.option_select_opt2, "2000米");
		rangeMap.put(R.id.option_select_opt3, "3000米");
		rangeDialog.setData(rangeMap);
		
		// The preselection is computed once, when the dialog is built, from the stored range; for
		// example, 3000 gives "3000米".
		int range =AppConfig.getPushRange(getApplicationContext());
		String val=range+"米";
		rangeDialog.setChecked(val);
		rangeDialog.setOk(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				String val=((OptionSelectDialog)dialog).getValue();
				try{
					// Drops the one-character 米 suffix: "2000米" becomes "2000", then 2000. A value
					// that fails to parse is logged and the old range stays stored; bind then
					// redraws from it.
					int range=Integer.parseInt(val.substring(0, val.length()-1));
					AppConfig.setPushRange(getApplicationContext(), range);
				}
				catch(Exception e){
					Log.e(TAG, e.toString());
				}
				bind();
				dialog.dismiss();
				notifyChange();
			}
		});
		
		rangeDialog.setCancel(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		
		voiceAlertRangeDialog=new OptionSelectDialog(this);
		voiceAlertRangeDialog.setTitle(R.string.option_voice_alert_range);
		Map<Integer,String> voiceAlertRangeData =new LinkedHashMap<Integer, String>();
		// Options come from an int array resource; the i-th value is paired with the id named
		// option_select_opt(i+1), looked up by name at runtime.
		int[] _rangeArray=getResources().getIntArray(R.array.option_voice_alert_range);
		for(int i=0;i<_rangeArray.length;i++){
			String id=String.format("option_select_opt%d",i+1);
			// getIdentifier returns 0 for an unknown name, so the array must not hold more entries
			// than there are such ids, or extra entries share key 0 and overwrite each other.
			int resid =getResources().getIdentifier(id, "id", getPackageName());
			Log.d(TAG, "resid:" + resid);
			voiceAlertRangeData.put(resid, String.format("%d米", _rangeArray[i]));
		}
		voiceAlertRangeDialog.setData(voiceAlertRangeData);
		
		voiceAlertRangeDialog.setOk(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				String val=((OptionSelectDialog)dialog).getValue();
				Log.d(TAG, "val:" + val);
				try{
					// Same suffix parse as the range dialog: "300米" gives 300.
					int range=Integer.parseInt(val.substring(0, val.length()-1));
					AppConfig.setVoiceAlertRange(getApplicationContext(), range);
				}
				catch(Exception e){
					Log.e(TAG, e.toString());
				}
				bind();
				dialog.dismiss();
			}
		});
		
		voiceAlertRangeDialog.setCancel(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Saves the voice alert switch on each change, including one triggered by bind's setChecked.
	 */
	private CompoundButton.OnCheckedChangeListener voiceAlertcChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d(TAG,"isChecked:" + isChecked);
			AppConfig.setVoiceAlertEnable(getApplicationContext(), isChecked);
		}
	};
	
	
	private CompoundButton.OnCheckedChangeListener oneWayChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppConfig.setTrafficWarnEnable(getApplicationContext(), isChecked);
		}
	};
	
}
