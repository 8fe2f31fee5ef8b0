/*
 * Fixes FlowTypeAction's period at 30, which is saved as a day count.
 */
package net.ixtano.hinet.ui;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

/**
 * Shows the firewall list's traffic for the last 30 days.
 */
final class Flow30DaysAction extends FlowTypeAction {

	Flow30DaysAction(TabFirewall tabFirewall, ArrowPopup popup) {
		super(tabFirewall, popup, 30);
	}
}
