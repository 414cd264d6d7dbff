/*
 * Tests the report screen and the recorder behind its voice note. The first test walks the full
 * flow with a registered account: a login prompt, the login form, the report type, text filled in
 * from the location, a photo, a held-button voice note, and an empty report being refused. It then
 * checks the fields and both files on the test report server. The second test runs the upload task
 * directly with an empty voice file and reads the server log to see the retries. The third test
 * drives RecordHelper alone, recording the states and errors that its listener receives.
 */
package com.zalmevik.hiatis.android.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;
import com.zalmevik.hiatis.android.ui.user.OauthConfig;
import com.zalmevik.hiatis.android.ui.user.OptionUserLoginActivity;
import com.zalmevik.hiatis.android.ui.widget.imagezoom.ImageZoomActivity;
import com.zalmevik.hiatis.android.utils.QParameter;
import com.zalmevik.hiatis.android.utils.RecordHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.HttpService;
import servers.Reports;
import servers.Servers;

@RunWith(HiatisRunner.class)
public class OptionCallPoliceV2Test {

	/** Login first, type, text from reverse geocoding, a photo, a voice note; an empty report refused. */
	@Test
	public void aReportWithAPhotoAndAVoiceNoteReachesTheServerAfterLoggingIn() throws Exception {
		// These credentials are the ones typed into the login form below.
		TestApp.account("police_user", "secret1", "police_user@example.com");
		// Storage is reported as mounted so that photo and recording paths are treated as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		MainMapActivity launcher = TestApp.launcher();
		MenuActivity menu = TestApp.menu(launcher);
		menu.findViewById(R.id.menu_btnCallpolice).findViewById(R.id.menu_custom_button_layout).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Without a logged-in user, the report button shows this prompt instead of opening the
		// report screen.
		assertEquals(menu.getString(R.string.alert_need_login), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
		prompt.findViewById(R.id.positiveButton).performClick();
		final OptionUserLoginActivity login = TestApp.next(menu, OptionUserLoginActivity.class);
		((TextView) login.findViewById(R.id.option_userlogin_username)).setText("police_user");
		((TextView) login.findViewById(R.id.option_userlogin_pwd)).setText("secret1");
		login.findViewById(R.id.option_userlogin_btnlogin).performClick();
		// The report screen is opened from the login screen once it finishes, which is why the
		// next lookup starts from login.
		TestApp.idleUntil("login", () -> login.isFinishing());

		final OptionCallPoliceV2 report = TestApp.next(login, OptionCallPoliceV2.class);
		final EditText content = (EditText) report.findViewById(R.id.option_callpolice_content);
		// The content field is filled asynchronously from the location, with text containing "附近";
		// the type choice below appends to that text.
		TestApp.idleUntil("location", () -> content.getText().toString().contains("附近"));
		report.findViewById(R.id.m_tab_2).performClick();
		assertEquals(View.VISIBLE, report.findViewById(R.id.rd_group_2).getVisibility());
		report.findViewById(R.id.rd_tmc_accident).performClick();
		String text = content.getText().toString();
		// The pattern requires the place text, a distance in digits, and the accident phrase
		// appended by the radio choice.
		assertTrue(text, text.matches(".+附近\\d+米，发生车祸。"));

		report.findViewById(R.id.option_callpolice_btnPhoto).performClick();
		TestApp.answerPicture(report, HttpService.dataFile("images/101.png"));
		ViewGroup photos = (ViewGroup) report.findViewById(R.id.option_callpolice_gridlayout);
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).findViewById(R.id.option_callpolice_gridlayout_img).performClick();
		final ImageZoomActivity zoom = TestApp.next(report, ImageZoomActivity.class);
		// The zoom screen must receive the stored path of the first photo.
		assertEquals(report.mPhotos.get(0), zoom.getIntent().getStringExtra(ImageZoomActivity.ACTION_IMAGE_ZOOM_PATH));
		TestApp.idleUntil("photo", () -> zoom.findViewById(R.id.image_zoom_show_layout).getVisibility() == View.VISIBLE);

		View hold = report.findViewById(R.id.option_callpolice_btnVoice);
		// A press-and-hold is simulated: ACTION_DOWN, then 600 ms of idling before recording is
		// asserted. The UP event reuses the same down time.
		long down = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		TestApp.idle(600);
		assertEquals(RecordHelper.RECORDING_STATE, report.mRecordHelper.state());
		// A real sleep of 1100 ms gives a sample of at least one second; the third test shows such
		// a sample has length 1.
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		TestApp.idle(100);
		View note = report.findViewById(R.id.option_callpolice_voiceWidget);
		assertTrue(note.isShown());
		note.findViewById(R.id.widget_voice_play_voiceLayout).performClick();
		assertEquals(RecordHelper.PLAYING_STATE, report.mRecordHelper.state());
		// Two seconds of idling lets playback of the roughly one-second note reach the complete
		// state.
		TestApp.idle(2000);
		assertEquals(RecordHelper.PLAYCOMPLETE_STATE, report.mRecordHelper.state());

		final Reports server = Servers.hiatis().reports;
		// The server's uuid count is taken first, so the new report is found at index "before".
		int before = server.uuids().size();
		content.setText("");
		// The empty content is refused with a toast. The later before + 1 check shows that this
		// attempt uploaded nothing.
		report.findViewById(R.id.title_btnright).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		content.setText(text);
		report.findViewById(R.id.title_btnright).performClick();
		TestApp.idleUntil("submitted", () -> report.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.uuids().size());

		String uuid = server.uuids().get(before);
		// The accident choice reaches the server as police_type "23", and the creator is the
		// logged-in user's id.
		assertEquals("23", server.report(uuid).get("police_type"));
		assertEquals(text, server.report(uuid).get("detail"));
		assertEquals(OauthConfig.getUserData(report).userid, server.report(uuid).get("creator"));
		List<HttpService.Part> files = server.files(uuid);
		// Exactly two files arrive, the photo first and the voice note second, each byte-for-byte
		// equal to the local file.
		assertEquals(2, files.size());
		assertEquals("image/png", files.get(0).contentType);
		assertArrayEquals(Files.readAllBytes(new File(report.mPhotos.get(0)).toPath()), files.get(0).data);
		assertEquals(report.mRecordHelper.sampleFile().getName(), files.get(1).filename);
		assertArrayEquals(Files.readAllBytes(report.mRecordHelper.sampleFile().toPath()), files.get(1).data);
	}

	/** A refused attachment is sent three times; the report and its other files still go through. */
	@Test
	public void aRefusedAttachmentIsTriedThreeTimesAndTheReportStillGoesThrough() throws Exception {
		// The bare activity is built with no login, and its photo list and record path are set
		// directly instead of going through the UI.
		OptionCallPoliceV2 activity = Robolectric.buildActivity(OptionCallPoliceV2.class).setup().get();
		File photo = new File(AppConfig.getImages(), "retry.png");
		photo.getParentFile().mkdirs();
		Files.copy(HttpService.dataFile("images/101.png").toPath(), photo.toPath());
		File silent = new File(AppConfig.getImages(), "silent.mp3");
		// The voice file is created empty; the server log is expected to show it refused.
		silent.createNewFile();
		activity.mPhotos.add(photo.getPath());
		activity.mRecordFilePath = silent.getPath();
		// The reader collects server messages logged under servers.Reports; closing it in finally
		// stops collection even if run throws.
		TestApp.ServerLog reader = new TestApp.ServerLog("servers.Reports");
		final List<String> log = reader.messages;
		try {
			List<QParameter> params = Arrays.asList(new QParameter("police_type", "11"),
					new QParameter("detail", "车多"), new QParameter("creator", "1"));
			// Calling run directly executes the upload on the test thread, so all requests are
			// done when it returns.
			activity.new CallPoliceTask(params).run();
		} finally {
			reader.close();
		}
		Reports server = Servers.hiatis().reports;
		String uuid = server.uuids().get(server.uuids().size() - 1);
		// Only the photo is stored; the three log messages, the last ending in "no file" for this
		// uuid, show three tries of the refused attachment.
		assertEquals(1, server.files(uuid).size());
		assertEquals("retry.png", server.files(uuid).get(0).filename);
		assertEquals(3, log.size());
		assertTrue(log.get(2), log.get(2).endsWith(uuid + ": no file"));
		// The success toast is posted to the main looper, so it appears only after idling.
		TestApp.idle(100);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** The recorder: an unusable folder is an SD card error; recording, idle with the sample, playing, complete. */
	@Test
	public void theRecordersStates() throws Exception {
		final List<Integer> states = new ArrayList<Integer>(), errors = new ArrayList<Integer>();
		RecordHelper recorder = new RecordHelper();
		recorder.setOnStateChangedListener(new RecordHelper.OnStateChangedListener() {
			@Override
			public void onStateChanged(int state) {
				states.add(state);
			}

			@Override
			public void onError(int error) {
				errors.add(error);
			}
		});
		// Playback is requested before any sample exists. Since the lists are later exactly one
		// error and the four states, this call adds neither.
		recorder.startPlayback();
		// A plain file is created where the record folder should be, so the recorder cannot use
		// the folder.
		File folder = new File(AppConfig.getRecord());
		folder.getParentFile().mkdirs();
		folder.delete();
		assertTrue(folder.createNewFile());
		// Starting to record in the blocked folder gives only SDCARD_ACCESS_ERROR and no state
		// change.
		recorder.startRecording("note", ".mp3", RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(RecordHelper.SDCARD_ACCESS_ERROR), errors);
		assertTrue(states.isEmpty());

		// Deleting the blocking file lets the recorder create its folder on the next start.
		assertTrue(folder.delete());
		recorder.startRecording("note", ".mp3", RuntimeEnvironment.getApplication());
		Thread.sleep(1100);
		recorder.stop();
		// About 1100 ms of recording gives a sampleLength of 1, and the sample is named from the
		// prefix and suffix inside the record folder.
		assertEquals(1, recorder.sampleLength());
		assertEquals(new File(folder, "note.mp3"), recorder.sampleFile());
		recorder.startPlayback();
		TestApp.idle(1500);
		// Stop moves from recording to idle; playback then passes through playing to complete
		// within the 1500 ms idle.
		assertEquals(Arrays.asList(RecordHelper.RECORDING_STATE, RecordHelper.IDLE_STATE, RecordHelper.PLAYING_STATE,
				RecordHelper.PLAYCOMPLETE_STATE), states);
		assertEquals(1, errors.size());
	}
}
