/*
 * Turns the stored settings and per-app selections into iptables command lists and hands them to
 * the worker thread. applyRules saves the selections, builds the full rule set with ruleCommands
 * when the firewall is on in a root mode, and passes it to runRules, which posts an
 * ApplyRulesTask. When the firewall is off, an empty list still reaches the task, so a waiting
 * handler is told anyway. purgeCommands unhooks and empties the chains, and iptablesPath supplies
 * the binary that starts every command.
 */
package net.ixtano.hinet.firewall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.core.AppFlowState;
import net.ixtano.hinet.flow.core.FlowStatManager;

/**
 * Per-app blocking with iptables through su. Outgoing packets go from OUTPUT to the chain
 * "hinet", which sends mobile interfaces to "hinet-3g" and Wi-Fi interfaces to "hinet-wifi". In
 * blacklist mode the checked apps' uids are rejected there; in whitelist mode the checked apps
 * return and every other packet is rejected.
 */
public final class FirewallManager {

	/**
	 * iptables treats a trailing + as a prefix wildcard, so "rmnet+" matches rmnet0, rmnet1 and so
	 * on.
	 */
	static final String[] MOBILE_INTERFACES = { "rmnet+", "pdp+", "ppp+", "ccmni+", "uwbr+",
			"wimax+", "vsnet+" };
	static final String[] WIFI_INTERFACES = { "wlan+", "tiwlan+", "eth+", "ra+" };

	/**
	 * At boot the kernel has no rules: the stored selections are applied again while the
	 * firewall is on in a root mode.
	 */
	public static void init(final Context context) {
		final String mode = FirewallSettings.getMode(context);
		if (FirewallSettings.isEnabled(context) && !"norootwhitelist".equals(mode)) {
			// The handler is null because nothing waits for the result at boot.
			applyRules(context, null, FlowStatManager.getAppStates(context));
		}
	}

	/**
	 * Saves the apps' mobile and Wi-Fi selections and, while the firewall is on in blacklist or
	 * whitelist mode, replaces the iptables rules with theirs. Runs on the worker thread; a
	 * handler given gets message 0 when done.
	 */
	public static void applyRules(final Context context, final Handler handler, final List apps) {
		// Selections are saved first and in every mode, so checkbox state is kept even when no
		// rules are applied.
		FlowStatManager.getInstance(context).saveAppCheckStates(apps);
		final String mode = FirewallSettings.getMode(context);
		List<String> commands = new ArrayList<String>();
		if (FirewallSettings.isEnabled(context) && !"norootwhitelist".equals(mode)) {
			// The cast is unchecked: apps must hold AppFlowState items, or the loop in
			// ruleCommands throws ClassCastException.
			commands = ruleCommands(context, mode, (List<AppFlowState>) apps);
		}
		runRules(context, handler, commands);
	}

	static void runRules(final Context context, final Handler handler, final List<String> commands) {
		final HiNetApplication app = (HiNetApplication) context.getApplicationContext();
		app.getHandlers().getWorkerHandler().post(new ApplyRulesTask(commands, handler));
	}

	private static List<String> ruleCommands(final Context context, final String mode,
			final List<AppFlowState> apps) {
		final String ipt = iptablesPath(context);
		final List<String> commands = new ArrayList<String>();
		for (final String chain : new String[] { "hinet", "hinet-3g", "hinet-wifi", "hinet-reject" }) {
			// -N fails harmlessly when the chain is left from an earlier run.
			commands.add(ipt + " -N " + chain);
			// Flushing each chain makes the rebuild start empty, so no rule from the previous
			// apply is left behind.
			commands.add(ipt + " -F " + chain);
		}
		// Delete then insert leaves exactly one jump from OUTPUT to hinet, at position 1, however
		// many times apply runs. On the first run the delete just fails.
		commands.add(ipt + " -D OUTPUT -j hinet");
		commands.add(ipt + " -I OUTPUT 1 -j hinet");
		// hinet-reject holds the single REJECT rule that both modes jump to.
		commands.add(ipt + " -A hinet-reject -j REJECT");
		for (final String name : MOBILE_INTERFACES) {
			// Packets leaving by an interface in neither list pass through hinet unmatched and are
			// not filtered in either mode.
			commands.add(ipt + " -A hinet -o " + name + " -j hinet-3g");
		}
		for (final String name : WIFI_INTERFACES) {
			commands.add(ipt + " -A hinet -o " + name + " -j hinet-wifi");
		}
		final boolean whitelist = "whitelist".equals(mode);
		// A checked uid goes back to OUTPUT in whitelist mode and to hinet-reject in blacklist
		// mode.
		final String target = whitelist ? "RETURN" : "hinet-reject";
		final PackageManager pm = context.getPackageManager();
		for (final AppFlowState state : apps) {
			int uid;
			try {
				// An app whose package cannot be resolved gets no rule. In blacklist mode it
				// passes, and in whitelist mode it falls through to the reject.
				uid = FlowHelper.getAppUid(pm, state.pkgName);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			if (state.dataChecked) {
				commands.add(ipt + " -A hinet-3g -m owner --uid-owner " + uid + " -j " + target);
			}
			if (state.wifiChecked) {
				commands.add(ipt + " -A hinet-wifi -m owner --uid-owner " + uid + " -j " + target);
			}
		}
		if (whitelist) {
			// These jumps are appended after every uid rule, so anything not returned above is
			// rejected. For example, with uid 10052 checked for Wi-Fi only, hinet-wifi holds a
			// RETURN for 10052 and then the jump to reject.
			commands.add(ipt + " -A hinet-3g -j hinet-reject");
			commands.add(ipt + " -A hinet-wifi -j hinet-reject");
		}
		return commands;
	}

	static List<String> purgeCommands(final Context context) {
		final String ipt = iptablesPath(context);
		final List<String> commands = new ArrayList<String>();
		// Only the OUTPUT jump is removed and the chains are flushed. The empty chains stay, which
		// the -N in ruleCommands tolerates.
		commands.add(ipt + " -D OUTPUT -j hinet");
		for (final String chain : new String[] { "hinet", "hinet-3g", "hinet-wifi", "hinet-reject" }) {
			commands.add(ipt + " -F " + chain);
		}
		return commands;
	}

	/**
	 * The bundled iptables, copied from the apk into the app's files on first use.
	 */
	static String iptablesPath(final Context context) {
		// Once the file exists it is reused, so the raw resource is copied only when the file is
		// absent.
		final File file = new File(context.getFilesDir(), "iptables_armv5");
		if (!file.exists()) {
			try {
				final InputStream in = context.getResources().openRawResource(R.raw.iptables_armv5);
				final OutputStream out = new FileOutputStream(file);
				final byte[] buffer = new byte[8192];
				int count;
				// Copies in 8192-byte chunks until read returns no more bytes.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				// Passing false for ownerOnly sets the execute bit for every user, not only the
				// app's own uid.
				file.setExecutable(true, false);
			} catch (Exception e) {
				// A failed copy is only logged. The path is still returned, and the commands built
				// on it then fail one by one in ApplyRulesTask.
				LogUtils.error("FirewallManager", "cannot install iptables", e);
			}
		}
		return file.getAbsolutePath();
	}

	public static Set<String> getRunningPackages(final Context context) {
		final Set<String> packages = new HashSet<String>();
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, which yields an empty set.
		final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (final ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pkgList != null) {
					// One process can host several packages, and the set keeps each name once.
					Collections.addAll(packages, process.pkgList);
				}
			}
		}
		return packages;
	}

	/**
	 * sortType 0 to 2 order by total, mobile or Wi-Fi traffic; 3 to 5 put the apps checked for
	 * mobile, checked for Wi-Fi, or running first.
	 */
	public static void sortApps(final List apps, final int sortType, final boolean descending) {
		// Sorts the caller's list in place, so it must hold AppFlowState items.
		Collections.sort((List<AppFlowState>) apps, new AppComparator(sortType, descending));
	}
}
