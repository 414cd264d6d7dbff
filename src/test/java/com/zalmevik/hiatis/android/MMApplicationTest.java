/*
 * Checks that starting the app from its manifest initialises the native engine, creates the image
 * and recording folders, delivers a location fix and passes only refusals to the licence callback.
 */
package com.zalmevik.hiatis.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.ellaza.mapdal.NativeEnv;
import com.zalmevik.hiatis.android.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(HiatisRunner.class)
public class MMApplicationTest {

	@Test
	public void startsEngineLocationAndFoldersFromTheManifest() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MMApplication);
		MMApplication app = MMApplication.getInstance();
		assertNotNull(app);
		assertTrue(NativeEnv.isInited());
		assertTrue(new File(AppConfig.getImages()).isDirectory());
		assertTrue(new File(AppConfig.getRecord()).isDirectory());

		// Runs three seconds of main-looper tasks so the location callback has reached the
		// application before it is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		BDLocation location = app.getMyLocation();
		assertNotNull("the location stand-in reports to the application", location);
		// The expected latitude comes from the hiatis.location.lat system property or its default,
		// compared within 1e-9.
		assertEquals(Double.parseDouble(System.getProperty("hiatis.location.lat", "24.4790")), location.getLatitude(), 1e-9);

		// the licence answers reach the application's AuthCallback and are refusals
		boolean refused = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MMApplication")) {
			assertNotEquals("数据授权成功", item.msg);
			assertNotEquals("SDK验证通过", item.msg);
			// At least one log entry must be the refusal message, and no entry may be either
			// success message.
			refused |= item.msg.equals("授权文件不存在");
		}
		assertTrue(refused);
	}
}
