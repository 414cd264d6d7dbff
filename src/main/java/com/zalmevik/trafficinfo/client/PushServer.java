/*
 * Holds one push server's host and port in public mutable fields.
 */
package com.zalmevik.trafficinfo.client;

/**
 * 推送服务器地址
 */
public class PushServer {
	public String Host;
	public int Port;

	public PushServer(String host, int port) {
		Host = host;
		Port = port;
	}
}
