/*
 * Screen offering a typed destination plus saved home and company shortcuts; each one leads to a
 * navigation map that starts from the current location. Picked points come back from
 * SelectPointActivity through onActivityResult. There the request code decides whether the point
 * is navigated to at once, or saved as home or company in AppConfig and shown in its label.
 * Tapping go-home or go-company with nothing saved opens the picker first; that pick is only
 * saved, so a second tap starts navigation.
 */
package com.zalmevik.hiatis.android.ui.route;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.view.CommonMapActivity;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.utils.MMUtils;

/**
 * 导航：输入目的地，或回家/去公司，从当前位置规划路线并直接开始导航。
 */
public class NavigationActivity extends MMBaseActivity implements View.OnClickListener {
	static final String TAG = NavigationActivity.class.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct so each result reaches its branch.
	 */
	static final int REQUEST_SELECT_TARGET = 101;
	static final int REQUEST_SELECT_HOME = 103;
	static final int REQUEST_SELECT_COMPANY = 104;

	View btnInputTarget;
	View btnGoHome, btnGoCompany;
	View btnSetHome, btnSetCompany;
	TextView txtHome, txtCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_navigation);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnInputTarget = findViewById(R.id.navigation_btnInputTarget);
		btnGoHome = findViewById(R.id.navigation_btnGoHome);
		btnGoCompany = findViewById(R.id.navigation_btnGoCompany);
		btnSetHome = findViewById(R.id.navigation_home_iconRight);
		btnSetCompany = findViewById(R.id.navigation_company_iconRight);
		txtHome = (TextView) findViewById(R.id.navigation_txtHome);
		txtCompany = (TextView) findViewById(R.id.navigation_txtCompany);

		btnInputTarget.setOnClickListener(this);
		btnGoHome.setOnClickListener(this);
		btnGoCompany.setOnClickListener(this);
		btnSetHome.setOnClickListener(this);
		btnSetCompany.setOnClickListener(this);

		// Labels are filled from the saved points once, at creation. Later picks on this screen
		// update the labels directly in onActivityResult.
		bindHomeCompany();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.navigation_activity;
	}

	/**
	 * A missing home or company leaves that label with the text from its layout.
	 */
	protected void bindHomeCompany() {
		RoutePoint home = AppConfig.getHome(getApplicationContext());
		RoutePoint company = AppConfig.getCompany(getApplicationContext());
		if (home != null) {
			txtHome.setText(home.name);
		}
		if (company != null) {
			txtCompany.setText(company.name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_btnInputTarget:
			selectPoint(REQUEST_SELECT_TARGET);
			break;
		case R.id.navigation_btnGoHome: {
			RoutePoint home = AppConfig.getHome(getApplicationContext());
			// A saved home navigates directly. With none saved, the picker opens under
			// REQUEST_SELECT_HOME, so the result is stored rather than navigated to.
			if (home != null) {
				startNavigation(home);
			} else {
				selectPoint(REQUEST_SELECT_HOME);
			}
		}
			break;
		case R.id.navigation_btnGoCompany: {
			RoutePoint company = AppConfig.getCompany(getApplicationContext());
			if (company != null) {
				startNavigation(company);
			} else {
				selectPoint(REQUEST_SELECT_COMPANY);
			}
		}
			break;
		// The right-hand icons reopen the picker to replace the saved point even when one already
		// exists.
		case R.id.navigation_home_iconRight:
			selectPoint(REQUEST_SELECT_HOME);
			break;
		case R.id.navigation_company_iconRight:
			selectPoint(REQUEST_SELECT_COMPANY);
			break;
		default:
			break;
		}
	}

	protected void selectPoint(int requestCode) {
		Intent intent = new Intent(getApplicationContext(), SelectPointActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and a missing result Intent are ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		RoutePoint point = (RoutePoint) data.getParcelableExtra("RESULT_DATA_POINT");
		// A point with x or y equal to -1 is treated as having no coordinates and is dropped.
		if (point == null || point.x == -1 || point.y == -1) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SELECT_TARGET:
			startNavigation(point);
			break;
		case REQUEST_SELECT_HOME:
			AppConfig.setHome(getApplicationContext(), point);
			txtHome.setText(point.name);
			break;
		case REQUEST_SELECT_COMPANY:
			AppConfig.setCompany(getApplicationContext(), point);
			txtCompany.setText(point.name);
			break;
		default:
			break;
		}
	}

	/**
	 * 从当前位置到 target 规划路线并开始导航
	 */
	protected void startNavigation(RoutePoint target) {
		// The start position comes from the application object's location. Without one, navigation
		// cannot start and a toast is shown instead.
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if (location == null) {
			Toast.makeText(this, R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// Degrees are scaled by 100000 and truncated to int for the Point; e.g. latitude 30.25
		// becomes 3025000.
		RoutePoint start = new RoutePoint(new Point((int) (location.getLongitude() * 100000),
				(int) (location.getLatitude() * 100000)));
		start.name = getString(R.string.txt_route_mylocation);

		Intent intent = new Intent(getApplicationContext(), NaviMapActivity.class);
		intent.putExtra(CommonMapActivity.START_POINT, start);
		intent.putExtra(CommonMapActivity.END_POINT, target);
		// Both points and the navigation flag go to NaviMapActivity under CommonMapActivity's
		// keys.
		intent.putExtra(CommonMapActivity.NAVIGATION_MODE, true);
		startActivity(intent);
	}
}
