/*
 * Runnable that refreshes the app widgets through AppHelper.updateWidgets when run; the log line
 * is its only other effect.
 */
package net.ixtano.hinet.receiver;

import android.content.Context;
import android.util.Log;

import net.ixtano.hinet.common.AppHelper;

final class SkinUpdateTask implements Runnable {

	SkinUpdateTask(MediaMountedReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	final MediaMountedReceiver receiver;
	private final Context context;

	@Override
	public final void run() {
		Log.d("skin", "sendUpdateBroadcast");
		AppHelper.updateWidgets(context);
	}
}
