/*
 * Default click handler for tip dialogs that picks an action by tip key. It can turn off Wi-Fi or
 * mobile data, or open the system APN settings, the main screen's flow tab or TabSetting. It can
 * also set the custom APN default to 2G or the first payment type, or reset the APN choice through
 * chooseApns(null). The key is tested in several separate chains, but the literals differ, so a
 * key triggers at most one action.
 */
package net.ixtano.hinet.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnSettingsManager;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.ui.TabSetting;

/**
 * Default click Listener for tips
 *
 */
final class TipsClickListener implements DialogInterface.OnClickListener {
	
	final DialogActivity activity;
	
	private final String key;

	TipsClickListener(final DialogActivity activity, final String key) {
		this.activity = activity;
		this.key = key;
    }

	@Override
    public final void onClick(final DialogInterface dialog, final int id) {
	    if (this.key.equals("pref_tips_network_change_for_wifi_overload_switch")) {
	    	final WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			wifi.setWifiEnabled(false);
	    } else if (this.key.equals("pref_tips_network_change_for_data_overload_switch")) {
	    	final DataSwitcher ds = new DataSwitcher(activity.getApplicationContext());
	    	ds.setDataEnabled(false);
	    } else if (this.key.equals("pref_tips_no_root_rotator")) {
	    	final Intent intent2apnSetting = new Intent();
			// Targets the Settings app's APN screen by explicit class name; startActivity throws
			// ActivityNotFoundException if no such component exists.
			intent2apnSetting.setComponent(new ComponentName("com.android.settings", "com.android.settings.ApnSettings"));
			activity.startActivity(intent2apnSetting);
	    }
	    
	    if (this.key.equals("pref_tips_boot_set_apn_no_operator")) {
	    	final Intent intent = AppHelper.getMainIntent(activity.getApplicationContext());
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // The extra selects the main screen's tab by its title, the tag Main gives it.
	        intent.putExtra("flag_current_tab_tag", activity.getString(R.string.tab_flow));
	        activity.startActivity(intent);
	    }
	    
	    if (this.key.equals("pref_tips_boot_set_apn_2g3g_selection")) {
    		// NetworkTipsClickListener passes "3G" for the same key, so the two listeners give the
    		// two choices.
    		activity.customApn2Default("2G");
    	}
	    
	    if (this.key.equals("pref_tips_boot_set_apn_payment_selection")) {
    		activity.customApn2Default(ApnSettingsManager.PAYMENT_TYPES[0]);
    	}
	    
	    if (this.key.equals("pref_tips_apn_lock_reset")) {
    		final ApnSettingsManager asm = new ApnSettingsManager(activity);
    		asm.chooseApns(null);
    	} else if (this.key.equals("pref_data_flow_adjust")) {
    		// Opens TabSetting by class with FLAG_ACTIVITY_NEW_TASK.
    		final Intent intent = new Intent(activity, TabSetting.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
    	}
    }
}
