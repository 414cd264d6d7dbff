// Stand-in for Baidu's location SDK (com.baidu.location): reports the location that system properties hiatis.location.lat/lng give.
package com.baidu.location;

/**
 * Receives the fixes a LocationClient delivers (on the main thread).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
