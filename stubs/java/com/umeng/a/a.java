/*
 * Stand-in for the umeng analytics error reporter the app calls as com.umeng.a.a. No artifact
 * serves it. Plain: the report goes nowhere.
 */
package com.umeng.a;

import android.content.Context;

public class a {
    /** Error report. */
    public static void a(Context context, String error) {
    }
}
