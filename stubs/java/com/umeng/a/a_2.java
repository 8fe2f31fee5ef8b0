/*
 * Stand-in for the umeng analytics agent (obfuscated MobclickAgent) that the app calls as
 * com.umeng.a.a_2. No artifact serves it. Plain: it records nothing and sends nothing; online
 * config answers null, so callers fall back to their local values.
 */
package com.umeng.a;

import android.content.Context;

public class a_2 {
    /** Analytics session start (the SDK's init call). */
    public static void a() {
    }

    /** Screen paused (onPause). */
    public static void a(Context context) {
    }

    /** Error report. */
    public static void a(Context context, String error) {
    }

    /** Screen resumed (onResume). */
    public static void b(Context context) {
    }

    /** Online config parameter: none is configured. */
    public static String b(Context context, String key) {
        return null;
    }

    /** Crash reporting on (onError). */
    public static void c(Context context) {
    }

    /** Process about to be killed (onKillProcess). */
    public static void d(Context context) {
    }
}
