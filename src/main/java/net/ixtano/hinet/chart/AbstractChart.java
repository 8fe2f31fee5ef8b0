/*
 * Gives x/y charts the drawing steps they share, while a subclass's drawChart decides the layout
 * and the order of those steps. The dataset and the renderer are fixed at construction. bounds,
 * cache and clickableAreas are filled by the subclass during drawing and read afterwards, so
 * panning in FlowChartView needs at least one draw to have happened. At each x, the bars of all
 * series sit side by side around the point, each series in a slot chosen by its index, and the bar
 * widths come from the spacing of the points. A single Paint is passed through every helper, so
 * each helper sets the colour, style or alignment it needs before drawing.
 */
package net.ixtano.hinet.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the x/y charts: holds the dataset and its renderer, and draws the parts a subclass puts
 * together in drawChart (background, legend, axis labels, bars, points and value texts).
 */
public abstract class AbstractChart extends Chart {

	/**
	 * Radius of a point mark, in pixels.
	 */
	private static final float POINT_RADIUS = 3.0F;

	/**
	 * Gap between neighbouring bars, as a share of a bar's width.
	 */
	private static final float BAR_SPACING = 0.5F;

	/**
	 * Width of the colour mark before a legend title.
	 */
	private static final float LEGEND_SHAPE_WIDTH = 10.0F;

	/**
	 * FlowChartView reads this directly for the pan settings and the x range, so changes it makes
	 * to minX and maxX take effect on the next draw.
	 */
	protected SeriesRenderer renderer;

	protected XYMultipleSeriesDataset dataset;

	/**
	 * The plot area of the last drawChart; FlowChartView converts pan distances with it.
	 */
	protected Rect bounds;

	/**
	 * Height over width, offset and centre for the rotation of a vertical chart.
	 */
	protected float ratio;

	protected float offset;

	/**
	 * Pivot for applyRotation, so it must be set before that method is called.
	 */
	protected ScreenPoint origin;

	/**
	 * Per scale: {minX, maxX, minY, maxY} as widened to the data in the last drawChart.
	 */
	protected Map<Integer, double[]> cache = new HashMap<Integer, double[]>();

	/**
	 * Per series index: the screen areas of its bars.
	 */
	protected Map<Integer, List> clickableAreas = new HashMap<Integer, List>();

	protected RenderType chartType;

	public AbstractChart(XYMultipleSeriesDataset dataset, SeriesRenderer renderer, RenderType chartType) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.chartType = chartType;
	}

	/**
	 * Height kept below the plot: defaultHeight for a legend, else room for one row of x labels.
	 */
	protected int measureLabelHeight(SeriesRenderer renderer, int defaultHeight, float extraHeight) {
		// The legend takes precedence: when it is shown, the caller's height is used even if
		// labels are also on.
		if (renderer.isShowLegend()) {
			return defaultHeight;
		}
		if (renderer.isShowLabels()) {
			// Example: label size 12 and extraHeight 4 give 12 * 4 / 3 + 4 = 20 pixels, cut to an
			// int.
			return (int) (renderer.getLabelSize() * 4 / 3 + extraHeight);
		}
		return 0;
	}

	/**
	 * Draws the legend (a colour mark and the title of each series) along the bottom, wrapping
	 * at right. With calculate set nothing is drawn. Returns the legend's height.
	 */
	protected int drawSeriesTitles(Canvas canvas, SeriesRenderer renderer, String[] titles, int left, int right,
			int y, int width, int height, int labelSize, Paint paint, boolean calculate) {
		// Starting height of the legend block before any wrap.
		float size = 32;
		if (renderer.isShowLegend()) {
			float currentX = left;
			// The first row sits 32 pixels below the bottom of the area, less one label size.
			float currentY = y + height - labelSize + size;
			paint.setTextAlign(Align.LEFT);
			paint.setTextSize(renderer.getTextSize());
			// Stops at the shorter of the two, so a title without a renderer, or a renderer
			// without a title, is skipped.
			int count = Math.min(titles.length, renderer.getSeriesRendererCount());
			for (int i = 0; i < count; i++) {
				String title = titles[i] == null ? "" : titles[i];
				// Each entry takes the colour mark, 10 pixels of spacing and the width of its
				// title.
				float extraSize = LEGEND_SHAPE_WIDTH + 10 + paint.measureText(title);
				// The first entry never wraps, even when it is wider than the space, so a wrap
				// never leaves an empty row. Each wrap adds one text size both to the row position
				// and to the returned height.
				if (i > 0 && currentX + extraSize > right) {
					currentX = left;
					currentY += renderer.getTextSize();
					size += renderer.getTextSize();
				}
				// In calculate mode the loop still runs, so the wraps, and with them the height,
				// are counted.
				if (!calculate) {
					paint.setColor(renderer.getSeriesRendererAt(i).getColor());
					canvas.drawRect(currentX, currentY - LEGEND_SHAPE_WIDTH / 2, currentX + LEGEND_SHAPE_WIDTH,
							currentY + LEGEND_SHAPE_WIDTH / 2, paint);
					paint.setColor(renderer.getLabelsColor());
					drawText(canvas, title, currentX + LEGEND_SHAPE_WIDTH + 5, currentY + 5, paint, 0);
				}
				currentX += extraSize;
			}
		}
		// Example: text size 20 and one wrap give 32 + 20 + 20 = 72. With the legend hidden this
		// still returns 32 plus the text size.
		return Math.round(size + renderer.getTextSize());
	}

	/**
	 * Fills the rectangle with color when newColor is set, else with the renderer's fill colour.
	 */
	protected void drawArea(SeriesRenderer renderer, Canvas canvas, int x, int y, int width, int height,
			Paint paint, boolean newColor, int color) {
		// Leaves the paint in FILL style for whatever is drawn next.
		paint.setColor(newColor ? color : renderer.getFillColor());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Turns the canvas by angle around origin and stretches it by ratio, so a vertical chart is
	 * drawn with the horizontal code; inverse undoes it.
	 */
	protected void applyRotation(Canvas canvas, int angle, boolean inverse) {
		// The inverse applies the opposite operations in reverse order, so a call with inverse
		// true following one with false restores the canvas matrix to what it was before.
		if (inverse) {
			canvas.scale(1 / ratio, ratio);
			canvas.translate(offset, -offset);
			canvas.rotate(-angle, origin.getX(), origin.getY());
		} else {
			canvas.rotate(angle, origin.getX(), origin.getY());
			canvas.translate(-offset, offset);
			canvas.scale(ratio, 1 / ratio);
		}
	}

	/**
	 * The labels without NaN values.
	 */
	protected List getValidLabels(List labels) {
		List result = new ArrayList();
		for (Object label : labels) {
			// Labels must be Double objects, as LabelUtils.getLabels produces them.
			if (!((Double) label).isNaN()) {
				result.add(label);
			}
		}
		return result;
	}

	/**
	 * For each scale, the y label values between its minY and maxY.
	 */
	protected Map getYLabels(double[] minY, double[] maxY, int length) {
		Map labels = new HashMap();
		for (int i = 0; i < length; i++) {
			// Keyed by the scale index as an Integer. drawYLabels looks each scale up by the same
			// index, so length must cover its maxScaleNumber.
			labels.put(i, getValidLabels(LabelUtils.getLabels(minY[i], maxY[i], renderer.getYLabelCount())));
		}
		return labels;
	}

	/**
	 * Numeric x labels are drawn only where the renderer has no text labels; grid lines are drawn
	 * for each of them either way. The text labels follow through drawXTextLabels.
	 */
	protected void drawXLabels(List xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint, int left,
			int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
		// Text labels win: a single text-label location, even one outside the window, hides every
		// numeric x label.
		boolean showLabels = renderer.isShowTickLabels() && xTextLabelLocations.length == 0;
		boolean showGrid = renderer.isShowGridLines();
		for (Object value : xLabels) {
			double label = (Double) value;
			// Example: left 30, 2 pixels per unit, minX 10 and label 15 give x = 40.
			float xLabel = (float) (left + xPixelsPerUnit * (label - minX));
			if (showLabels) {
				paint.setColor(renderer.getXLabelsColor());
				canvas.drawLine(xLabel, bottom, xLabel, bottom + renderer.getLabelSize() / 3, paint);
				// The text sits four thirds of a label size below the axis, under a tick one third
				// of that tall.
				drawText(canvas, formatLabel(label), xLabel, bottom + renderer.getLabelSize() * 4 / 3, paint,
						renderer.getXLabelsAngle());
			}
			if (showGrid) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(xLabel, bottom, xLabel, top, paint);
			}
		}
		// Called every time; with no locations it draws nothing.
		drawXTextLabels(xTextLabelLocations, canvas, paint, left, top, bottom, xPixelsPerUnit, minX, maxX);
	}

	/**
	 * Draws each text label inside [minX, maxX] under its x position.
	 */
	protected void drawXTextLabels(Double[] xTextLabelLocations, Canvas canvas, Paint paint, int left, int top,
			int bottom, double xPixelsPerUnit, double minX, double maxX) {
		paint.setColor(renderer.getXLabelsColor());
		for (Double location : xTextLabelLocations) {
			// Locations outside the visible window are skipped, so labels that have been panned
			// away are not drawn past the plot.
			if (minX <= location && location <= maxX) {
				float xLabel = (float) (left + (location - minX) * xPixelsPerUnit);
				canvas.drawLine(xLabel, bottom, xLabel, bottom + renderer.getLabelSize() / 3, paint);
				// Sits closer to the axis than the numeric labels, at one label size below it.
				drawText(canvas, renderer.getXLabel(location), xLabel, bottom + renderer.getLabelSize(), paint,
						renderer.getXLabelsAngle());
			}
		}
	}

	/**
	 * Numeric y labels (when the renderer shows them) with a tick at the axis, and a grid line
	 * across the plot for each. Values that also have a text label are left to the caller.
	 */
	protected void drawYLabels(Map yLabels, Canvas canvas, Paint paint, int maxScaleNumber, int left, int right,
			int bottom, double[] yPixelsPerUnit, double[] minY) {
		Orientation orientation = renderer.getOrientation();
		boolean showLabels = renderer.isShowTickLabels() && renderer.isYLabelsVisible();
		boolean showGrid = renderer.isShowGridX();
		for (int i = 0; i < maxScaleNumber; i++) {
			paint.setTextAlign(renderer.getXLabelAlign(i));
			Align axisAlign = renderer.getYLabelAlign(i);
			// There must be a list for every scale below maxScaleNumber.
			for (Object value : (List) yLabels.get(i)) {
				double label = (Double) value;
				// A value with a text label on this scale still gets its grid line below.
				boolean textLabel = renderer.getYLabel(label, i) != null;
				// Screen y grows downward, so larger values sit higher. Example: bottom 400, 2
				// pixels per unit, minY 0 and label 50 give y = 300.
				float yLabel = (float) (bottom - yPixelsPerUnit[i] * (label - minY[i]));
				if (showLabels && !textLabel) {
					paint.setColor(renderer.getSeriesColor(i));
					// In a vertical chart the tick ends at right and the text starts 10 pixels
					// past it.
					if (orientation == Orientation.VERTICAL) {
						canvas.drawLine(right - getLabelLinePos(axisAlign), yLabel, right, yLabel, paint);
						drawText(canvas, formatLabel(label), right + 10, yLabel - 2, paint, renderer.getYLabelsAngle());
					} else if (axisAlign == Align.LEFT) {
						// On a left axis getLabelLinePos gives -4, so the tick runs from left - 4
						// to left.
						canvas.drawLine(left + getLabelLinePos(axisAlign), yLabel, left, yLabel, paint);
						drawText(canvas, formatLabel(label), left, yLabel - 2, paint, renderer.getYLabelsAngle());
					} else {
						// On a right axis the tick runs from right to right + 4.
						canvas.drawLine(right, yLabel, right + getLabelLinePos(axisAlign), yLabel, paint);
						drawText(canvas, formatLabel(label), right, yLabel - 2, paint, renderer.getYLabelsAngle());
					}
				}
				if (showGrid) {
					paint.setColor(renderer.getGridColor());
					canvas.drawLine(left, yLabel, right, yLabel, paint);
				}
			}
		}
	}

	/**
	 * Length of a y tick: it points left of a left axis and right of a right one.
	 */
	protected float getLabelLinePos(Align align) {
		return align == Align.LEFT ? -4 : 4;
	}

	/**
	 * Draws the text at (x, y), turned by angle degrees around that point.
	 */
	protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
		// Rotates only for a non-zero angle and turns back afterwards, leaving the canvas as it
		// was.
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		canvas.drawText(text, x, y, paint);
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}

	/**
	 * NaN, infinite and Double.MAX_VALUE stand for a missing value.
	 */
	protected boolean isNullValue(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) || value == Double.MAX_VALUE;
	}

	/**
	 * Draws one series from its screen points (x, y interleaved): a bar from the y = 0 line up to
	 * each point, the point marks, then the value texts.
	 */
	protected void drawSeries(XYSeries series, Canvas canvas, Paint paint, List points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, Orientation orientation,
			int startIndex) {
		// Needs an even number of values with the points in left-to-right order, because the bar
		// width is taken from the first and last x.
		float[] pts = LabelUtils.getFloats(points);
		int seriesCount = dataset.getSeriesCount();
		float halfWidth = getHalfBarWidth(pts, pts.length, seriesCount);
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.FILL);
		for (int k = 0; k < pts.length; k += 2) {
			// All bars at one x share a span of seriesCount * 2 * halfWidth centred on the point,
			// and series i takes the i-th slot. Example: point x 100, 2 series, halfWidth 5:
			// series 0 spans 90 to 100 and series 1 spans 100 to 110.
			float startX = pts[k] - seriesCount * halfWidth + seriesIndex * 2 * halfWidth;
			// min and max let a value below the y = 0 line draw downward from it.
			canvas.drawRect(startX, Math.min(pts[k + 1], yAxisValue), startX + 2 * halfWidth,
					Math.max(pts[k + 1], yAxisValue), paint);
		}
		// Point marks need both the chart-wide switch and the series' own switch.
		if (renderer.isShowPoints() && seriesRenderer.isPoints()) {
			for (int k = 0; k < pts.length; k += 2) {
				canvas.drawCircle(pts[k], pts[k + 1], POINT_RADIUS, paint);
			}
		}
		if (renderer.isShowValues()) {
			paint.setTextSize(seriesRenderer.getValuesTextSize());
			// Horizontal charts use the series alignment; vertical charts always use LEFT.
			paint.setTextAlign(orientation == Orientation.HORIZONTAL ? seriesRenderer.getAlign() : Align.LEFT);
			drawChartValuesText(canvas, series, seriesRenderer, paint, pts, seriesIndex, startIndex);
		}
	}

	/**
	 * Writes each value above its point. Point k / 2 is item k / 2 + startIndex of the series.
	 */
	protected void drawChartValuesText(Canvas canvas, XYSeries series, SimpleSeriesRenderer seriesRenderer,
			Paint paint, float[] points, int seriesIndex, int startIndex) {
		for (int k = 0; k < points.length; k += 2) {
			// startIndex maps drawn points back to series items when drawing begins partway
			// through the series. Example: startIndex 3 and k = 4 read item 5.
			double value = series.getYValue(k / 2 + startIndex);
			// Missing values get no text.
			if (!isNullValue(value)) {
				drawText(canvas, formatLabel(value), points[k], points[k + 1] - seriesRenderer.getValuesSpacing(),
						paint, 0);
			}
		}
	}

	/**
	 * The screen rectangle of each bar, between the y = 0 line and its point.
	 */
	protected RectF[] clickableAreasForPoints(float[] points, double[] values, float yAxisValue, int seriesIndex) {
		// Must use the same slot formula as drawSeries, or touch areas would not match the drawn
		// bars.
		int seriesCount = dataset.getSeriesCount();
		float halfWidth = getHalfBarWidth(points, points.length, seriesCount);
		RectF[] areas = new RectF[points.length / 2];
		for (int k = 0; k < points.length; k += 2) {
			float startX = points[k] - seriesCount * halfWidth + seriesIndex * 2 * halfWidth;
			areas[k / 2] = new RectF(startX, Math.min(points[k + 1], yAxisValue), startX + 2 * halfWidth,
					Math.max(points[k + 1], yAxisValue));
		}
		return areas;
	}

	/**
	 * Half the width of one bar: the space between neighbouring points is shared by the series'
	 * bars and the gap between them. A single point gets 10 px.
	 */
	protected float getHalfBarWidth(float[] points, int length, int seriesCount) {
		// Each point takes two floats, so length - 2 is twice the number of gaps and the quotient
		// is half the spacing of neighbouring points. Example: x values 10, 30 and 50 (length 6)
		// give (50 - 10) / 4 = 10.
		int div = length > 2 ? length - 2 : length;
		float halfWidth = (points[length - 2] - points[0]) / div;
		if (halfWidth == 0) {
			halfWidth = 10;
		}
		// Continuing the example with 2 series: 10 / 2 / 1.5 ≈ 3.33 per half bar, which leaves a
		// gap between neighbouring groups of bars.
		return halfWidth / seriesCount / (1 + BAR_SPACING);
	}

	private static String formatLabel(double value) {
		// Uses the default locale, so grouping and decimal marks follow the device. Example:
		// 1234.567 becomes 1,234.57 in an English locale.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(2);
		return format.format(value);
	}
}
