/*
 * Stand-in for the umeng feedback service (com.umeng.fb.b_2). No artifact serves it. Opening the
 * feedback screen hands the app's callback on (it is called at once), and the map the callback
 * gives is kept as the remote info a real SDK would send with the feedback.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.c.b;

import java.util.Map;

public class b_2 {
    private static b callback;
    private static Map remoteInfo;

    /** Sets the callback run when the feedback screen opens. */
    public static void a(b cb) {
        callback = cb;
    }

    /** Opens the feedback screen. */
    public static void a(Context context) {
        if (callback != null) {
            callback.a();
        }
    }

    /** Extra data sent with the feedback. */
    public static void a(Map info) {
        remoteInfo = info;
    }

    /** The data last handed on with {@link #a(Map)}. */
    public static Map getRemoteInfo() {
        return remoteInfo;
    }

    /** New-reply notification: the stand-in has no replies. */
    public static void a(Context context, a_2 type) {
    }
}
