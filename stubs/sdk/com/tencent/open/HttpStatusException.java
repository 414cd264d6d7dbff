// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth / com.tencent.open): sign-in answers with the openid system property hiatis.qq.openid gives (or cancels); user info with hiatis.qq.nickname.
package com.tencent.open;

/**
 * The QQ server answered with an HTTP error status.
 */
public class HttpStatusException extends Exception {

	public HttpStatusException(String message) {
		super(message);
	}
}
