/*
 * Holds the drawing settings for a single-series chart: text sizes, colours, label maps, zoom and
 * pan switches, and axis limits. Every per-scale structure is sized for scale 0 only; the
 * constructor builds them through initArrays, so any other scale or series index throws. Axis
 * limits start at sentinels, Double.MAX_VALUE for minimums and -Double.MAX_VALUE for maximums,
 * which the has methods read as unset. The first time a limit is set it is also copied into that
 * scale's bounds array, which keeps the first value while later sets change only the current
 * limit.
 */
package net.ixtano.hinet.chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SeriesRenderer extends ChartBase {

	private String chartTitle = "";
	private float textSize = 12.0F;
	private String[] titles;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	/**
	 * Zero until resetZoomFactor sets it to 2.
	 */
	private double zoomFactor = 0.0D;
	/**
	 * Zero, fully transparent as a colour int, until setMarginsColor is called.
	 */
	private int marginsColor = 0;
	private float lineWidth = 3.0F;
	/**
	 * Translucent light grey with alpha 75 of 255.
	 */
	private int fillColor = Color.argb(75, 200, 200, 200);
	private Paint.Align titleAlign = Paint.Align.CENTER;
	private float labelSize;
	private float titleSize;
	private int gridColor = Color.LTGRAY;
	private boolean antialiasLabels = true;
	private int pointStyle = 1;
	private double[] minX;
	private double[] maxX;
	private double[] minY;
	private double[] maxY;
	/**
	 * X labels are shared by all scales; y labels are kept per scale, and initArrays creates the
	 * map for scale 0.
	 */
	private Map<Double, String> xLabels = new HashMap<Double, String>();
	private Map<Integer, Map<Double, String>> yLabels = new LinkedHashMap<Integer, Map<Double, String>>();
	/**
	 * Per scale, {minX, maxX, minY, maxY} as first set; only the setMin and setMax setters write
	 * it after initArrays.
	 */
	private Map<Integer, double[]> bounds = new LinkedHashMap<Integer, double[]>();
	private int[] seriesColors = { Color.LTGRAY };
	private Paint.Align[] xLabelAligns;
	private Paint.Align[] yLabelAligns;
	private int xLabelCount = 8;
	private int yLabelCount = 8;
	private Orientation orientation = Orientation.HORIZONTAL;
	/**
	 * Null until setPanLimits; the array reference is stored as passed.
	 */
	private double[] panLimits;
	private boolean yLabelsVisible = false;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private int xLabelsColor = Color.DKGRAY;
	private float xLabelsAngle = 0.0F;
	private float yLabelsAngle = 0.0F;
	private String xTitle = "";
	
	@Override
	public boolean isZoomEnabled() {
		// True if either axis can zoom, so it stays true after enableZoomXOnly.
		return (this.zoomXEnabled || this.zoomYEnabled);
	}

	@Override
	public boolean isPanEnabled() {
		// setPanEnabled leaves X on, so this stays true after it.
		return (this.panXEnabled || this.panYEnabled);
	}
	
	/**
	 * Returns the orientation.
	 * 
	 * @return the orientation
	 */
	public Orientation getOrientation() {
		return this.orientation;
	}

	public int getXLabelCount() {
		return this.xLabelCount;
	}

	public int getYLabelCount() {
		return this.yLabelCount;
	}

	public float getTextSize() {
		return this.textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public Paint.Align getTitleAlign() {
		return this.titleAlign;
	}

	public int getFillColor() {
		return this.fillColor;
	}

	public int getGridColor() {
		return this.gridColor;
	}

	public float getLabelSize() {
		return this.labelSize;
	}

	public void setLabelsTextSize(float labelSize) {
		this.labelSize = labelSize;
	}

	public float getTitleSize() {
		return this.titleSize;
	}

	public void setChartTitleTextSize(float titleSize) {
		this.titleSize = titleSize;
	}

	public int getPointStyle() {
		return this.pointStyle;
	}

	public String getTitle(int index) {
		return this.titles[index];
	}

	public int getSeriesColor(int index) {
		return this.seriesColors[index];
	}

	public Paint.Align getXLabelAlign(int index) {
		return this.xLabelAligns[index];
	}

	public Paint.Align getYLabelAlign(int index) {
		return this.yLabelAligns[index];
	}

	/**
	 * Keys come in HashMap order, not sorted by x.
	 */
	public Double[] getXLabelKeys() {
		return this.xLabels.keySet().toArray(new Double[] {});
	}

	public String getXLabel(Double key) {
		return this.xLabels.get(key);
	}

	/**
	 * Any scale other than 0 has no map, so get returns null and the chained call throws
	 * NullPointerException.
	 */
	public String getYLabel(Double key, int index) {
		return this.yLabels.get(index).get(key);
	}

	public Double[] getYLabels(int index) {
		return this.yLabels.get(index).keySet().toArray(new Double[] {});
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	/**
	 * The margins are painted in the colour FlowChartHelper passes to setMarginsColor.
	 */
	public int getMarginsColor() {
		return this.marginsColor;
	}

	/**
	 * E.g. the first setMaxX(32, 0) writes 32 to bounds[1] and to maxX[0]; a later setMaxX(40, 0)
	 * changes only maxX[0].
	 */
	public void setMaxX(double maxX, int scale) {
		if (!hasMaxX(scale)) {
			this.bounds.get(scale)[1] = maxX;
		}
		this.maxX[scale] = maxX;
	}

	public double getMinX(int scale) {
		return this.minX[scale];
	}

	public void setMinX(double minX, int scale) {
		if (!hasMinX(scale)) {
			this.bounds.get(scale)[0] = minX;
		}
		this.minX[scale] = minX;
	}

	public boolean hasMinX(int scale) {
		// MAX_VALUE is the unset marker, so a minimum set to exactly that value reads as unset.
		return (this.minX[scale] != Double.MAX_VALUE);
	}

	public double getMaxX(int scale) {
		return this.maxX[scale];
	}

	public void addXLabel(double x, String label) {
		this.xLabels.put(x, label);

	}
	public void setXLabelAlign(Paint.Align align) {
		xLabelAligns[0] = align;
	}
	public boolean hasMaxX(int scale) {
		return (this.maxX[scale] != -Double.MAX_VALUE);
	}

	public double getMinY(int scale) {
		return this.minY[scale];
	}

	public boolean hasMinY(int scale) {
		return (this.minY[scale] != Double.MAX_VALUE);
	}

	public double getMaxY(int scale) {
		return this.maxY[scale];
	}

	public boolean hasMaxY(int scale) {
		return (this.maxY[scale] != -Double.MAX_VALUE);
	}
	
	public String getChartTitle() {
		return this.chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getXTitle() {
		return this.xTitle;
	}
	
	public String getTitle() {
		return this.titles[0];
	}

	/**
	 * resetMinX and resetMaxX together give scale 0 a fixed X range of 25 to 32.
	 */
	public void resetMinX() {
		setMinX(25D, 0);
	}

	public void resetMaxX() {
		this.setMaxX(32D, 0);
	}

	/**
	 * Sets the Y floor to 0; there is no resetMaxY, and setMaxY(double) sets the ceiling for scale
	 * 0.
	 */
	public void resetMinY() {
		setMinY(0, 0);
	}

	public void setMaxY(double maxY) {
		setMaxY(maxY, 0);
	}

	public void setMinY(double minY, int scale) {
		if (!hasMinY(scale)) {
			this.bounds.get(scale)[2] = minY;
		}
		this.minY[scale] = minY;
	}

	public void setMaxY(double maxY, int scale) {
		if (!hasMaxY(scale)) {
			this.bounds.get(scale)[3] = maxY;
		}
		this.maxY[scale] = maxY;
	}

	public boolean isZoomXEnabled() {
		return zoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return zoomYEnabled;
	}

	public double getZoomFactor() {
		return this.zoomFactor;
	}

	/**
	 * The loop runs once, for i = 0. It seeds the sentinels, an empty y-label map, centre x and
	 * left y alignments, and a bounds entry holding a copy of the sentinels.
	 */
	private void initArrays() {

		this.titles = new String[1];
		this.xLabelAligns = new Paint.Align[1];
		this.yLabelAligns = new Paint.Align[1];
		this.seriesColors = new int[1];
		this.minX = new double[1];
		this.maxX = new double[1];
		this.minY = new double[1];
		this.maxY = new double[1];

		// a single scale is used
		for (int i = 0; i <= 0; i++) {
			this.seriesColors[i] = Color.LTGRAY;
			this.minX[i] = Double.MAX_VALUE;
			this.maxX[i] = -Double.MAX_VALUE;
			this.minY[i] = Double.MAX_VALUE;
			this.maxY[i] = -Double.MAX_VALUE;
			double[] range = { this.minX[i], this.maxX[i], this.minY[i], this.maxY[i] };
			this.bounds.put(i, range);
			this.titles[i] = "";
			this.yLabels.put(i, new HashMap<Double, String>());
			this.xLabelAligns[i] = Paint.Align.CENTER;
			this.yLabelAligns[i] = Paint.Align.LEFT;
		}

	}

	/**
	 * Builds the arrays before any setter or getter runs.
	 */
	public SeriesRenderer() {
		initArrays();
	}

	public void resetZoomFactor() {
		zoomFactor = 2D;
	}

	public void enableZoomXOnly() {
		zoomXEnabled = true;
		zoomYEnabled = false;
	}

	/**
	 * Turns X panning on and Y panning off.
	 */
	public void setPanEnabled() {
		panXEnabled = true;
		panYEnabled = false;
	}

	public boolean isYLabelsVisible() {
		return this.yLabelsVisible;
	}

	public void setYLabelsVisible() {
		this.yLabelsVisible = true;
	}

	public Paint.Align getXLabelsAlign() {
		return this.xLabelsAlign;
	}

	public int getXLabelsColor() {
		return this.xLabelsColor;
	}

	public float getXLabelsAngle() {
		return this.xLabelsAngle;
	}

	public float getYLabelsAngle() {
		return this.yLabelsAngle;
	}
	
	/**
	 * Changes series 0, the only series slot that exists.
	 */
	public void setSeriesColorGray() {
		this.seriesColors[0] = Color.GRAY;
	}
	public void setGridColorGray() {
		 this.gridColor = Color.GRAY;
	}
	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}
	public double[] getPanLimits() {
		return this.panLimits;
	}
	public void resetFillColor() {
		fillColor = Color.LTGRAY;
	}

}
