/*
 * Robolectric tests of the settings screens reached from the launcher's menu. They cover
 * favourites (saved from a reverse-geocoded point and from a POI, navigated to, deleted singly and
 * cleared), system settings (auto-start, wakelock and day/night map mode, kept across reopening)
 * and the version screen. styleAt moves the default time zone so the local time of day becomes a
 * chosen minute. It then pauses and resumes the launcher, restores the zone and reads the map
 * renderer's style. confirm and name are small helpers for a dialog's confirm button and a
 * favourites row's text.
 */
package com.zalmevik.hiatis.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.map.widget.MapPoiBottomBar;
import com.zalmevik.hiatis.android.map.widget.ReversePoiLayout;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbyCustomDetailActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbyReverseDetailActivity;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HiatisRunner.class)
public class SettingTest {

	/** Clicks the confirm button of the dialog shown last. */
	static void confirm() {
		// Only the dialog shown last is reached, so this must be called right after the click that
		// opens the dialog to confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** Favourites saved from a point's and a POI's details, navigated to, deleted one by one, cleared. */
	@Test
	public void favouritesSavedFromDetailsNavigatedDeletedAndCleared() {
		MainMapActivity launcher = TestApp.launcher();
		HMapView map = (HMapView) launcher.findViewById(R.id.mapview);
		// Map points are longitude and latitude times 100000, the scale TravelConfigTest checks,
		// so this touch is at 118.08990, 24.48032.
		TestApp.touch(map, new Point(11808990, 2448032), true);
		final ReversePoiLayout bar = ((MapPoiBottomBar) launcher.findViewById(R.id.map_poibottombar)).getReversePoiLayout();
		// The address is filled in asynchronously. A leading "厦门市" shows that the reverse
		// geocoding answer has arrived.
		TestApp.idleUntil("reverse geocoding", () -> bar.getAddress().startsWith("厦门市"));
		bar.findViewById(R.id.reverse_poi_bottom_detail).performClick();
		NearbyReverseDetailActivity point = TestApp.next(launcher, NearbyReverseDetailActivity.class);
		// The reverse-geocoded point is saved first; the POI below is saved second.
		point.findViewById(R.id.nearby_reverse_detail_btnFav).performClick();
		ViewGroup nearby = (ViewGroup) point.findViewById(R.id.nearby_reverse_detail_poiListview);
		// Not every child of the nearby list is a POI row, so the first child that has a name text
		// view is clicked.
		for (int i = 0; i < nearby.getChildCount(); i++) {
			if (nearby.getChildAt(i).findViewById(R.id.nearby_poi_reverse_list_txtName) != null) {
				nearby.getChildAt(i).performClick();
				break;
			}
		}
		NearbyCustomDetailActivity poi = TestApp.next(point, NearbyCustomDetailActivity.class);
		poi.findViewById(R.id.nearby_detail_btnFav).performClick();

		MenuActivity menu = TestApp.menu(launcher);
		menu.findViewById(R.id.menu_btnFav).performClick();
		MyFavoriteActivity favourites = TestApp.next(menu, MyFavoriteActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.setting_fav_listview);
		// The POI, saved second, is listed at position 0 and the point at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("好清香大酒楼", name(list, 0));
		assertEquals(bar.getName(), name(list, 1));

		// The click's started intent is inspected instead of launching navigation; it must target
		// NaviMapActivity from "我的位置" to the favourite.
		shadowOf(list).performItemClick(0);
		Intent navi = shadowOf(favourites).getNextStartedActivity();
		assertEquals(NaviMapActivity.class.getName(), navi.getComponent().getClassName());
		RoutePoint start = navi.getParcelableExtra("START_POINT"), end = navi.getParcelableExtra("END_POINT");
		assertEquals("我的位置", start.name);
		// The start is the current location the test app provides, 118.09180, 24.47900.
		assertEquals(new Point(11809180, 2447900), start.getPoint());
		assertEquals("好清香大酒楼", end.name);

		// The long-click listener is called directly. Confirming its dialog deletes row 0, the
		// POI, so only the point is left.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(bar.getName(), name(list, 0));

		// The title's right button clears every favourite once confirmed; the empty list is hidden
		// and the "no POI" text is shown.
		favourites.findViewById(R.id.title_btnright).performClick();
		confirm();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.setting_fav_txtNoPoi).getVisibility());
	}

	/**
	 * A fresh row is built from the adapter, with no view to reuse, so this works for positions
	 * the list has not laid out.
	 */
	static String name(ListView list, int position) {
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.setting_fav_list_txtName)).getText().toString();
	}

	/** Auto-start, screen awake and the map mode are kept; the map shows the chosen mode, by day and night in auto. */
	@Test
	public void systemSettingsKeptAndTheMapInTheChosenMode() {
		MainMapActivity launcher = TestApp.launcher();
		MenuActivity menu = TestApp.menu(launcher);
		menu.findViewById(R.id.menu_btnSysSetting).performClick();
		SettingSystemActivity system = TestApp.next(menu, SettingSystemActivity.class);
		CheckBox startup = (CheckBox) system.findViewById(R.id.togglebtn_option_auto_startup);
		CheckBox wakelock = (CheckBox) system.findViewById(R.id.togglebtn_option_wakelock);
		TextView mode = (TextView) system.findViewById(R.id.btn_option_night_mode);
		// Both checkboxes start checked and the mode starts as "自动".
		assertTrue(startup.isChecked() && wakelock.isChecked());
		assertEquals("自动", mode.getText().toString());
		startup.performClick();
		wakelock.performClick();
		mode.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.radio_option_night_mode_night).performClick();
		dialog.findViewById(R.id.btn_night_mode_confirm).performClick();
		assertEquals("夜间", mode.getText().toString());

		// Opening the screen again from the same menu checks that the choices were stored, not
		// only shown in the old views.
		menu.findViewById(R.id.menu_btnSysSetting).performClick();
		system = TestApp.next(menu, SettingSystemActivity.class);
		assertFalse(((CheckBox) system.findViewById(R.id.togglebtn_option_auto_startup)).isChecked());
		assertFalse(((CheckBox) system.findViewById(R.id.togglebtn_option_wakelock)).isChecked());
		assertEquals("夜间", ((TextView) system.findViewById(R.id.btn_option_night_mode)).getText().toString());

		// With -1 the real zone is kept; in the night mode the map is expected to be night at any
		// hour.
		assertEquals("night", styleAt(launcher, -1));

		system.findViewById(R.id.btn_option_night_mode).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.radio_option_night_mode_auto).performClick();
		dialog.findViewById(R.id.btn_night_mode_confirm).performClick();
		// In the auto mode the style switches around 7:00 and 19:00: 6:59 gives night, 7:01 and
		// 18:59 give DEFAULT, and 19:01 gives night.
		assertEquals("night", styleAt(launcher, 6 * 60 + 59));
		assertEquals("DEFAULT", styleAt(launcher, 7 * 60 + 1));
		assertEquals("DEFAULT", styleAt(launcher, 18 * 60 + 59));
		assertEquals("night", styleAt(launcher, 19 * 60 + 1));
	}

	/** The map's style once the map is shown again at a time of day (minutes; -1: now). */
	static Object styleAt(MainMapActivity launcher, int minutes) {
		TimeZone zone = TimeZone.getDefault();
		if (minutes >= 0) {
			long day = 24 * 3600 * 1000L;
			// The offset makes local time equal the wanted minute, wrapped into the range of minus
			// 12 to plus 12 hours. Example: at 10:00 UTC (36,000,000 ms into the day), 6:59 is
			// 25,140,000 ms. The difference is -10,860,000, which the remainder keeps negative.
			// Adding day plus half a day gives 118,740,000; that mod day is 32,340,000. Minus half
			// a day gives -10,860,000 ms, that is UTC-3:01, which is 6:59 locally.
			long offset = ((minutes * 60000L - System.currentTimeMillis() % day) % day + day + day / 2) % day - day / 2;
			// A SimpleTimeZone built from only a raw offset has no daylight saving rules, so the
			// local time is exactly UTC plus the offset.
			TimeZone.setDefault(new SimpleTimeZone((int) offset, "local"));
		}
		try {
			// The activity's own Instrumentation runs a real pause and resume while the shifted
			// zone is in force. The finally block puts the zone back even if this throws, so later
			// tests see the real zone.
			Instrumentation instrumentation = ReflectionHelpers.getField(launcher, "mInstrumentation");
			instrumentation.callActivityOnPause(launcher);
			instrumentation.callActivityOnResume(launcher);
		} finally {
			TimeZone.setDefault(zone);
		}
		// The style is read from the renderer's private mStyleClass after the resume has run.
		return ReflectionHelpers.getField(((HMapView) launcher.findViewById(R.id.mapview)).getMapRenderer(), "mStyleClass");
	}

	/** The version screen shows the installed version and checks for an update. */
	@Test
	public void versionShownAndUpdateChecked() {
		MenuActivity menu = TestApp.menu(TestApp.launcher());
		menu.findViewById(R.id.menu_btnVersion).performClick();
		SettingVersionActivity version = TestApp.next(menu, SettingVersionActivity.class);
		// The version shown is expected to be "1.0". Clicking update only needs to raise the
		// "checking" toast.
		assertEquals("1.0", ((TextView) version.findViewById(R.id.option_copyright_softversion)).getText().toString());
		version.findViewById(R.id.option_copyright_updateVersion).performClick();
		assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
	}
}
