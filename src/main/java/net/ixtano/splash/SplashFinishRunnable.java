/*
 * Runs on the UI thread once the delay ends. It closes the Splash activity started with request
 * code 1, then raises the stored show-action counter that SplashLauncher reads. Finally it calls
 * the listener's onComplete.
 */
package net.ixtano.splash;

import android.app.Activity;
import android.preference.PreferenceManager;

final class SplashFinishRunnable implements Runnable
{
	private final Activity activity;
	private final int showAction;
	private final SplashListener callback;
	final SplashDelayRunnable parent;

	SplashFinishRunnable(SplashDelayRunnable parent, Activity activity, int showAction, SplashListener callback)
	{
		this.parent = parent;
		this.activity = activity;
		this.showAction = showAction;
		this.callback = callback;
	}

	public final void run()
	{
		this.activity.finishActivity(1);
		// Stores one more than the count read at launch; commit writes before onComplete runs.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_splash_show_action", 1 + this.showAction).commit();
		if (callback != null)
			callback.onComplete();
	}
}
