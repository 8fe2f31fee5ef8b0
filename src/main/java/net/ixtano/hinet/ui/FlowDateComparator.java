/*
 * Compares AppFlowState rows by one traffic count, chosen by the mode fixed at construction. Any
 * mode other than 0 or 1 compares the totals.
 */
package net.ixtano.hinet.ui;

import java.util.Comparator;

import net.ixtano.hinet.flow.core.AppFlowState;

/**
 * DateFlowDetail's column sorts, largest first: 0 mobile traffic, 1 Wi-Fi traffic, 2 total.
 */
final class FlowDateComparator implements Comparator {
	final DateFlowDetail detail;
	private final int mode;

	FlowDateComparator(DateFlowDetail detail, int mode) {
		this.detail = detail;
		this.mode = mode;
	}

	@Override
	public final int compare(Object first, Object second) {
		long a = value((AppFlowState) first);
		long b = value((AppFlowState) second);
		// Larger values sort first. For example, a=500 and b=200 returns -1, which puts a ahead.
		// Comparing directly avoids narrowing a long difference to an int.
		return a > b ? -1 : (a == b ? 0 : 1);
	}

	private long value(AppFlowState state) {
		if (mode == 0) {
			return state.dataFlow;
		}
		return mode == 1 ? state.wifiFlow : state.totalFlow;
	}
}
