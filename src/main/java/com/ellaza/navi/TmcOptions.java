package com.ellaza.navi;

/** Real-time traffic (TMC) settings of the navigation session; intervals in milliseconds. */
public class TmcOptions {

	public boolean enableTmcReroute;
	public int rerouteCheckInterval;
	public int routeColorUpdateInterval;

	/**
	 * Both intervals are in milliseconds; for example 300000 is five minutes.
	 */
	public TmcOptions(boolean enableTmcReroute, int rerouteCheckInterval, int routeColorUpdateInterval) {
		this.enableTmcReroute = enableTmcReroute;
		this.rerouteCheckInterval = rerouteCheckInterval;
		this.routeColorUpdateInterval = routeColorUpdateInterval;
	}

}
