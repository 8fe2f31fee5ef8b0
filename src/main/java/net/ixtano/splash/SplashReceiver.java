/*
 * Handles any broadcast by building a SplashAdManager and starting its update check; the intent's
 * action is only logged.
 */
package net.ixtano.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ixtano.common.util.LogUtils;

public class SplashReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		LogUtils.debug(this, "SplashReceiver" + intent.getAction(), null);
		new SplashAdManager(context).checkForUpdate();
	}

}
