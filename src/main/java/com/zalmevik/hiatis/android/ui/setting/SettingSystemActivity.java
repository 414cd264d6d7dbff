/*
 * Shows the system settings screen: auto-start, wake lock and the map day/night mode, each read
 * from AppConfig when the views are set up and saved back when the user changes it. initViews, run
 * from onCreate, syncs the two checkboxes and then attaches listeners that store each toggle. The
 * map mode is kept as a code (200 auto, 201 day, 202 night) that is turned into a button label.
 * That button opens a radio-button dialog whose confirm handler maps the choice back to a code,
 * saves it and updates the label.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;

public class SettingSystemActivity extends MMBaseActivity{
	static final String TAG = SettingSystemActivity.class.getSimpleName();
	
	Button btnNightMode;
	CheckBox btn_startup,btn_wakelock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.option_sys_setting;
	}
	
	protected void initViews(){
		setMMTitle(R.string.title_sys_setting);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnNightMode=(Button)findViewById(R.id.btn_option_night_mode);
		btn_startup=(CheckBox)findViewById(R.id.togglebtn_option_auto_startup);
		// The state is set before the listener is attached, so this first sync writes nothing
		// back.
		boolean startEnable=AppConfig.getAutoStartupEnable(getApplicationContext());
		btn_startup.setChecked(startEnable);
		btn_startup.setOnCheckedChangeListener(startUpChangeListener);
		
		btn_wakelock=(CheckBox)findViewById(R.id.togglebtn_option_wakelock);
		boolean wakelock=AppConfig.getSysWakeLock(getApplicationContext());
		btn_wakelock.setChecked(wakelock);
		btn_wakelock.setOnCheckedChangeListener(wakelockChangeListener);
		
		
		
		// map mode: 200 auto, 201 day, 202 night
		int i=AppConfig.getMapMode(getApplicationContext());
		// A stored code other than 200, 201 or 202 leaves the label empty.
		String txtNightMode="";
		switch(i){
			case 200:
				txtNightMode=getString(R.string.option_night_mode_auto);
				break;
			case 201:
				txtNightMode=getString(R.string.option_night_mode_day);
				break;
			case 202:
				txtNightMode=getString(R.string.option_night_mode_night);
				break;
		}
		btnNightMode.setText(txtNightMode);
		
		btnNightMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				showNightDialog();
	    	}
		});
		
	}
	
	
	/**
	 * Re-reads the stored flag into the checkbox; the listener is attached by then, so a change of
	 * state fires it and stores the same value again.
	 */
	protected void setStartUp(){
		boolean b =AppConfig.getAutoStartupEnable(getApplicationContext());
		btn_startup.setChecked(b);
	}
	
	private void showNightDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its content is set; the buttons are found through
		// dialog.findViewById, which can only see them after setContentView has put modeView into
		// the dialog window.
		dialog.show();
		View modeView = LayoutInflater.from(this).inflate(R.layout.option_night_mode_dialog, null);
		TextView view = (TextView) modeView.findViewById(R.id.radio_option_night_mode_title);
		final RadioGroup rgp2 = (RadioGroup) modeView.findViewById(R.id.night_mode_dialog_radio);
		
		// Preselects the radio button for the stored code; for any other code none is checked.
		int i=AppConfig.getMapMode(getApplicationContext());
		switch(i){
			case 200:
				dialog.getContext().getString(R.string.option_night_mode_auto);
				((RadioButton)modeView.findViewById(R.id.radio_option_night_mode_auto)).setChecked(true);
				break;
			case 201:
				dialog.getContext().getString(R.string.option_night_mode_day);
				((RadioButton)modeView.findViewById(R.id.radio_option_night_mode_day)).setChecked(true);
				break;
			case 202:
				dialog.getContext().getString(R.string.option_night_mode_night);
				((RadioButton)modeView.findViewById(R.id.radio_option_night_mode_night)).setChecked(true);
				break;
		}
		
		dialog.setContentView(modeView);
		
		dialog.findViewById(R.id.btn_night_mode_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rg2 = "";
				// Starts at auto. If no button is checked, getCheckedRadioButtonId gives -1 and no
				// case matches, so 200 is saved while the label becomes an empty string.
				int nightMode = 200;
				switch(rgp2.getCheckedRadioButtonId()){
					case R.id.radio_option_night_mode_day:
						rg2 = dialog.getContext().getString(R.string.option_night_mode_day);
						nightMode = 201;
						break;
					case R.id.radio_option_night_mode_night:
						rg2 = dialog.getContext().getString(R.string.option_night_mode_night);
						nightMode = 202;
						break;
					case R.id.radio_option_night_mode_auto:
						rg2 = dialog.getContext().getString(R.string.option_night_mode_auto);
						nightMode = 200;
						break;
				}
				btnNightMode.setText(rg2);
				//保存为新值
				AppConfig.setMapMode(getApplicationContext(), nightMode);
				// The new mode is already saved and shown, so cancel only closes the dialog.
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.btn_night_mode_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	
	/**
	 * Listener fields are set by field initializers before onCreate, so initViews can attach them.
	 */
	private CompoundButton.OnCheckedChangeListener  startUpChangeListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppConfig.setAutoStartupEnable(getApplicationContext(), isChecked);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener wakelockChangeListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppConfig.setSysWakeLock(getApplicationContext(), isChecked);
		}
	};
}
