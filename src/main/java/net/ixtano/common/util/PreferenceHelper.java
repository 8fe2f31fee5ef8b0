/*
 * Reads and writes typed values in the app's default SharedPreferences. Every setter commits
 * synchronously and returns whether the write reached storage, so it blocks the calling thread on
 * disk I/O.
 */
package net.ixtano.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
    private SharedPreferences prefs;

    public PreferenceHelper(final Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final boolean getBoolean(final String key, final boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public final int getInt(final String key, final int defValue) {
        // Reading a key that was stored with a different type throws ClassCastException instead of
        // returning the default.
        return this.prefs.getInt(key, defValue);
    }

    public final long getLong(final String key) {
        // Missing keys read as 0; longs have no caller-supplied default.
        return this.prefs.getLong(key, 0L);
    }

    public final String getString(final String key, final String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public final boolean putBoolean(final String key, final boolean value) {
        // Each call opens its own editor, so several puts are saved one by one rather than
        // together in a single write.
        return prefs.edit().putBoolean(key, value).commit();
    }

    public final boolean putInt(final String key, final int value) {
        return this.prefs.edit().putInt(key, value).commit();
    }

    public final boolean putLong(final String key, final long value) {
        return this.prefs.edit().putLong(key, value).commit();
    }

    public final boolean putString(final String key, final String value) {
        return this.prefs.edit().putString(key, value).commit();
    }

}
