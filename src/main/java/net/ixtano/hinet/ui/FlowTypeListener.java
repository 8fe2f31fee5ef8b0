/*
 * The new checked state is not passed on. TabFlow.updateFlowChart is called the same way when the
 * toggle is checked and when it is unchecked.
 */
package net.ixtano.hinet.ui;

import android.widget.CompoundButton;

/**
 * The chart's type toggle: checked charts Wi-Fi, unchecked charts 2G/3G.
 */
final class FlowTypeListener implements CompoundButton.OnCheckedChangeListener {
	final TabFlow tabFlow;

	FlowTypeListener(TabFlow tabFlow) {
		this.tabFlow = tabFlow;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tabFlow.updateFlowChart();
	}
}
