/*
 * Holds plain settings that chart drawing code reads, with defaults set at construction. Most
 * features start off and have only a setter that switches them on, so a renderer cannot switch
 * them off again, and labels and x-axis labels have no setter at all. Several getters share one
 * field: labels, tick labels and axis titles all follow showLabels, and both grid getters follow
 * showGrid. Subclasses supply the zoom and pan answers that the view asks for.
 */
package net.ixtano.hinet.chart;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by every chart: text, axes, labels, legend, grid, margins and the renderers of
 * the single series. The no-argument setters switch their feature on.
 */
public abstract class ChartBase {

	private String typefaceName = "sans-serif";
	private int typefaceStyle = Typeface.NORMAL;
	private boolean antialiasing = true;
	private boolean showAxes = false;
	private int axesColor = Color.GRAY;
	private boolean showLabels = true;
	private boolean showXAxisLabels = true;
	private int labelsColor = Color.DKGRAY;
	private boolean showLegend = false;
	private boolean showGrid = false;
	private boolean showValues = false;
	private boolean showPoints = false;
	/**
	 * Read as {top, left, bottom, right}.
	 */
	private int[] margins = { 20, 30, 10, 20 };
	/**
	 * Position i belongs to series i, and the legend pairs title i with renderer i.
	 */
	private List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public abstract boolean isZoomEnabled();

	/**
	 * FlowChartView passes drags on to default View handling when this is false.
	 */
	public abstract boolean isPanEnabled();

	public String getTypefaceName() {
		return this.typefaceName;
	}

	public int getTypefaceStyle() {
		return this.typefaceStyle;
	}

	public boolean isAntialiasing() {
		return this.antialiasing;
	}

	public boolean isShowAxes() {
		return this.showAxes;
	}

	public void setAxisVisible() {
		this.showAxes = true;
	}

	public int getAxesColor() {
		return this.axesColor;
	}

	/**
	 * Tick labels and axis titles are drawn only while this is on; it is on from the start.
	 */
	public boolean isShowLabels() {
		return this.showLabels;
	}

	/**
	 * With labels shown, FlowChartRenderer sizes the room below the plot by the legend's rows.
	 */
	public boolean isShowXAxisLabels() {
		return this.showXAxisLabels;
	}

	public boolean isShowTickLabels() {
		return this.showLabels;
	}

	public boolean isShowAxisTitles() {
		return this.showLabels;
	}

	public int getLabelsColor() {
		return this.labelsColor;
	}

	public boolean isShowLegend() {
		return this.showLegend;
	}

	public void setShowLegend() {
		this.showLegend = true;
	}

	/**
	 * One switch for the grid lines of both axes.
	 */
	public boolean isShowGridX() {
		return this.showGrid;
	}

	public boolean isShowGridLines() {
		return this.showGrid;
	}

	public void setShowGrid() {
		this.showGrid = true;
	}

	public boolean isShowValues() {
		return this.showValues;
	}

	public void setShowValues() {
		this.showValues = true;
	}

	public boolean isShowPoints() {
		return this.showPoints;
	}

	public void setShowPoints() {
		this.showPoints = true;
	}

	public int[] getMargins() {
		// Returns the array itself, so a caller's changes alter these settings.
		return this.margins;
	}

	public void setMargins(int[] margins) {
		// Kept by reference, and it must hold four values in the order above.
		this.margins = margins;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		this.renderers.add(renderer);
	}

	public void removeAllRenderers() {
		// After clearing, the legend shows no entries until renderers are added again, because it
		// draws only as many as there are renderers.
		this.renderers.clear();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		// Throws IndexOutOfBoundsException for an index at or past the count.
		return this.renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return this.renderers.size();
	}
}
