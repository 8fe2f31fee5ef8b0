package net.ixtano.hinet.ui;

import net.ixtano.hinet.ui.dialog.ArrowPopup;

/**
 * Shows the firewall list's traffic for all time.
 */
final class FlowAllAction extends FlowTypeAction {

	FlowAllAction(TabFirewall tabFirewall, ArrowPopup popup) {
		super(tabFirewall, popup, 0);
	}
}
