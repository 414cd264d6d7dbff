// Stand-in for Umeng's feedback SDK (com.umeng.fb): no feedback screen, no reply notifications.
package com.umeng.fb;

import android.content.Context;

/**
 * User feedback: does nothing.
 */
public class UMFeedbackService {

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
