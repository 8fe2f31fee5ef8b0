/*
 * Subclasses only supply the period, and the click handling is shared.
 */
package net.ixtano.hinet.ui;

import android.view.View;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

/**
 * An item of the firewall's traffic period popup. The period is stored as FIREWALL_FLOW_TYPE: 0
 * for all time, -1 for the 2G/3G package cycle, or a number of days.
 */
class FlowTypeAction implements View.OnClickListener {
	final TabFirewall tabFirewall;
	private final ArrowPopup popup;
	private final int flowType;

	FlowTypeAction(TabFirewall tabFirewall, ArrowPopup popup, int flowType) {
		this.tabFirewall = tabFirewall;
		this.popup = popup;
		this.flowType = flowType;
	}

	@Override
	public final void onClick(View view) {
		// The period is saved first, then the label and the list's traffic are updated. Sorting
		// comes after because the traffic values changed. Message 0 asks for a redraw, and the
		// popup closes last.
		tabFirewall.prefs.putInt("FIREWALL_FLOW_TYPE", flowType);
		tabFirewall.updateFlowTypeLabel();
		tabFirewall.applyFlowType(tabFirewall.appList);
		tabFirewall.sortAppList();
		tabFirewall.refreshHandler.sendEmptyMessage(0);
		popup.dismiss();
	}
}
