/*
 * Compares two apps by a traffic count or by a flag, for use with Collections.sort.
 */
package net.ixtano.hinet.firewall;

import java.util.Comparator;

import net.ixtano.hinet.flow.core.AppFlowState;

/**
 * Orders the firewall list for FirewallManager.sortApps. Types 0 to 2 compare total, mobile and
 * Wi-Fi traffic in the given direction. Types 3 to 5 put the apps checked for mobile, checked
 * for Wi-Fi, or running first, whatever the direction, and order the rest by total traffic.
 */
final class AppComparator implements Comparator<AppFlowState> {
	private final int sortType;
	private final boolean descending;

	AppComparator(final int sortType, final boolean descending) {
		this.sortType = sortType;
		this.descending = descending;
	}

	@Override
	public final int compare(final AppFlowState a, final AppFlowState b) {
		switch (this.sortType) {
		case 1:
			return order(a.dataFlow, b.dataFlow);
		case 2:
			return order(a.wifiFlow, b.wifiFlow);
		case 3:
			return first(a.dataChecked, b.dataChecked, a, b);
		case 4:
			return first(a.wifiChecked, b.wifiChecked, a, b);
		case 5:
			return first(a.active, b.active, a, b);
		// Any sortType outside 1 to 5, including 0, sorts by total traffic.
		default:
			return order(a.totalFlow, b.totalFlow);
		}
	}

	private int order(final long a, final long b) {
		// Comparing explicitly avoids subtracting longs, which could overflow. Descending negates
		// the result, so 5 against 9 gives -1 ascending and 1 descending.
		final int result = a < b ? -1 : (a == b ? 0 : 1);
		return this.descending ? -result : result;
	}

	private static int first(final boolean a, final boolean b, final AppFlowState appA,
			final AppFlowState appB) {
		if (a != b) {
			return a ? -1 : 1;
		}
		// Ties on the flag fall back to total traffic, always largest first, because first ignores
		// descending. For example, two checked apps with 10 and 4 bytes compare as -1.
		return appA.totalFlow > appB.totalFlow ? -1 : (appA.totalFlow == appB.totalFlow ? 0 : 1);
	}
}
