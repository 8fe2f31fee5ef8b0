/*
 * Listens for Wi-Fi state and connectivity broadcasts and logs each Wi-Fi state. When Wi-Fi turns
 * on, or when a network is connected that is not mobile data, it has a WiFiCollector record the
 * Wi-Fi state. Scan records are limited by a timestamp kept in the default shared preferences,
 * which persists across broadcasts.
 */
package net.ixtano.common.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;

public class WiFiListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The two action checks below are separate ifs, so each intent runs only the branch whose
		// action it carries.
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			switch (wm.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLING:
				LogUtils.info(context, "WIFI_STATE_DISABLING", null);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				LogUtils.info(context, "WIFI_STATE_DISABLED", null);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				LogUtils.info(context, "WIFI_STATE_ENABLING", null);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				LogUtils.info(context, "WIFI_STATE_ENABLED", null);
				// Only the enabled state triggers a report; every other state is just logged.
				reportConnection(context);
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				LogUtils.info(context, "WIFI_STATE_UNKNOWN", null);
				break;
			default:
				break;
			}

		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			LogUtils.info(context, "CONNECTIVITY_ACTION", null);
			// A connected network that is not mobile data triggers a report; a mobile-only
			// connection is only logged.
			if (HttpTools.isNetworkConnected(context)
					&& !HttpTools.isMobileConnected(context)) {
				reportConnection(context);
			}

		}

	}

	private static void reportConnection(Context context) {
		WiFiCollector collector = new WiFiCollector(context);
		long now = System.currentTimeMillis();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		prefs.getLong("from", 0);

		// commit writes synchronously, so the new "from" time is stored before any collection
		// starts.
		prefs.edit().putLong("from", now).commit();

		collector.recordWifiState();

		// throttle the scan record to at most once every 20 seconds
		if (HttpTools.isNetworkConnected(context)) {
			long lastScan = prefs.getLong("last_n", 0);
			// A stored value of 0 means no scan has been recorded yet; e.g. last scan at 100000 ms
			// and now 115000 gives 15000 < 20000, so it is skipped, while 120000 passes.
			if (lastScan == 0 || now - lastScan >= (20 * 1000)) {
				// The timestamp is saved before recordScan runs, so even a failing scan counts
				// toward the 20-second window.
				prefs.edit().putLong("last_n", now).commit();
				collector.recordScan();
			}
		}
	}

}
