/*
 * Keeps a chart's series in one list that grows by addSeries and is read back by position.
 */
package net.ixtano.hinet.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart, in the order they were added.
 */
public final class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		this.series.add(xySeries);
	}

	public int getSeriesCount() {
		return this.series.size();
	}

	public XYSeries getSeriesAt(int index) {
		// Positions run from 0 to getSeriesCount() - 1 in the order the series were added. An
		// index outside that range throws from List.get.
		return this.series.get(index);
	}
}
