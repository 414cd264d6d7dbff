package com.ellaza.navi;

/** Why a route planning failed (payload of the route-failed event). */
public class RouterErrorInfo {

	public int errCode;

	/**
	 * Holds the engine's error code as given.
	 */
	public RouterErrorInfo(int errCode) {
		this.errCode = errCode;
	}

}
