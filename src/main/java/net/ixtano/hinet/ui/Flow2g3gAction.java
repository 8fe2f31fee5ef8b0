/*
 * Fixes FlowTypeAction's period at -1, the value saved for the package cycle.
 */
package net.ixtano.hinet.ui;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

/**
 * Shows the firewall list's traffic for the 2G/3G package cycle.
 */
final class Flow2g3gAction extends FlowTypeAction {

	Flow2g3gAction(TabFirewall tabFirewall, ArrowPopup popup) {
		super(tabFirewall, popup, -1);
	}
}
