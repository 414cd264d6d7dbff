/*
 * Callbacks that ClientHandler invokes for channel events and received lines.
 */
package com.zalmevik.trafficinfo.client;

public interface IMessageReceiver {
	void onRegistered();
	void onActive();
	void onReceive(String msg);
	void onInactive();
	void onException(Throwable cause);
}
