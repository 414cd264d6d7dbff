// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth / com.tencent.open): sign-in answers with the openid system property hiatis.qq.openid gives (or cancels); user info with hiatis.qq.nickname.
package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Result of a QQ sign-in (called on the main thread).
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
