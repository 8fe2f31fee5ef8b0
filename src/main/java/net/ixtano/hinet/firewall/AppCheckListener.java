/*
 * Handles a click on a row's checkbox. It writes the box's new state into that row's AppFlowState,
 * then reapplies the firewall with the adapter's whole list, so every app's selection is saved and
 * the rules are rebuilt, not just this app's.
 */
package net.ixtano.hinet.firewall;

import android.view.View;
import android.widget.CheckBox;

import net.ixtano.hinet.flow.core.AppFlowState;

/**
 * A row's mobile or Wi-Fi checkbox: stores the choice and applies the rules for the whole list.
 */
final class AppCheckListener implements View.OnClickListener {
	private final AppListAdapter adapter;
	private final AppFlowState state;
	/**
	 * True for the Wi-Fi box and false for the mobile box. It picks which flag onClick sets.
	 */
	private final boolean wifi;

	AppCheckListener(final AppListAdapter adapter, final AppFlowState state, final boolean wifi) {
		this.adapter = adapter;
		this.state = state;
		this.wifi = wifi;
	}

	@Override
	public final void onClick(final View view) {
		final boolean checked = ((CheckBox) view).isChecked();
		if (this.wifi) {
			this.state.wifiChecked = checked;
		} else {
			this.state.dataChecked = checked;
		}
		FirewallManager.applyRules(this.adapter.application, this.adapter.handler, this.adapter.apps);
	}
}
