/*
 * Drives the user-account screens end to end under Robolectric. Each test starts from the menu's
 * login button and fills fields through type, which focuses and then leaves each field so the
 * screens' on-leave checks run. It then waits with TestApp.idleUntil for the answers that arrive
 * later. Most tests seed an account with TestApp.account, while the QQ and Weibo tests feed the
 * sign-in result through system properties that clearSignInSettings removes after each test.
 * submitLogin, thirdParty and code are shared steps: logging in with null for a refusal,
 * registering through a third party, and reading a reset code from the server's log.
 */
package com.zalmevik.hiatis.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servers.HttpService;
import servers.Servers;

@RunWith(HiatisRunner.class)
public class UserAccountsTest {

	/**
	 * System properties that stand for the signed-in identity, the first three for QQ and the last
	 * three for Weibo; a nickname set here shows up on the register screen, so the sign-in reads
	 * them.
	 */
	static final String[] SETTINGS = { "hiatis.qq.openid", "hiatis.qq.nickname", "hiatis.qq.figureurl",
			"hiatis.weibo.uid", "hiatis.weibo.name", "hiatis.weibo.avatar" };

	/**
	 * Clearing them after each test keeps an identity set by one test from turning the cancelled
	 * or declined first step of a later sign-in test into a sign-in.
	 */
	@After
	public void clearSignInSettings() {
		for (String setting : SETTINGS) {
			System.clearProperty(setting);
		}
	}

	/** Checks as fields are left, taken username, e-mail and an empty field refused, the policy. */
	@Test
	public void registerRefusesTakenNamesAndEmptyFieldsThenLogsIn() {
		// Seeds the taken username and e-mail so the register screen's existence checks have
		// something to refuse.
		TestApp.account("taken_user", "secret1", "taken@example.com");
		OptionUserLoginActivity login = loginScreen();
		login.findViewById(R.id.option_userlogin_btnreg).performClick();
		final UserRegisterActivity register = TestApp.next(login, UserRegisterActivity.class);
		register.findViewById(R.id.user_register_policy).performClick();
		TestApp.next(register, DisclaimerActivity.class);

		final TextView nameAlert = (TextView) register.findViewById(R.id.user_register_alert_loginname);
		final TextView emailAlert = (TextView) register.findViewById(R.id.user_register_alert_email);
		TextView nickAlert = (TextView) register.findViewById(R.id.user_register_alert_nickname);
		// Each type leaves its field, and leaving is what starts the existence checks awaited
		// below.
		type(register, R.id.user_register_loginname, "taken_user");
		type(register, R.id.user_register_email, "taken@example.com");
		type(register, R.id.user_register_password, "secret1");
		type(register, R.id.user_register_confirmpassword, "secret1");
		TestApp.idleUntil("checks on leaving", () -> shown(nameAlert, R.string.alert_verify_existloginname)
				&& shown(emailAlert, R.string.alert_verify_existemail));
		View btnReg = register.findViewById(R.id.user_register_btnReg);
		// The register button stays disabled until the agreement checkbox is ticked.
		assertFalse(btnReg.isEnabled());
		register.findViewById(R.id.user_register_checkbox).performClick();
		assertTrue(btnReg.isEnabled());
		btnReg.performClick();
		// The empty nickname is refused without waiting for the server, so the alert text is
		// checked right after the click with no idling.
		assertEquals("昵称不能为空", nickAlert.getText().toString());

		type(register, R.id.user_register_nickname, "新用户");
		btnReg.performClick();
		// The click hides the name alert first; the server's refusal of the taken name then shows
		// it again.
		assertEquals(View.INVISIBLE, nameAlert.getVisibility());
		TestApp.idleUntil("username refused", () -> shown(nameAlert, R.string.alert_verify_existloginname));
		// Once the name is free the alert clears, but a click still fails on the taken e-mail.
		type(register, R.id.user_register_loginname, "new_user");
		TestApp.idleUntil("username free", () -> nameAlert.getVisibility() == View.INVISIBLE);
		btnReg.performClick();
		TestApp.idleUntil("e-mail refused", () -> shown(emailAlert, R.string.alert_verify_existemail));

		type(register, R.id.user_register_email, "new_user@example.com");
		btnReg.performClick();
		// Success finishes the register screen and opens the detail screen for the new user,
		// already logged in.
		TestApp.idleUntil("registered", () -> register.isFinishing());
		UserDetailActivity detail = TestApp.next(register, UserDetailActivity.class);
		assertEquals("新用户", TestApp.text(detail, R.id.user_detail_nickname));
		// OauthConfig holds the logged-in user's data, so the new username there shows the login
		// happened.
		assertEquals("new_user", OauthConfig.getUserData(detail).username);
	}

	/** A wrong password refused, the right one logs in; log out. */
	@Test
	public void loginRefusesAWrongPasswordAndLogsOut() {
		TestApp.account("login_user", "secret1", "login_user@example.com");
		OptionUserLoginActivity login = loginScreen();
		// A refused login leaves the login screen open, so submitLogin returns null and the
		// failure toast is the latest one.
		assertNull(submitLogin(login, "login_user", "wrong1"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_login_fail), ShadowToast.getTextOfLatestToast());
		UserDetailActivity detail = submitLogin(login, "login_user", "secret1");
		assertEquals("login_user@example.com", TestApp.text(detail, R.id.user_detail_email));

		// Logging out clears the stored user data and finishes the detail screen.
		detail.findViewById(R.id.user_detail_btnlogout).performClick();
		assertNull(OauthConfig.getUserData(detail));
		assertTrue(detail.isFinishing());
	}

	/** Nickname, e-mail, avatar from the gallery, then from the camera and cropped, kept as head_<userid>.png. */
	@Test
	public void userDetailTakesAnAvatarFromTheGalleryOrTheCamera() {
		TestApp.account("head_user", "secret1", "head_user@example.com");
		UserDetailActivity detail = submitLogin(loginScreen(), "head_user", "secret1");
		// The detail screen shows the nickname that TestApp.account gave the seeded account: the
		// username followed by a fixed suffix.
		assertEquals("head_user的昵称", TestApp.text(detail, R.id.user_detail_nickname));
		// The avatar path is AppConfig.getImages() followed directly by head_<userid>.png, with no
		// separator added.
		File head = new File(AppConfig.getImages() + "head_" + OauthConfig.getUserData(detail).userid + ".png");
		File picture = HttpService.dataFile("images/101.png");

		detail.findViewById(R.id.user_detail_headframe).performClick();
		// Item 0 of the avatar dialog is the gallery, and a single picture answer is enough to
		// store the head.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestApp.answerPicture(detail, picture);
		assertTrue(head.isFile());

		// The head is deleted so the camera path has to create it again.
		assertTrue(head.delete());
		detail.findViewById(R.id.user_detail_headframe).performClick();
		// Item 1 is the camera: the first picture answer only yields the photo, so no head exists
		// yet, and the second answer, to the crop, stores it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestApp.answerPicture(detail, picture);
		assertFalse(head.exists());
		TestApp.answerPicture(detail, picture);
		assertTrue(head.isFile());
		assertNotNull(((ImageView) detail.findViewById(R.id.user_detail_head)).getDrawable());
	}

	/** Change the password (a wrong old one refused), then log in with the new one. */
	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		TestApp.account("change_user", "secret1", "change_user@example.com");
		UserDetailActivity detail = submitLogin(loginScreen(), "change_user", "secret1");
		detail.findViewById(R.id.user_detail_btnEditPwd).performClick();
		final ConfirmPwdActivity change = TestApp.next(detail, ConfirmPwdActivity.class);
		// A wrong old password with matching new ones; only the old-password alert is expected.
		type(change, R.id.user_confirm_pwd_oldpassword, "wrong1");
		type(change, R.id.user_confirm_pwd_password, "secret2");
		type(change, R.id.user_confirm_pwd_confirmpassword, "secret2");
		change.findViewById(R.id.user_confirm_pwd_btnOK).performClick();
		final TextView alert = (TextView) change.findViewById(R.id.user_confirm_pwd_alert_oldpassword);
		TestApp.idleUntil("old password refused", () -> shown(alert, R.string.alert_user_confirm_pwd_nocorrect));
		type(change, R.id.user_confirm_pwd_oldpassword, "secret1");
		change.findViewById(R.id.user_confirm_pwd_btnOK).performClick();
		// The screen finishing is the sign that the password change succeeded.
		TestApp.idleUntil("password changed", () -> change.isFinishing());

		detail.findViewById(R.id.user_detail_btnlogout).performClick();
		OptionUserLoginActivity login = loginScreen();
		// The same login screen is reused because a refused login leaves it open; the old password
		// is now refused and the new one accepted.
		assertNull(submitLogin(login, "change_user", "secret1"));
		assertNotNull(submitLogin(login, "change_user", "secret2"));
	}

	/** Forgotten password: the code from the server's log, a wrong and an expired code refused. */
	@Test
	public void forgottenPasswordByTheCodeTheServerLogsThenLogIn() {
		TestApp.account("forget_user", "secret1", "forget_user@example.com");
		// Collects messages logged by servers.Accounts, where code finds each reset code; it is
		// closed in finally so it does not outlive the test.
		TestApp.ServerLog reader = new TestApp.ServerLog("servers.Accounts");
		final List<String> log = reader.messages;
		try {
			OptionUserLoginActivity login = loginScreen();
			login.findViewById(R.id.option_userlogin_forgetPwd).performClick();
			final ForgetPwdActivity forget = TestApp.next(login, ForgetPwdActivity.class);
			final TextView codeAlert = (TextView) forget.findViewById(R.id.user_forget_txtCodeAlert);
			type(forget, R.id.user_forget_email, "forget_user@example.com");
			// A code submitted before any was sent gets the no-code alert.
			type(forget, R.id.user_forget_code, "000000");
			forget.findViewById(R.id.user_forget_btnOK).performClick();
			TestApp.idleUntil("no code sent", () -> shown(codeAlert, R.string.alert_user_forget_code_nosend));

			forget.findViewById(R.id.user_forget_btnSendCode).performClick();
			String code = code(log);
			// Picks a six-digit code other than the real one: 000002 when the sent code is 000001,
			// otherwise 000001.
			type(forget, R.id.user_forget_code, code.equals("000001") ? "000002" : "000001");
			forget.findViewById(R.id.user_forget_btnOK).performClick();
			TestApp.idleUntil("wrong code", () -> shown(codeAlert, R.string.alert_user_forget_code_fail));
			// Expiring the code on the server makes the correct code draw the expired alert.
			Servers.hiatis().accounts.expireCode("forget_user@example.com");
			type(forget, R.id.user_forget_code, code);
			forget.findViewById(R.id.user_forget_btnOK).performClick();
			TestApp.idleUntil("expired code", () -> shown(codeAlert, R.string.alert_user_forget_code_expire));

			// Without clearing, code would return at once with the old, expired code still last in
			// the list.
			log.clear();
			forget.findViewById(R.id.user_forget_btnSendCode).performClick();
			type(forget, R.id.user_forget_code, code(log));
			forget.findViewById(R.id.user_forget_btnOK).performClick();
			// A verified code finishes the forget screen and opens the screen for setting a new
			// password.
			TestApp.idleUntil("code verified", () -> forget.isFinishing());
			final UpdatePwdActivity update = TestApp.next(forget, UpdatePwdActivity.class);
			type(update, R.id.user_update_pwd_password, "secret3");
			type(update, R.id.user_update_pwd_confirmpassword, "secret3");
			update.findViewById(R.id.user_update_pwd_btnOK).performClick();
			TestApp.idleUntil("password set", () -> update.isFinishing());
			assertNotNull(submitLogin(loginScreen(), "forget_user", "secret3"));
		} finally {
			reader.close();
		}
	}

	/** QQ sign-in: cancelled, an unknown user registers with the QQ nickname, a known one logs in. */
	@Test
	public void qqSignInRegistersANewUserAndLogsInAKnownOne() throws Exception {
		OptionUserLoginActivity login = loginScreen();
		// With no hiatis.qq properties set, the QQ redirect screen ends by itself after a short
		// idle.
		login.findViewById(R.id.option_userlogin_btnQQ).performClick();
		QQRedirectActivity cancelled = TestApp.next(login, QQRedirectActivity.class);
		TestApp.idle(100);
		assertTrue(cancelled.isFinishing());

		// These properties describe a QQ user the server does not know, so thirdParty has to go
		// through registration.
		System.setProperty("hiatis.qq.openid", "QQ0001");
		System.setProperty("hiatis.qq.nickname", "企鹅");
		// A file URI to the test picture gives the avatar fetch something to load.
		System.setProperty("hiatis.qq.figureurl", HttpService.dataFile("images/101.png").toURI().toString());
		UserDetailActivity detail = thirdParty(login, R.id.option_userlogin_btnQQ, QQRedirectActivity.class, "qq_user", "企鹅");
		// The stored third-party id is qq_ followed by the openid, here qq_QQ0001.
		assertEquals("qq_QQ0001", OauthConfig.getUserData(detail).thirdparty);
		detail.findViewById(R.id.user_detail_btnlogout).performClick();
		assertNull(OauthConfig.getUserData(detail));

		// The same properties now match the registered user, so the redirect finishes and opens
		// the detail screen without registration.
		login.findViewById(R.id.option_userlogin_btnQQ).performClick();
		final QQRedirectActivity known = TestApp.next(login, QQRedirectActivity.class);
		TestApp.idleUntil("known QQ user", () -> known.isFinishing());
		assertEquals("qq_user", OauthConfig.getUserData(TestApp.next(known, UserDetailActivity.class)).username);
	}

	/** Weibo sign-in: declined, an unknown user registers with the Weibo name, a known one logs in. */
	@Test
	public void weiboSignInRegistersANewUserAndLogsInAKnownOne() throws Exception {
		OptionUserLoginActivity login = loginScreen();
		login.findViewById(R.id.option_userlogin_btnSina).performClick();
		SinaOauthLoginActivity declined = TestApp.next(login, SinaOauthLoginActivity.class);
		TestApp.idle(100);
		assertTrue(declined.isFinishing());
		// A declined Weibo sign-in finishes its screen and shows the denied toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_oauth_denied), ShadowToast.getTextOfLatestToast());

		System.setProperty("hiatis.weibo.uid", "1900000001");
		System.setProperty("hiatis.weibo.name", "微博小王");
		System.setProperty("hiatis.weibo.avatar", HttpService.dataFile("images/101.png").toURI().toString());
		final UserDetailActivity detail = thirdParty(login, R.id.option_userlogin_btnSina, SinaOauthLoginActivity.class,
				"weibo_user", "微博小王");
		detail.findViewById(R.id.user_detail_btnlogout).performClick();
		// The test waits for the detail screen to finish before checking that the user data is
		// gone.
		TestApp.idleUntil("logged out", () -> detail.isFinishing());
		assertNull(OauthConfig.getUserData(detail));

		login.findViewById(R.id.option_userlogin_btnSina).performClick();
		final SinaOauthLoginActivity known = TestApp.next(login, SinaOauthLoginActivity.class);
		// A known Weibo user is detected by the sign-in screen having started its next activity.
		TestApp.idleUntil("known Weibo user", () -> shadowOf(known).peekNextStartedActivity() != null);
		assertEquals("weibo_user", OauthConfig.getUserData(TestApp.next(known, UserDetailActivity.class)).username);
	}

	/** Signs in with the third party's button as a new user, registers with its nickname; the avatar it gives is kept. */
	static UserDetailActivity thirdParty(OptionUserLoginActivity login, int button, Class<? extends Activity> signIn,
			String username, String nickname) {
		login.findViewById(button).performClick();
		final Activity redirect = TestApp.next(login, signIn);
		// For an unknown user, the activity the sign-in screen starts next is the register screen.
		TestApp.idleUntil("sign-in", () -> shadowOf(redirect).peekNextStartedActivity() != null);
		final UserRegisterActivity register = TestApp.next(redirect, UserRegisterActivity.class);
		// The register screen arrives with the third party's nickname already filled in.
		assertEquals(nickname, TestApp.text(register, R.id.user_register_nickname));
		type(register, R.id.user_register_loginname, username);
		type(register, R.id.user_register_email, username + "@example.com");
		type(register, R.id.user_register_password, "secret1");
		type(register, R.id.user_register_confirmpassword, "secret1");
		register.findViewById(R.id.user_register_checkbox).performClick();
		assertTrue(register.findViewById(R.id.user_register_btnReg).isEnabled());
		register.findViewById(R.id.user_register_btnReg).performClick();
		TestApp.idleUntil("registered", () -> register.isFinishing());
		UserDetailActivity detail = TestApp.next(register, UserDetailActivity.class);
		final File head = new File(AppConfig.getImages() + "head_" + OauthConfig.getUserData(detail).userid + ".png");
		// The avatar file is written after registration completes, so it is polled instead of
		// checked once.
		TestApp.idleUntil("avatar kept", () -> head.isFile());
		return detail;
	}

	/**
	 * Each call goes through the launcher and the menu again, so
	 * changePasswordThenLogInWithTheNewOne gets a fresh login screen after logging out.
	 */
	static OptionUserLoginActivity loginScreen() {
		Activity launcher = TestApp.launcher();
		MenuActivity menu = TestApp.menu(launcher);
		menu.findViewById(R.id.menu_btnLogin).performClick();
		return TestApp.next(menu, OptionUserLoginActivity.class);
	}

	/** Logs in; the user's detail screen, or null when refused. */
	static UserDetailActivity submitLogin(final OptionUserLoginActivity login, String username, String password) {
		// Resetting toasts lets the wait below see only this login's answer; both a refusal and a
		// success are expected to show a toast.
		ShadowToast.reset();
		type(login, R.id.option_userlogin_username, username);
		type(login, R.id.option_userlogin_pwd, password);
		login.findViewById(R.id.option_userlogin_btnlogin).performClick();
		TestApp.idleUntil("login answer", () -> ShadowToast.getLatestToast() != null);
		// A finishing login screen means success, and the detail screen it started is returned.
		return login.isFinishing() ? TestApp.next(login, UserDetailActivity.class) : null;
	}

	/** Types into a field and leaves it, as a user moving to the next field. */
	static void type(Activity activity, int id, String text) {
		TextView field = (TextView) activity.findViewById(id);
		// Focusing and then clearing focus runs the listeners that act when a field is left; the
		// short idle lets their work begin.
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
		TestApp.idle(50);
	}

	/**
	 * True only when the alert is visible and shows exactly the given string resource, so a
	 * visible alert with another message does not count.
	 */
	static boolean shown(TextView alert, int message) {
		return alert.getVisibility() == View.VISIBLE && alert.getText().toString().equals(alert.getContext().getString(message));
	}

	static String code(List<String> log) {
		// Waits for any log entry, then looks for a six-digit code after the fixed e-mail in the
		// latest entry; a failed match prints the whole log.
		TestApp.idleUntil("code in the server's log", () -> !log.isEmpty());
		Matcher matcher = Pattern.compile("forget_user@example.com: (\\d{6})").matcher(log.get(log.size() - 1));
		assertTrue(log.toString(), matcher.find());
		return matcher.group(1);
	}
}
