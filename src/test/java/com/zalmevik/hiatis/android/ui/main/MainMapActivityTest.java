package com.zalmevik.hiatis.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.map.widget.MapBottomBar;
import com.zalmevik.hiatis.android.map.widget.MapLocationBar;
import com.zalmevik.hiatis.android.map.widget.MapZoomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMapActivityTest {

	@Test
	public void launcherOpensWithMapLocationZoomAndBottomBar() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainMapActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(MainMapActivity.class, launch).setup().get();
		assertTrue(activity.findViewById(R.id.mapview) instanceof HMapView);
		assertTrue(activity.findViewById(R.id.map_locationbar) instanceof MapLocationBar);
		assertTrue(activity.findViewById(R.id.map_zoombar) instanceof MapZoomBar);
		assertTrue(activity.findViewById(R.id.map_bottombar) instanceof MapBottomBar);
		assertTrue(activity.findViewById(R.id.main_navi).isShown());
	}
}
