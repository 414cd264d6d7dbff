/*
 * Tests the offline map screen: the package list from the test server, downloads, caching of the
 * list and resuming a paused download. The app's requests to DownloadService are only recorded by
 * Robolectric, so deliver hands them to one service that is created lazily and kept in a field for
 * the rest of the test. The DownloadDB singleton is cleared before each test so each test gets a
 * fresh database. Rows are read through helpers that idle first so the list has laid out its
 * children.
 */
package com.zalmevik.hiatis.android.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.download.DownloadDB;
import com.zalmevik.hiatis.android.map.download.DownloadData;
import com.zalmevik.hiatis.android.map.download.DownloadService;
import com.zalmevik.hiatis.android.map.download.model.DownloadModel;
import com.zalmevik.hiatis.android.map.download.util.Constant;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import servers.HttpService;
import servers.OfflineMaps;

@RunWith(HiatisRunner.class)
public class SettingOfflineMapActivityTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Null until the first deliver call in a test, then reused so every intent reaches the same
	 * service.
	 */
	DownloadService service;

	@Before
	public void newDatabase() {
		// DownloadDB is a singleton: it would outlive this test's application
		ReflectionHelpers.setStaticField(DownloadDB.class, "mInstance", null);
	}

	/** Hands what the app sent to DownloadService to one running service, as the system would. */
	void deliver() {
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class).create().get();
		}
		// Drains the queue of started-service intents and passes each one to onStartCommand.
		for (Intent intent; (intent = shadowOf((Application) app).getNextStartedService()) != null;) {
			service.onStartCommand(intent, 0, 1);
		}
	}

	static void leave(Activity activity) {
		// Destroying through the activity's own Instrumentation runs onDestroy, which starts the
		// pause-all service request checked below.
		Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
		instrumentation.callActivityOnDestroy(activity);
	}

	/**
	 * getChildAt counts visible children, so this position equals the adapter position only while
	 * the list is unscrolled.
	 */
	static View row(ListView list, int position) {
		TestApp.idle(100);
		return list.getChildAt(position);
	}

	static String[] names(ListView list) {
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) row(list, i).findViewById(R.id.manage_download_list_item_text)).getText().toString();
		}
		return names;
	}

	/**
	 * Package names in the order the test server lists them.
	 */
	static final String[] PACKAGES = { "厦门市", "泉州市", "福州市" };

	/** The package list from the server, a package downloaded, all paused when leaving, shown again. */
	@Test
	public void offlinePackageDownloadedAndShownAgain() throws Exception {
		MenuActivity menu = TestApp.menu(TestApp.launcher());
		menu.findViewById(R.id.menu_btnOffline).performClick();
		SettingOfflineMapActivity offline = TestApp.next(menu, SettingOfflineMapActivity.class);
		final ListView list = (ListView) offline.findViewById(R.id.setting_offline_listview);
		TestApp.idleUntil("the package list", () -> list.getAdapter().getCount() == 3);
		assertArrayEquals(PACKAGES, names(list));

		row(list, 0).findViewById(R.id.download).performClick();
		deliver();
		TestApp.idleUntil("downloaded", () -> row(list, 0).findViewById(R.id.downloaded).getVisibility() == View.VISIBLE);
		// The database item for code "350200" holds the downloaded file's path, and its bytes must
		// equal the server's data file.
		File file = new File(DownloadDB.getInstance(app).queryItem("350200").path);
		assertArrayEquals(Files.readAllBytes(HttpService.dataFile("offline/xiamen.dat").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.download).getVisibility());

		leave(offline);
		// The intent is only peeked, so the following deliver still hands it to the service.
		assertEquals("com.ellaza.download.allpause", shadowOf(offline).peekNextStartedService().getAction());
		deliver();

		// Reopening from the same menu shows the list at once, and the first package is still
		// marked downloaded.
		menu.findViewById(R.id.menu_btnOffline).performClick();
		offline = TestApp.next(menu, SettingOfflineMapActivity.class);
		ListView again = (ListView) offline.findViewById(R.id.setting_offline_listview);
		assertArrayEquals(PACKAGES, names(again));
		assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.downloaded).getVisibility());
		leave(offline);
	}

	/** The cached list is shown for a day; after that it is fetched again, and a newer version replaces the old one. */
	@Test
	public void packageListCachedForADayThenFetchedAgain() throws Exception {
		// Seeds a cached list of version 1 with a single package, matching the stored map version.
		new DownloadData(app).write(new JSONObject("{\"version\":1,\"respackages\":[{\"code\":\"350900\",\"aliasname\":\"宁德市\","
				+ "\"downitems\":[{\"name\":\"map\",\"url\":\"http://203.0.113.10/resource/app/maps/ningde.dat\",\"local_path\":\"/mapbar/data/\"}]}]}"));
		AppConfig.setOfflineMapVersion(app, 1);
		long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
		// The last fetch is set one minute less than a day ago. The cached single-package list is
		// shown straight away, without a fetch.
		app.getSharedPreferences("download_data", 0).edit().putLong("last_time", dayAgo + 60000).commit();
		SettingOfflineMapActivity offline = Robolectric.buildActivity(SettingOfflineMapActivity.class).setup().get();
		assertArrayEquals(new String[] { "宁德市" }, names((ListView) offline.findViewById(R.id.setting_offline_listview)));
		leave(offline);

		// One minute more than a day ago, the list is fetched again. The server's three packages
		// and version 2 replace the cache, and nothing remains in the database under the old
		// package's code.
		app.getSharedPreferences("download_data", 0).edit().putLong("last_time", dayAgo - 60000).commit();
		offline = Robolectric.buildActivity(SettingOfflineMapActivity.class).setup().get();
		final ListView list = (ListView) offline.findViewById(R.id.setting_offline_listview);
		TestApp.idleUntil("the new list", () -> list.getAdapter().getCount() == 3);
		assertArrayEquals(PACKAGES, names(list));
		assertEquals(2, AppConfig.getOfflineMapVersion(app));
		assertNull(DownloadDB.getInstance(app).queryItem("350900"));
		leave(offline);
	}

	/** A paused download shows its progress and resumes from the bytes it has. */
	@Test
	public void pausedDownloadShowsItsProgressAndResumes() throws Exception {
		// The cache and the stored version are seeded from the same data file the server serves.
		new DownloadData(app).write(new JSONObject(HttpService.data("offline/offline.json")));
		AppConfig.setOfflineMapVersion(app, 2);
		byte[] whole = Files.readAllBytes(HttpService.dataFile("offline/fuzhou.dat").toPath());
		DownloadModel paused = new DownloadModel();
		paused.resId = "350100";
		paused.name = "福州市";
		paused.url = "http://203.0.113.10/resource/app/maps/fuzhou.dat";
		paused.path = new File(app.getFilesDir(), "fuzhou.dat").getPath();
		paused.size = whole.length;
		// Integer division makes the saved part one quarter of the file; for a 1000-byte file that
		// is 250 bytes, shown as "25%".
		paused.downloadsize = whole.length / 4;
		paused.status = Constant.STATUS_PAUSED;
		paused.statusType = Constant.TYPE_STARTED;
		DownloadDB.getInstance(app).addOneTask(paused, 1);
		// The partial file holds exactly the first downloadsize bytes, so a resumed download can
		// append to it.
		FileOutputStream part = new FileOutputStream(paused.path);
		part.write(Arrays.copyOf(whole, paused.downloadsize));
		part.close();

		SettingOfflineMapActivity offline = Robolectric.buildActivity(SettingOfflineMapActivity.class).setup().get();
		final ListView list = (ListView) offline.findViewById(R.id.setting_offline_listview);
		assertEquals("福州市", names(list)[0]);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.downloading).getVisibility());
		String progress = ((TextView) row.findViewById(R.id.manage_downloading_progress_text)).getText().toString();
		assertTrue(progress, progress.startsWith("25%"));
		TextView resume = (TextView) row.findViewById(R.id.download);
		assertEquals("继续", resume.getText().toString());

		resume.performClick();
		deliver();
		TestApp.idleUntil("downloaded", () -> row(list, 0).findViewById(R.id.downloaded).getVisibility() == View.VISIBLE);
		// Resuming asks only for the missing bytes; for 1000 bytes the Range header is
		// "bytes=250-", and the finished file must equal the whole.
		assertEquals("bytes=" + whole.length / 4 + "-", OfflineMaps.lastRange.get("fuzhou.dat"));
		assertArrayEquals(whole, Files.readAllBytes(new File(paused.path).toPath()));
		leave(offline);
	}
}
