/*
 * Moves the handling of connectivity changes off the receiving thread. Each event is queued as a
 * NetworkChangeTask on one background HandlerThread, whose handler is kept in a static field, so
 * events run one at a time in arrival order.
 */
package net.ixtano.hinet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	private static Handler handler;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(intent.getAction())) {
			// A new thread and handler are built when none exists yet or the old thread has died,
			// so later events always get a live looper.
			if (handler == null || handler.getLooper() == null
					|| handler.getLooper().getThread() == null
					|| !handler.getLooper().getThread().isAlive()) {
				HandlerThread thread = new HandlerThread(
						"Slow Handler For Connectivity Change");
				thread.start();
				handler = new Handler(thread.getLooper());
			}
			handler.post(new NetworkChangeTask(this, context, intent));
		}
	}
}
