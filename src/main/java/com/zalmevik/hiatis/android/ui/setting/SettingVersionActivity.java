/*
 * Version screen: it shows the installed package's versionName and, when the update button is
 * tapped, shows a notice toast and starts an update check through the Umeng update agent.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.umeng.update.UmengUpdateAgent;

/**
 * 版本信息：显示软件版本，可检查更新。
 */
public class SettingVersionActivity extends MMBaseActivity {
	static final String TAG = SettingVersionActivity.class.getSimpleName();

	TextView txtSoftVersion;
	View btnUpdateVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.option_soft_version);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtSoftVersion = (TextView) findViewById(R.id.option_copyright_softversion);
		btnUpdateVersion = findViewById(R.id.option_copyright_updateVersion);

		txtSoftVersion.setText(getVersionName());
		btnUpdateVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(SettingVersionActivity.this, R.string.alert_update_version,
						Toast.LENGTH_SHORT).show();
				// Clearing the Wi-Fi-only restriction before update() lets this manual check run
				// on mobile data too.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(SettingVersionActivity.this);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.option_copyright;
	}

	/**
	 * Reads the versionName of this app's own package. Any exception is logged and gives an empty
	 * label instead of failing onCreate.
	 */
	protected String getVersionName() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return "";
		}
	}
}
