/*
 * Fixes FlowTypeAction's period at 7, saved as a day count on click.
 */
package net.ixtano.hinet.ui;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

/**
 * Shows the firewall list's traffic for the last 7 days.
 */
final class Flow7DaysAction extends FlowTypeAction {

	Flow7DaysAction(TabFirewall tabFirewall, ArrowPopup popup) {
		super(tabFirewall, popup, 7);
	}
}
