package com.umeng.fb;

/**
 * Stand-in for the Umeng feedback SDK's notification-type enum, com.umeng.fb.NotificationType.
 */
public enum NotificationType {
    AlertDialog, NotificationBar
}
