// Stand-in for the native engine's user licence checker behind License: a Robolectric shadow that always refuses.
package com.ellaza.navi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(License.class)
public class ShadowLicense {
	/** The licence type that License passed to the engine at its last init. */
	public static int lastLicenseType = -1;

	@Implementation
	protected static void nativeInit(String license, int type, String path) {
		lastLicenseType = type;
	}

	@Implementation
	protected static int nativeCheckerInit() {
		return License.Error.licenseFileError;
	}

	@Implementation
	protected static int nativeCheckerCheckBaseData() {
		return License.Error.licenseFileError;
	}

	@Implementation
	protected static int nativeCheckerCheckProvince(int adminCode) {
		return License.Error.licenseFileError;
	}

	@Implementation
	protected static int nativeCheckerCheckCamera() {
		return License.Error.licenseFileError;
	}
}
