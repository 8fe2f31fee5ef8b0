/*
 * Wraps the default shared preferences, the same store MtkSimUtil reads directly. Each put and
 * remove commits synchronously on the calling thread and returns whether the write succeeded.
 */
package net.ixtano.hinet.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

	private SharedPreferences prefs;

	public PrefsHelper(Context context){
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public final int getInt(String key, int defaultValue){
		return prefs.getInt(key, defaultValue);
	}

	public final long getLong(String key, long defaultValue){
		return prefs.getLong(key, defaultValue);
	}

	public final String getString(String key, String defaultValue){
		return prefs.getString(key, defaultValue);
	}

	public final boolean remove(String key){
		return prefs.edit().remove(key).commit();
	}

	public final boolean getBoolean(String key, boolean defaultValue){
		return prefs.getBoolean(key, defaultValue);
	}

	public final boolean putInt(String key, int value){
		return prefs.edit().putInt(key, value).commit();
	}

	public final boolean putLong(String key, long value){
		return prefs.edit().putLong(key, value).commit();
	}

	public final boolean putString(String key, String value){
		return prefs.edit().putString(key, value).commit();
	}

	public final boolean putBoolean(String key, boolean value){
		return prefs.edit().putBoolean(key, value).commit();
	}

}
