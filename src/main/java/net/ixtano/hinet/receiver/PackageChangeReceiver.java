/*
 * Moves the work for package-added and package-removed broadcasts onto one background looper
 * thread, which every receiver instance shares through the static handler.
 */
package net.ixtano.hinet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 应用安装、卸载的广播：流量记录的整理放到后台线程执行
 */
public class PackageChangeReceiver extends BroadcastReceiver {
	private static Handler handler;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// Same rebuild rule as ConnectivityChangeReceiver; the thread has a looper, which
			// BootHelper's handlers need.
			if (handler == null || !handler.getLooper().getThread().isAlive()) {
				HandlerThread thread = new HandlerThread(
						"Slow Handler For Package Change");
				thread.start();
				handler = new Handler(thread.getLooper());
			}
			// Tasks on this one looper run one at a time in arrival order, so two quick package
			// changes are never handled at once.
			handler.post(new PackageChangeTask(this, context, action));
		}
	}
}
