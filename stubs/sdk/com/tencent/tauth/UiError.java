// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth / com.tencent.open): sign-in answers with the openid system property hiatis.qq.openid gives (or cancels); user info with hiatis.qq.nickname.
package com.tencent.tauth;

/**
 * Why a QQ sign-in failed.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
	}
}
