/*
 * Keeps the values collection captured when the model changed. The texts and summaries are built
 * from that collection even if the model changes again before this runs. The chart update takes no
 * collection.
 */
package net.ixtano.hinet.ui;

import java.util.Collection;

/**
 * Runs on the UI thread after the flow model changed: texts, summaries and chart from one
 * snapshot.
 */
final class ModelChangedRunnable implements Runnable {
	final TabFlow tabFlow;
	private final Collection values;

	ModelChangedRunnable(TabFlow tabFlow, Collection values) {
		this.tabFlow = tabFlow;
		this.values = values;
	}

	@Override
	public final void run() {
		tabFlow.updateFlowTexts(values);
		tabFlow.updateFlowSummaries(values);
		tabFlow.updateFlowChart();
	}
}
