/*
 * Stand-in for the umeng update agent the app calls as com.umeng.b.b. No artifact serves it.
 * Plain: the update check finds no newer version; a forced check reports that to the listener.
 */
package com.umeng.b;

import android.content.Context;

public class b {
    /** Status a forced check reports when there is no newer version. */
    public static final int NO_UPDATE = 1;

    private static c listener;

    /** Checks for a newer version: there is none. */
    public static void a(Context context) {
    }

    /** Update option (the SDK's settings call). */
    public static void a() {
    }

    /** Sets the listener a forced check reports to. */
    public static void a(c updateListener) {
        listener = updateListener;
    }

    /** Forced check: there is no newer version. */
    public static void b(Context context) {
        if (listener != null) {
            listener.a(NO_UPDATE);
        }
    }
}
