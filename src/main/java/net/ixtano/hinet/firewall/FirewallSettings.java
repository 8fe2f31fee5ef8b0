/*
 * Wraps the firewall's preference keys in static getters and setters, each building a fresh
 * PreferenceHelper. The defaults are off and "blacklist".
 */
package net.ixtano.hinet.firewall;

import android.content.Context;

import net.ixtano.common.util.PreferenceHelper;
import net.ixtano.hinet.common.RootChecker;

/**
 * The firewall's stored switches: on/off, the mode ("blacklist", "whitelist" or
 * "norootwhitelist") and the last answer of the root check.
 */
public final class FirewallSettings {

	public static boolean isEnabled(final Context context) {
		return new PreferenceHelper(context).getBoolean("pref_firewall_enabled", false);
	}

	public static void setEnabled(final Context context, final boolean enabled) {
		new PreferenceHelper(context).putBoolean("pref_firewall_enabled", enabled);
	}

	public static String getMode(final Context context) {
		return new PreferenceHelper(context).getString("pref_firewall_mode", "blacklist");
	}

	public static void setMode(final Context context, final String mode) {
		new PreferenceHelper(context).putString("pref_firewall_mode", mode);
	}

	/**
	 * With useCache, the stored answer of an earlier check is returned when there is one.
	 * Otherwise su is asked (the phone may prompt the user) and the answer is stored.
	 */
	public static boolean hasRoot(final Context context, final boolean useCache) {
		final PreferenceHelper prefs = new PreferenceHelper(context);
		// -1 marks that no answer is stored, while 1 and 0 mean rooted and not rooted. With
		// useCache false, the check always runs and overwrites the stored answer.
		if (useCache && prefs.getInt("pref_firewall_root", -1) != -1) {
			return prefs.getInt("pref_firewall_root", -1) == 1;
		}
		final boolean rooted = new RootChecker().isRooted();
		prefs.putInt("pref_firewall_root", rooted ? 1 : 0);
		return rooted;
	}

	/**
	 * Removes the firewall's iptables rules; the per-app selections stay.
	 */
	public static void purgeRules(final Context context) {
		// Uses the same worker path as applyRules but with no handler, so nothing is told when it
		// ends.
		FirewallManager.runRules(context, null, FirewallManager.purgeCommands(context));
	}
}
