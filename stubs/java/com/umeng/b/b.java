/*
 * Stand-in for the umeng update agent the app calls as com.umeng.b.b. No artifact serves it.
 * Plain: the update check finds no newer version, so nothing is shown.
 */
package com.umeng.b;

import android.content.Context;

public class b {
    /** Checks for a newer version: there is none. */
    public static void a(Context context) {
    }

    /** Update option (the SDK's settings call). */
    public static void a() {
    }
}
