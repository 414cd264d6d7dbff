/*
 * Robolectric test of the side menu. It checks the logged-out state and the city's traffic state,
 * which loads asynchronously, and that each entry starts its screen. Logging in through the real
 * form makes a freshly opened menu show the user. Confirmed exit returns RESULT_OK, which the
 * launcher then finishes on.
 */
package com.zalmevik.hiatis.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.push.PushMessageListActivity;
import com.zalmevik.hiatis.android.ui.setting.MyFavoriteActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingOfflineMapActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingPushActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingSystemActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingVersionActivity;
import com.zalmevik.hiatis.android.ui.travelindex.view.TravelIndexListActivity;
import com.zalmevik.hiatis.android.ui.user.OptionUserLoginActivity;
import com.zalmevik.hiatis.android.ui.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HiatisRunner.class)
public class MenuActivityTest {

	/** Login button or avatar and nickname, the city's latest traffic state (at its latest hour in the travel index data, 6.3), each entry, exit. */
	@Test
	public void menuShowsTheUserAndTheCitysTrafficOpensEachEntryAndExitCloses() {
		// The account created here is the one whose name and password the login form is given
		// below.
		TestApp.account("menu_user", "secret1", "menu_user@example.com");
		MainMapActivity launcher = TestApp.launcher();
		final MenuActivity menu = TestApp.menu(launcher);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_btnLogin).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.menu_headLayout).getVisibility());
		assertEquals("厦门", TestApp.text(menu, R.id.menu_txtCity));
		TestApp.idleUntil("traffic state", () -> TestApp.text(menu, R.id.menu_txtTrafficState).equals("中度拥堵"));
		// The message argument shows the actual text if the pattern fails.
		assertTrue(TestApp.text(menu, R.id.menu_txtTime), TestApp.text(menu, R.id.menu_txtTime).matches("路况数据  .+发布"));

		// The two arrays are parallel: entries[i] must start screens[i], so an entry added to one
		// needs its screen at the same index in the other.
		int[] entries = { R.id.menu_btnFav, R.id.menu_btnNotify, R.id.menu_btnOffline, R.id.menu_btnNotifySet,
				R.id.menu_btnSysSetting, R.id.menu_btnVersion, R.id.menu_btnTrafficIndex };
		Class<?>[] screens = { MyFavoriteActivity.class, PushMessageListActivity.class, SettingOfflineMapActivity.class,
				SettingPushActivity.class, SettingSystemActivity.class, SettingVersionActivity.class,
				TravelIndexListActivity.class };
		for (int i = 0; i < entries.length; i++) {
			View entry = menu.findViewById(entries[i]);
			// Some entries wrap a custom button layout; the inner button is clicked when present,
			// otherwise the entry itself.
			View button = entry.findViewById(R.id.menu_custom_button_layout);
			(button == null ? entry : button).performClick();
			// getNextStartedActivity removes the intent from the queue, so each pass sees only the
			// screen its own click started.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		menu.findViewById(R.id.menu_btnLogin).performClick();
		final OptionUserLoginActivity login = TestApp.next(menu, OptionUserLoginActivity.class);
		((TextView) login.findViewById(R.id.option_userlogin_username)).setText("menu_user");
		((TextView) login.findViewById(R.id.option_userlogin_pwd)).setText("secret1");
		login.findViewById(R.id.option_userlogin_btnlogin).performClick();
		// A successful login finishes the form and then starts the user detail screen.
		TestApp.idleUntil("login", () -> login.isFinishing());
		TestApp.next(login, UserDetailActivity.class);

		// A fresh menu is opened because the state shown is read when the menu opens.
		final MenuActivity again = TestApp.menu(launcher);
		assertEquals(View.GONE, again.findViewById(R.id.menu_btnLogin).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.menu_headLayout).getVisibility());
		assertEquals("menu_user的昵称", TestApp.text(again, R.id.menu_txtNick));
		again.findViewById(R.id.menu_imgHead).performClick();
		TestApp.next(again, UserDetailActivity.class);

		again.findViewById(R.id.menu_btnExit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// The menu's RESULT_OK is handed to the launcher by hand, and the launcher finishes on it.
		shadowOf(launcher).receiveResult(new Intent(launcher, MenuActivity.class), Activity.RESULT_OK, null);
		assertTrue(launcher.isFinishing());
	}

}
