package com.zalmevik.hiatis.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the app as a user would: the launcher, the screens it opens, and waits for server answers. */
public class TestApp {

	/** The launcher activity from the manifest, once its map is ready and has the first location fix. */
	public static MainMapActivity launcher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final MainMapActivity activity = (MainMapActivity) Robolectric
				.buildActivity(MainMapActivity.class, launch).setup().get();
		final HMapView map = (HMapView) activity.findViewById(R.id.mapview);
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads), at most 15 s. */
	public static void idleUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands the result that a finished activity set back to the activity that started it for a result. */
	public static void returnResult(Activity to, Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " has not finished", finished.isFinishing());
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The system pauses, stops and destroys an activity that has finished. */
	public static void destroy(Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " has not finished", finished.isFinishing());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(finished);
		instrumentation.callActivityOnStop(finished);
		instrumentation.callActivityOnDestroy(finished);
	}

	/** The annotations of a class on the map. */
	public static <T extends Annotation> List<T> annotations(MapRenderer renderer, Class<T> type) {
		return ofType(ReflectionHelpers.<Annotation[]>callInstanceMethod(renderer, "getAnnotations"), type);
	}

	/** The overlays of a class on the map. */
	public static <T extends Overlay> List<T> overlays(MapRenderer renderer, Class<T> type) {
		return ofType(ReflectionHelpers.<Overlay[]>callInstanceMethod(renderer, "getOverlays"), type);
	}

	private static <T> List<T> ofType(Object[] items, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Object item : Arrays.asList(items)) {
			if (item.getClass() == type) {
				list.add(type.cast(item));
			}
		}
		return list;
	}

	/** Moves the map to the point and taps it (or presses it long), as a finger on the screen would. */
	public static void touch(HMapView map, Point world, boolean longPress) {
		MapRenderer renderer = map.getMapRenderer();
		renderer.setViewShift(0);
		renderer.setWorldCenter(world);
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(longPress ? 1000 : 50);
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}
}
