/*
 * Click handler for network-change and boot-APN tip dialogs that picks an action by tip key. It
 * can open the main screen on the firewall tab, the TabSmart screen, the TabSetting screen or the
 * plain main screen. It can also set the custom APN default to the second payment type or to 3G.
 * The checks are separate ifs, but the keys are distinct literals, so one click runs at most one
 * action.
 */
package net.ixtano.hinet.widget;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnSettingsManager;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.ui.TabSmart;

final class NetworkTipsClickListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;

	private final String key;

	NetworkTipsClickListener(final DialogActivity activity, final String key) {
		this.activity = activity;
		this.key = key;
    }

	@Override
    public final void onClick(DialogInterface dialog, int id) {
	    if (this.key.equals("pref_tips_network_change_for_no_root_firewall")) {
			final Intent intent = AppHelper.getMainIntent(activity.getApplicationContext());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("flag_current_tab_tag", activity.getString(R.string.tab_firewall));
			intent.putExtra("flag_firewall_sort_by", 5);
			activity.startActivity(intent);
		  }
		if (this.key.equals("pref_tips_network_change_for_schedule_switch")
				|| this.key.equals("pref_tips_network_change_for_trigger_switch")) {
			final Intent intent = new Intent(activity.getApplicationContext(), TabSmart.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		if (this.key.equals("pref_tips_network_change_for_data_overload_switch_done")) {
			final Intent intent = new Intent();
			// Named by package and class string, and started without FLAG_ACTIVITY_NEW_TASK,
			// unlike the other intents here.
			intent.setComponent(new ComponentName(activity.getPackageName(), "net.ixtano.hinet.ui.TabSetting"));
			activity.startActivity(intent);
		}
		if (this.key.equals("pref_tips_boot_set_apn_payment_selection")) {
			// Index 1 of PAYMENT_TYPES; TipsClickListener passes index 0 for the same key, so the
			// two listeners give the two choices.
			activity.customApn2Default(ApnSettingsManager.PAYMENT_TYPES[1]);
		}
		if (this.key.equals("pref_tips_boot_set_apn_2g3g_selection")) {
			activity.customApn2Default("3G");
		}
		
		if (this.key.equals("pref_tips_boot_set_apn_success")) {
			final Intent intent = AppHelper.getMainIntent(activity.getApplicationContext());
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activity.startActivity(intent);
		}
    }
}
