/*
 * The hosts are looked up one after another on a background thread. A three-element result goes to
 * onPostExecute on the UI thread, which picks one of two toasts. Only the application context is
 * kept, so a running task holds no activity.
 */
package net.ixtano.hinet.ui;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.text.MessageFormat;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;

/**
 * Resolves each host through the phone's DNS and tells how long the lookups took, or how many of
 * them failed.
 */
final class DnsCheckTask extends AsyncTask<String, Void, long[]> {
	private final Context context;

	DnsCheckTask(Context context) {
		this.context = context.getApplicationContext();
	}

	// Returns {failed lookups, total hosts, milliseconds spent on the good ones}.
	@Override
	protected long[] doInBackground(String... hosts) {
		long failed = 0;
		long millis = 0;
		for (String host : hosts) {
			// The clock is read around each lookup on its own, so a failed lookup adds no time to
			// millis.
			long start = System.currentTimeMillis();
			try {
				InetAddress.getByName(host);
				millis += System.currentTimeMillis() - start;
			} catch (Exception e) {
				LogUtils.error(this, "dns lookup failed: " + host, e);
				failed++;
			}
		}
		return new long[] { failed, hosts.length, millis };
	}

	@Override
	protected void onPostExecute(long[] result) {
		// With no failures the good lookups equal the host count, so millis divided by hosts is
		// the mean per lookup. For example, 3 hosts taking 120 ms in all show 40. Math.max keeps
		// an empty host list from dividing by zero.
		if (result[0] == 0) {
			AppHelper.showLongToast(context, MessageFormat.format(
					context.getString(R.string.dns_check_ok), result[2] / Math.max(result[1], 1)));
		} else {
			AppHelper.showLongToast(context, MessageFormat.format(
					context.getString(R.string.dns_check_fail), result[0], result[1]));
		}
	}
}
