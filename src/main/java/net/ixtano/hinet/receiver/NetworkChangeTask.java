/*
 * Does the work for one connectivity change on the background thread. It runs the one-time boot
 * work, decides whether to force mobile data off, and applies the user's smart Wi-Fi on and off
 * rules with a notice dialog. It then refreshes the idle notification and flow service, and sends
 * a flow calibration SMS that was put off for lack of network. Each decision reads the NetworkInfo
 * carried in the broadcast extras. The forcing block and the smart rules are independent, so both
 * may change the data switch for the same event.
 */
package net.ixtano.hinet.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import net.ixtano.common.push.PushChecker;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.FlowStatManager;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.flow.FlowHelper;

final class NetworkChangeTask implements Runnable {

	NetworkChangeTask(ConnectivityChangeReceiver receiver, Context context,
			Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	final ConnectivityChangeReceiver receiver;
	private final Context context;
	private final Intent intent;

	@Override
	public final void run() {
		// Called on every change so the boot work runs even when no boot broadcast was handled;
		// BootHelper's flag keeps it to one run.
		BootHelper.handleBootCompleted(context);
		Bundle bundle = intent.getExtras();

		// Stays true when the extras are missing, so a change with no bundle still forces data off
		// in the branch below.
		boolean turnOff = true;
		Context context = this.context;
		DataSwitcher dataAdapter = new DataSwitcher(context);
		// Forcing applies only when DataSwitcher is not on the native API and reports data
		// disabled. Examples: Wi-Fi CONNECTED gives false, Wi-Fi DISCONNECTING gives true, mobile
		// CONNECTING gives true, and mobile DISCONNECTED gives false.
		if (!DataSwitcher.isNativeApi() && !dataAdapter.isDataEnabled()) {
			if (bundle != null) {
				NetworkInfo info = (NetworkInfo) bundle
						.getParcelable("networkInfo");
				if (info != null
						&& info.getType() == ConnectivityManager.TYPE_WIFI) {
					if (info.getState() == NetworkInfo.State.DISCONNECTED
							|| info.getState() == NetworkInfo.State.DISCONNECTING) {
						turnOff = true;
					} else {
						turnOff = false;
					}
				} else if (info != null
						&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (info.getState() == NetworkInfo.State.CONNECTED
							|| info.getState() == NetworkInfo.State.CONNECTING) {
						turnOff = true;
					} else {
						turnOff = false;
					}
				} else {
					// With no Wi-Fi or mobile networkInfo, the otherNetwork extra decides: any
					// non-Wi-Fi type forces data off, while a missing entry or a Wi-Fi one does
					// not.
					info = (NetworkInfo) bundle.getParcelable("otherNetwork");
					if (info != null
							&& info.getType() != ConnectivityManager.TYPE_WIFI) {
						turnOff = true;
					} else {
						turnOff = false;
					}
				}
			}
			if (turnOff) {
				dataAdapter.setDataEnabled(false);
			}
		}

		Context mContext = this.context;
		FlowPreferences prefs = new FlowPreferences(mContext);
		NetworkInfo networkInfo = bundle == null ? null : (NetworkInfo) bundle
				.getParcelable("networkInfo");
		boolean enabled = false;
		DataSwitcher adapter = new DataSwitcher(mContext);
		AppHelper dialog = new AppHelper(mContext);
		// Rule for Wi-Fi coming up: only a CONNECTED Wi-Fi info counts. The switch and dialog
		// happen only when the current data state differs from the configured one, so repeated
		// events do nothing once they match.
		if (prefs.isSmartWhenWifiOnEnabled()) {
			enabled = prefs.isSmartWhenWifiOnDataEnabled();
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				if (adapter.isDataEnabled() != enabled) {
					adapter.setDataEnabled(enabled);
					StringBuilder sb = new StringBuilder();
					sb.append(mContext
							.getString(R.string.towifi_network_changed));
					sb.append(enabled ? mContext
							.getString(R.string.message_switch_on) : mContext
							.getString(R.string.message_switch_off));
					sb.append(mContext
							.getString(R.string.message_switch_success));
					// The message ends by quoting the rule that caused it, the enable_wifi label
					// followed by the on or off word.
					sb.append("\n\n“" + mContext.getString(R.string.enable_wifi));
					sb.append(enabled ? mContext
							.getString(R.string.message_switch_on) : mContext
							.getString(R.string.message_switch_off));
					sb.append("“");
					// Both rules pass the same preference key and button labels to the dialog, so
					// they share one dialog setting.
					dialog.startDialogActivity(
							mContext.getString(R.string.alert_detail),
							sb.toString(),
							0,
							"",
							mContext.getString(R.string.menu_open_settings),
							"pref_tips_network_change_for_trigger_switch",
							mContext.getString(android.R.string.ok),
							mContext.getString(R.string.cancel_donot_show));
				}
			}
		}
		// Rule for Wi-Fi going down: it triggers on DISCONNECTED or DISCONNECTING. The up rule
		// needs CONNECTED, so at most one of the two rules matches a given event.
		if (prefs.isSmartWhenWifiOffEnabled()) {
			enabled = prefs.isSmartWhenWifiOffDataEnabled();
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& (networkInfo.getState() == NetworkInfo.State.DISCONNECTED || networkInfo
							.getState() == NetworkInfo.State.DISCONNECTING)) {
				if (adapter.isDataEnabled() != enabled) {
					adapter.setDataEnabled(enabled);
					StringBuilder sb = new StringBuilder();
					sb.append(mContext
							.getString(R.string.towifi_network_changed));
					sb.append(enabled ? mContext
							.getString(R.string.message_switch_on) : mContext
							.getString(R.string.message_switch_off));
					sb.append(mContext
							.getString(R.string.message_switch_success));
					sb.append("\n\n“" + mContext.getString(R.string.disable_wifi));
					sb.append(enabled ? mContext
							.getString(R.string.message_switch_on) : mContext
							.getString(R.string.message_switch_off));
					sb.append("“");
					dialog.startDialogActivity(
							mContext.getString(R.string.alert_detail),
							sb.toString(),
							0,
							"",
							mContext.getString(R.string.menu_open_settings),
							"pref_tips_network_change_for_trigger_switch",
							mContext.getString(android.R.string.ok),
							mContext.getString(R.string.cancel_donot_show));
				}
			}
		}
		// Runs for every event, whatever the rules above did.
		NotificationHelper.getInstance(context).showIdleStatus();

		// Here startService is called directly, while BootHelper and PackageChangeTask use
		// checkAndStartService.
		if (new FlowPreferences(context).isFlowServiceEnabled()) {
			FlowStatManager.getInstance(context).startService();
		}

		PushChecker.checkPushForEvent(context, 1);
		// 网络连接后补发之前因无网络未能进行的流量校正
		FlowPreferences flow = new FlowPreferences(context);
		LogUtils.debug(context,
				"getAlarmAdjustNoNetwork: " + flow.isNextAdjustFlowNotNetwork(),
				null);
		// The pending flag is cleared only after the SMS is sent while connected; without a
		// connection it stays set for a later event.
		if (HttpTools.isNetworkConnected(context)
				&& flow.isNextAdjustFlowNotNetwork()) {
			FlowHelper.sendCalibrationSms(context);
			flow.setNextAdjustFlowNotNetwork(false);
		}
	}
}
