/*
 * Gathers y values in order and turns them into one named XYSeries; each build makes a new series
 * from all the values added so far.
 */
package net.ixtano.hinet.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects y values under one series name; build() places them at x = 1, 2, 3...
 */
public final class SeriesNameBuilder {
	private final String name;
	private final List<Double> values = new ArrayList<Double>();

	public SeriesNameBuilder(String name) {
		this.name = name;
	}

	public void add(double value) {
		this.values.add(value);
	}

	public XYSeries build() {
		XYSeries series = new XYSeries(this.name);
		for (int i = 0; i < this.values.size(); i++) {
			// x starts at 1, not 0, so the third value lands at x = 3.
			series.addPoint(i + 1, this.values.get(i));
		}
		return series;
	}
}
