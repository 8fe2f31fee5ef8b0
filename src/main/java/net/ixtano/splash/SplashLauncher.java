/*
 * Starts the splash. It reads how many splashes have already finished, loads the ad state, starts
 * an update check and picks the display delay. It then starts Splash for result code 1 and
 * schedules its closing on a new HandlerThread. It returns false when no splash is shown.
 */
package net.ixtano.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

public final class SplashLauncher
{
	public static int getShowAction(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_splash_show_action", 0);
	}

	public static boolean showSplash(Activity instance, String appName, SplashListener callback) {
		int action = getShowAction(instance);
		SplashAdManager manager = new SplashAdManager(instance);
		SplashAdData data = manager.loadAdData();
		manager.checkForUpdate();

		long delay = 3000L;
		// The ad duration can only lengthen the delay: a duration of 5 gives 5000 ms, while a
		// duration of 2 keeps 3000 ms.
		if (data.isAdAvailable() && 3000L < data.durationSeconds * 1000) {
			delay = data.durationSeconds * 1000;
		}

		// Once the counter raised by SplashFinishRunnable reaches 3, the splash appears only when
		// an ad is available.
		if ((action >= 3) && (!data.isAdAvailable())) {
			return false;
		}

		Intent intent = new Intent(instance, Splash.class);
		intent.putExtra("appname", appName);
		intent.putExtra("logo", 2130837755);
		instance.startActivityForResult(intent, 1);

		HandlerThread thread = new HandlerThread(instance.getPackageName());
		thread.start();

		new Handler(thread.getLooper()).post(new SplashDelayRunnable(callback, delay, instance, action));

		return true;
	}
}
