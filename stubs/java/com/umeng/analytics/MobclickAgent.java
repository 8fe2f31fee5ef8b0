/*
 * Stand-in for umeng analytics' MobclickAgent (the current SDK is an AAR and has no online
 * config). Plain: it records nothing; online config answers null.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return null;
    }
}
