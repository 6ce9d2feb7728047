package com.umeng.fb;

/**
 * Stand-in for the Umeng feedback SDK's notification-type enum (obfuscated com.umeng.fb.a_2).
 */
public enum a_2 {
    AlertDialog, NotificationBar
}
