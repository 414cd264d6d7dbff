// Stand-in for the native engine's data licence checks behind Auth: a Robolectric shadow that always refuses.
package com.ellaza.mapdal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Auth.class)
public class ShadowAuth {
	/** The licence type that Auth passed to the engine at its last init. */
	public static int lastLicenseType = -1;

	@Implementation
	protected static int nativeInit(String key, int mode, String path) {
		lastLicenseType = mode;
		return Auth.Error.noPermission;
	}

	@Implementation
	protected static int nativeCheckLicense() {
		return Auth.Error.noPermission;
	}

	@Implementation
	protected static int nativeGetDataPermissionState(String path) {
		return Auth.Error.noPermission;
	}

	@Implementation
	protected static int nativeGetDataInfo(String name, DataInfo info) {
		return Auth.Error.noPermission;
	}

	@Implementation
	protected static int nativeIsEnabled() {
		return Auth.Error.noPermission;
	}
}
