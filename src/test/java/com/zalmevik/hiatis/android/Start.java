package com.zalmevik.hiatis.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ellaza.mapdal.NativeEnv;

import com.zalmevik.hiatis.android.service.HIATIS_Push_Service;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import servers.Servers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The program's start in its host: the replacement servers start on this machine (HiatisRunner) and the
 * app's settings point at them; Robolectric creates MMApplication from the manifest, then the launcher
 * activity, and this prints the servers' addresses, what happened and what the first screen shows.
 * Run with README's start command; not part of the test run.
 */
@RunWith(HiatisRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Prints every server name with its address.
		for (java.util.Map.Entry<String, String> server : Servers.start().entrySet()) {
			System.out.println("Replacement server " + server.getKey() + " = " + server.getValue());
		}
		MMApplication app = (MMApplication) RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + app.getClass().getName());
		System.out.println("Engine initialised through the stand-in: " + NativeEnv.isInited());
		// Lets startup callbacks such as location and license answers run before the logs are
		// printed.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("NaviCore") || item.tag.equals("MMApplication")) {
				System.out.println("  log " + item.tag + ": " + item.msg);
			}
		}
		BDLocation location = app.getMyLocation();
		System.out.println(location == null ? "No location received"
				: "Location received: " + location.getLatitude() + ", " + location.getLongitude());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// The launcher class is taken from the manifest's launch intent, so whichever activity is
		// declared there is the one shown.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		System.out.println("Launcher " + launcher.getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView(), "  ");

		// The services the app started (the push service connects to the push server), then, for
		// hiatis.start.seconds, the app keeps running and prints what pushes do to it.
		TestApp.services(HIATIS_Push_Service.class);
		// Runs 5 s plus hiatis.start.seconds: a value of 10 gives 15 s.
		long end = System.currentTimeMillis() + 5000 + 1000 * Long.getLong("hiatis.start.seconds", 0);
		// seen starts at the current log count, so only lines logged after this point are printed.
		for (int seen = ShadowLog.getLogs().size(); System.currentTimeMillis() < end; Thread.sleep(100)) {
			TestApp.idle(100);
			// Runs services started since the last round, so new starts reach their
			// onStartCommand.
			TestApp.services(HIATIS_Push_Service.class);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
			for (; seen < logs.size(); seen++) {
				ShadowLog.LogItem item = logs.get(seen);
				if (item.tag.equals("SynthesizerPlayer") || item.msg.matches("(onActive|receive a|broadcast receive).*")) {
					System.out.println("  log " + item.tag + ": " + item.msg);
				}
			}
		}
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		// Ids whose package byte is 0x7f belong to the app's own resources; -1 (no id) and
		// framework ids get no name.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		// Views that are neither app-id nor text are not printed, but their children still are, at
		// the same indent.
		boolean own = (view.getId() >>> 24) == 0x7f || view instanceof TextView;
		if (own) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), own ? indent + "  " : indent);
			}
		}
	}
}
