/*
 * Checks the licence classes' rules: both refuse before and during initialisation, a second init
 * without cleanup is rejected, and the key's shape sets the recorded licence type: 3 for two
 * six-digit segments, 2 for a single segment and 1 for shorter segments.
 */
package com.ellaza;

import com.zalmevik.hiatis.android.HiatisRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.ShadowAuth;
import com.ellaza.navi.License;
import com.ellaza.navi.ShadowLicense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HiatisRunner.class)
public class EngineRulesTest {

	@Test
	public void authAnswersRefusalBeforeInitAndClassifiesCodes() throws Exception {
		Auth auth = Auth.getInstance();
		// Cleaning up first leaves the singleton uninitialised, whatever an earlier test left.
		auth.cleanup();
		assertEquals(Auth.Error.otherError, auth.checkLicense());
		assertNull(auth.getAllDataInfo());

		assertNotEquals(Auth.Error.none, auth.init("AB-123456-654321", "/tmp"));
		assertEquals(3, ShadowAuth.lastLicenseType);
		assertEquals(Auth.Error.otherError, auth.init("AB-123456-654321", "/tmp"));
		auth.cleanup();
		auth.init("onesegmentkey", "/tmp");
		assertEquals(2, ShadowAuth.lastLicenseType);
		auth.cleanup();
		auth.init("AB-12-3", "/tmp");
		assertEquals(1, ShadowAuth.lastLicenseType);
		auth.cleanup();
	}

	@Test
	public void licenseParsesItsCodeAndNeverGrants() {
		License license = License.getInstance();
		// mInited is static, so it is cleared by reflection for initChecker to run afresh.
		ReflectionHelpers.setStaticField(License.class, "mInited", false);
		assertNotEquals(License.Error.none, license.initChecker("ab-123456-123456", "/tmp"));
		assertEquals(3, ShadowLicense.lastLicenseType);
		assertEquals(License.Error.general, license.initChecker("ab-123456-123456", "/tmp"));
		license.cleanupChecker();
		license.initChecker("ab-1234-123456", "/tmp");
		assertEquals(1, ShadowLicense.lastLicenseType);
		license.cleanupChecker();
		// A null key is expected to record type 1, like the key with a short segment.
		license.initChecker(null, "/tmp");
		assertEquals(1, ShadowLicense.lastLicenseType);
		license.cleanupChecker();
	}
}
