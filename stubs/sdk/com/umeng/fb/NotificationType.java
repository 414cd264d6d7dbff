// Stand-in for Umeng's feedback SDK (com.umeng.fb): no feedback screen, no reply notifications.
package com.umeng.fb;

/**
 * How a new feedback reply would be shown.
 */
public enum NotificationType {
	AlertDialog
}
