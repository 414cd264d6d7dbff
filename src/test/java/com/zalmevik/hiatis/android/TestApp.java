package com.zalmevik.hiatis.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zalmevik.hiatis.android.utils.MD5Util;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Drives the app as a user would: the launcher, the screens it opens, and waits for server answers. */
public class TestApp {

	/** The launcher activity from the manifest, once its map is ready and has the first location fix. */
	public static MainMapActivity launcher() {
		// Registered before the activity starts, so a camera intent's MediaStore.scanFile gets an
		// answer.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final MainMapActivity activity = (MainMapActivity) Robolectric
				.buildActivity(MainMapActivity.class, launch).setup().get();
		final HMapView map = (HMapView) activity.findViewById(R.id.mapview);
		// Waits for the map before returning; the two seconds after it let the first location fix
		// arrive.
		idleUntil("map ready", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return map.isInited();
			}
		});
		idle(2000);
		return activity;
	}

	/** Runs the main looper's due tasks and lets time pass. */
	public static void idle(long millis) {
		// The time is virtual looper time; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads), at most 15 s. */
	public static void idleUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			// fail throws AssertionError, which passes through the catch unchanged; condition
			// exceptions and interrupts are wrapped with the description.
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// Advances 100 ms of looper time, then sleeps 20 ms so that other threads can post
				// their answers.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** The activity that from started last, created and resumed; it must be of the given class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Consumes the recorded start, so a second call returns the start after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		// Compares class names, so the expected class must match exactly, not as a subclass.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands the result that a finished activity set back to the activity that started it for a result. */
	public static void returnResult(Activity to, Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " has not finished", finished.isFinishing());
		// The finished activity's own intent identifies the request whose result this is.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The system pauses, stops and destroys an activity that has finished. */
	public static void destroy(Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " has not finished", finished.isFinishing());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pause, stop, destroy: the same order the system uses.
		instrumentation.callActivityOnPause(finished);
		instrumentation.callActivityOnStop(finished);
		instrumentation.callActivityOnDestroy(finished);
	}

	/** The launcher's menu (bottom bar "main_menu"). */
	public static com.zalmevik.hiatis.android.ui.menu.MenuActivity menu(Activity launcher) {
		launcher.findViewById(R.id.main_menu).performClick();
		return next(launcher, com.zalmevik.hiatis.android.ui.menu.MenuActivity.class);
	}

	/** The text a TextView below root shows. */
	public static String text(android.view.View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The annotations of a class on the map. */
	public static <T extends Annotation> List<T> annotations(MapRenderer renderer, Class<T> type) {
		// Annotations come from the renderer's own getAnnotations by reflection, so the method
		// name must stay as it is.
		return ofType(ReflectionHelpers.<Annotation[]>callInstanceMethod(renderer, "getAnnotations"), type);
	}

	/** The overlays of a class on the map. */
	public static <T extends Overlay> List<T> overlays(MapRenderer renderer, Class<T> type) {
		return ofType(ReflectionHelpers.<Overlay[]>callInstanceMethod(renderer, "getOverlays"), type);
	}

	private static <T> List<T> ofType(Object[] items, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Object item : Arrays.asList(items)) {
			// Exact class match: subclass instances are left out.
			if (item.getClass() == type) {
				list.add(type.cast(item));
			}
		}
		return list;
	}

	/** Moves the map to the point and taps it (or presses it long), as a finger on the screen would. */
	public static void touch(HMapView map, Point world, boolean longPress) {
		MapRenderer renderer = map.getMapRenderer();
		// With the shift at 0 the world centre lies at the view's centre, where the tap lands.
		renderer.setViewShift(0);
		renderer.setWorldCenter(world);
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Both events share the same down time, so they form one gesture; a 1000 ms hold makes it
		// a long press, 50 ms a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(longPress ? 1000 : 50);
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Lets click handlers and any posted work run.
		idle(500);
	}

	/** A user registered earlier on the HIATIS replacement (password as the app sends it, MD5). */
	public static void account(String username, String password, String email) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(servers.Servers.hiatis().address()
					+ "/webuser/registerFromMobile").openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			// Username and email are sent unencoded, so they must not contain '&', '=' or '%'.
			os.write(("username=" + username + "&password=" + MD5Util.getMD5String(password) + "&nickname="
					+ URLEncoder.encode(username + "的昵称", "UTF-8") + "&email=" + email).getBytes("UTF-8"));
			os.close();
			// Anything other than HTTP 200 fails the calling test.
			assertEquals(200, conn.getResponseCode());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The host's media store, as far as Android uses it when an app starting a camera intent gives a file to write
	 * to (MediaStore.scanFile): the file is its own entry.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers each scan with the scanned file's own URI; the other operations store
			// nothing.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The host answers the picture intent that from started last for a result (camera, gallery chooser or crop):
	 * the picture goes to the intent's EXTRA_OUTPUT and the activity gets RESULT_OK.
	 */
	public static void answerPicture(Activity from, File picture) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		// A chooser wraps the real request in EXTRA_INTENT; its EXTRA_OUTPUT names the target
		// file.
		Intent request = Intent.ACTION_CHOOSER.equals(started.getAction())
				? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			// Overwrites whatever is at the output path.
			Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The result carries no data; the activity finds the picture in its own output file.
		shadowOf(from).receiveResult(started, Activity.RESULT_OK, null);
	}

	/**
	 * The application that the controllers belong to; each test gets a new one.
	 */
	private static Application servicesOf;
	/**
	 * Used as the startId, rising across tests, so every start gets a distinct id.
	 */
	private static int starts;
	/**
	 * Keyed by service class name; there is one controller per class.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	/**
	 * Runs the services the app started, as Android would (Robolectric only records the starts): one instance
	 * of each class, created at its first start, each start's intent handed to its onStartCommand. The previous
	 * test's services are destroyed first.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T services(Class<T> wanted) {
		Application app = RuntimeEnvironment.getApplication();
		// Compared by identity: a new application means a new test, so the old services are
		// destroyed before any are reused.
		if (servicesOf != app) {
			for (ServiceController<? extends Service> service : services.values()) {
				service.destroy();
			}
			services.clear();
			servicesOf = app;
		}
		Intent intent;
		// Each recorded start is consumed once, in start order.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(
							intent.getComponent().getClassName()), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(intent.getComponent().getClassName(), service);
			}
			// Every start, including the first, reaches onStartCommand with its own intent.
			service.withIntent(intent).startCommand(0, ++starts);
		}
		ServiceController<? extends Service> service = services.get(wanted.getName());
		// Fails if the wanted service was never started.
		assertNotNull(wanted.getSimpleName() + " not started", service);
		return wanted.cast(service.get());
	}

	/** What a replacement server writes to its log (a java.util.logging logger) from now on, until close(). */
	public static class ServerLog extends java.util.logging.Handler {
		/**
		 * publish runs on server threads while the test reads the list, hence the copy-on-write
		 * list.
		 */
		public final List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<String>();
		/**
		 * Holding the logger keeps it, and this handler on it, from being garbage-collected.
		 */
		private final java.util.logging.Logger logger;

		public ServerLog(String name) {
			logger = java.util.logging.Logger.getLogger(name);
			logger.addHandler(this);
		}

		@Override
		public void publish(java.util.logging.LogRecord record) {
			// Records the raw message; parameters are not formatted into it.
			messages.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
			// After this, nothing more is recorded.
			logger.removeHandler(this);
		}
	}
}
