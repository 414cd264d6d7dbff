// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth / com.tencent.open): sign-in answers with the openid system property hiatis.qq.openid gives (or cancels); user info with hiatis.qq.nickname.
package com.tencent.open;

/**
 * No network to reach the QQ server.
 */
public class NetworkUnavailableException extends Exception {

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
