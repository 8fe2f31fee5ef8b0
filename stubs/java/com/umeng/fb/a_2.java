/*
 * Stand-in for the umeng feedback SDK's reply notification type (com.umeng.fb.a_2). No artifact
 * serves it.
 */
package com.umeng.fb;

public enum a_2 {
    NotificationBar
}
