/*
 * Paints the flow chart onto a canvas from the dataset and SeriesRenderer held by AbstractChart.
 * drawChart first sets the plot rectangle from the margins and the label band. It then works out
 * an X and Y range for each scale index, taking the renderer's fixed bounds where set, widening
 * the rest to the data and storing them in the shared cache. Those ranges become pixels-per-unit
 * factors that place labels, grid lines, points and the clickable areas kept for touch lookup. The
 * two overrides print point values as file sizes and mark today and the cycle date under the X
 * labels.
 */
package net.ixtano.hinet.flow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import net.ixtano.hinet.chart.AbstractChart;
import net.ixtano.hinet.chart.LabelUtils;
import net.ixtano.hinet.chart.Orientation;
import net.ixtano.hinet.chart.RenderType;
import net.ixtano.hinet.chart.ScreenPoint;
import net.ixtano.hinet.chart.SeriesRenderer;
import net.ixtano.hinet.chart.SimpleSeriesRenderer;
import net.ixtano.hinet.chart.XYMultipleSeriesDataset;
import net.ixtano.hinet.chart.XYSeries;
import net.ixtano.hinet.common.StringFormatter;

public final class FlowChartRenderer extends AbstractChart {

    /**
     * Public and static: FlowChartHelper reads it as the series color when its global flag is
     * false, and drawXTextLabels uses it for the today marker.
     */
    public static int accentColor = Color.rgb(87, 160, 0);

    public FlowChartRenderer(XYMultipleSeriesDataset dataset, SeriesRenderer renderer, RenderType type) {
        super(dataset, renderer, type);
    }

    @Override
    public final void drawChart(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(renderer.isAntialiasing());
        // Starting height of the label band below the plot; when labels are shown it is replaced
        // by what drawSeriesTitles returns, and bottom is raised by it.
        int labelSize = measureLabelHeight(renderer,
                height / 5, renderer.getTextSize());

        // Margins are read as top, left, bottom, right at indexes 0 to 3. With x=0, width=400 and
        // margins {10, 20, 10, 0}, left is 20, top is 10 and right is 400.
        int[] margins = renderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];

        // draw the titles
        int seriesCount = dataset.getSeriesCount();
        String[] titles = new String[seriesCount];
        for (int i = 0; i < seriesCount; i++) {
            titles[i] = dataset.getSeriesAt(i).getName();
        }

        if (renderer.isShowLabels() && renderer.isShowXAxisLabels()) {
            labelSize = drawSeriesTitles(canvas, renderer, titles,
                    left, right, y, width, height, labelSize, paint, true);
        }

        int bottom = y + height - margins[2] - labelSize;

        // cache the plot bounds
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(left, top, right, bottom);

        // background
        drawArea(renderer, canvas, x, y, width, height, paint, false, 0);

        // setting the paint typeface
        if (paint.getTypeface() == null
                || !paint.getTypeface().toString().equals(renderer.getTypefaceName())
                || paint.getTypeface().getStyle() != renderer.getTypefaceStyle()) {
            paint.setTypeface(Typeface.create(renderer.getTypefaceName(),
                    renderer.getTypefaceStyle()));
        }

        Orientation orientation = renderer.getOrientation();
        if (orientation == Orientation.VERTICAL) {
            // In vertical orientation the plot reaches labelSize minus 20 pixels lower and gives
            // up labelSize pixels on the right.
            bottom = bottom + labelSize - 20;
            right = right - labelSize;
        }
        int angle = orientation.getDegrees();
        boolean rotate = angle == 90;
        // For a 400 by 300 area, ratio is 0.75 and offset is 50, which turns to -50 because the
        // area is wider than tall. origin is the centre point used by the rotation.
        ratio = (float) height / width;
        offset = Math.abs(width - height) / 2;
        if (ratio < 1.0F) {
            offset *= -1.0F;
        }
        origin = new ScreenPoint((x + width) / 2, (y + height) / 2);

        if (rotate) {
            applyRotation(canvas, angle, false);
        }

        // find the highest series index
        int maxId = -Integer.MAX_VALUE;
        for (int i = 0; i < seriesCount; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            maxId = Math.max(maxId, series.getSeriesIndex());
        }
        int length = maxId + 1;

        if (length >= 0) {
            double[] minX = new double[length];
            double[] maxX = new double[length];
            double[] minY = new double[length];
            double[] maxY = new double[length];
            boolean[] setX = new boolean[length];
            boolean[] setMaxX = new boolean[length];
            boolean[] setMinY = new boolean[length];
            boolean[] setMaxY = new boolean[length];

            // fill the caching container
            for (int k = 0; k < length; k++) {
                minX[k] = renderer.getMinX(k);
                maxX[k] = renderer.getMaxX(k);
                minY[k] = renderer.getMinY(k);
                maxY[k] = renderer.getMaxY(k);
                setX[k] = renderer.hasMinX(k);
                setMaxX[k] = renderer.hasMaxX(k);
                setMinY[k] = renderer.hasMinY(k);
                setMaxY[k] = renderer.hasMaxY(k);
                // sync the min and max data collection container
                if (cache.get(k) == null) {
                    cache.put(k, new double[4]);
                }
            }

            double[] xSpan = new double[length];
            double[] ySpan = new double[length];
            // widen the ranges that the renderer does not fix to the series data
            for (int i = 0; i < seriesCount; i++) {
                XYSeries series = dataset.getSeriesAt(i);
                int seriesIndex = series.getSeriesIndex();
                // Empty series leave the range untouched. Each unfixed bound only moves outward
                // from the renderer's value, and Y values pass through a float cast before the
                // comparison.
                if (series.getSize() != 0) {
                    if (!setX[seriesIndex]) {
                        double seriesMinX = series.getMinX();
                        minX[seriesIndex] = Math.min(minX[seriesIndex], seriesMinX);
                        ((double[]) cache.get(seriesIndex))[0] = minX[seriesIndex];
                    }
                    if (!setMaxX[seriesIndex]) {
                        double seriesMaxX = series.getMaxX();
                        maxX[seriesIndex] = Math.max(maxX[seriesIndex], seriesMaxX);
                        ((double[]) cache.get(seriesIndex))[1] = maxX[seriesIndex];
                    }
                    if (!setMinY[seriesIndex]) {
                        double seriesMinY = series.getMinY();
                        minY[seriesIndex] = Math.min(minY[seriesIndex], (float) seriesMinY);
                        ((double[]) cache.get(seriesIndex))[2] = minY[seriesIndex];
                    }
                    if (!setMaxY[seriesIndex]) {
                        double seriesMaxY = series.getMaxY();
                        maxY[seriesIndex] = Math.max(maxY[seriesIndex], (float) seriesMaxY);
                        ((double[]) cache.get(seriesIndex))[3] = maxY[seriesIndex];
                    }
                }
            }

            // pixels per unit on each axis
            for (int k = 0; k < length; k++) {
                // A zero span leaves the factor at 0, so every point of that scale lands on left
                // or bottom. With left 20, right 400 and X from 1 to 31, xSpan is 380/30, about
                // 12.67 pixels per day; with bottom 300, top 10 and Y from 0 to 1000, ySpan is
                // 0.29.
                if (maxX[k] - minX[k] != 0.0) {
                    xSpan[k] = (right - left) / (maxX[k] - minX[k]);
                }
                if (maxY[k] - minY[k] != 0.0) {
                    ySpan[k] = (float) ((bottom - top) / (maxY[k] - minY[k]));
                }
            }

            // margins
            drawArea(renderer, canvas, x, bottom, width, height - bottom, paint, true, renderer.getMarginsColor());
            drawArea(renderer, canvas, x, y, width, margins[0], paint, true, renderer.getMarginsColor());
            if (orientation == Orientation.HORIZONTAL) {
                drawArea(renderer, canvas, x, y, left - x, height - y, paint, true, renderer.getMarginsColor());
                drawArea(renderer, canvas, right, y, margins[3], height - y, paint, true, renderer.getMarginsColor());
            } else if (orientation == Orientation.VERTICAL) {
                drawArea(renderer, canvas, right, y, width - right, height - y, paint, true, renderer.getMarginsColor());
                drawArea(renderer, canvas, x, y, left - x, height - y, paint, true, renderer.getMarginsColor());
            }

            boolean showLabels = renderer.isShowTickLabels();
            boolean showAxisTitles = renderer.isShowAxisTitles();
            boolean showGridX = renderer.isShowGridX();
            boolean showGrid = renderer.isShowGridLines();
            if (showLabels || showGridX) {
                // X labels come only from scale 0, while Y labels are gathered for every scale.
                List xLabels = getValidLabels(LabelUtils.getLabels(minX[0], maxX[0], renderer.getXLabelCount()));
                Map yLabels = getYLabels(minY, maxY, length);
                int xLabelsLeft;
                if (showLabels) {
                    paint.setColor(renderer.getXLabelsColor());
                    paint.setTextSize(renderer.getLabelSize());
                    paint.setTextAlign(renderer.getXLabelsAlign());
                    // Left-aligned X labels start a quarter of the label size inside the plot.
                    if (renderer.getXLabelsAlign() == Paint.Align.LEFT) {
                        xLabelsLeft = (int) (left + renderer.getLabelSize() / 4.0F);
                    } else {
                        xLabelsLeft = left;
                    }
                } else {
                    xLabelsLeft = left;
                }
                drawXLabels(xLabels, renderer.getXLabelKeys(), canvas, paint, xLabelsLeft, top, bottom,
                        xSpan[0], minX[0], maxX[0]);
                drawYLabels(yLabels, canvas, paint, length, left, right, bottom, ySpan, minY);
                if (showLabels) {
                    paint.setColor(renderer.getLabelsColor());
                    for (int k = 0; k < length; k++) {
                        Paint.Align axisAlign = renderer.getYLabelAlign(k);
                        Double[] yTextLabelLocations = renderer.getYLabels(k);
                        for (Double location : yTextLabelLocations) {
                            // Only labels inside the scale's Y range are drawn. A label at 500
                            // with minY 0, ySpan 0.29 and bottom 300 sits at y = 300 - 0.29 * 500
                            // = 155.
                            if (minY[k] <= location && location <= maxY[k]) {
                                float yLabel = (float) (bottom - ySpan[k] * (location - minY[k]));
                                String label = renderer.getYLabel(location, k);
                                // The color is set back to the series color for each label because
                                // drawing a grid line leaves the paint on the grid color.
                                paint.setColor(renderer.getSeriesColor(k));
                                paint.setTextAlign(renderer.getXLabelAlign(k));
                                if (orientation == Orientation.HORIZONTAL) {
                                    if (axisAlign == Paint.Align.LEFT) {
                                        canvas.drawLine(getLabelLinePos(axisAlign) + left, yLabel, left, yLabel, paint);
                                        drawText(canvas, label, left, yLabel - 2.0F, paint, renderer.getYLabelsAngle());
                                    } else {
                                        canvas.drawLine(right, yLabel, getLabelLinePos(axisAlign) + right, yLabel, paint);
                                        drawText(canvas, label, right, yLabel - 2.0F, paint, renderer.getYLabelsAngle());
                                    }
                                    if (showGrid) {
                                        paint.setColor(renderer.getGridColor());
                                        canvas.drawLine(left, yLabel, right, yLabel, paint);
                                    }
                                } else {
                                    // In vertical orientation the tick and text sit at the right
                                    // edge, with the text 10 pixels out.
                                    canvas.drawLine(right - getLabelLinePos(axisAlign), yLabel, right, yLabel, paint);
                                    drawText(canvas, label, right + 10, yLabel - 2.0F, paint, renderer.getYLabelsAngle());
                                    if (showGrid) {
                                        paint.setColor(renderer.getGridColor());
                                        canvas.drawLine(right, yLabel, left, yLabel, paint);
                                    }
                                }
                            }
                        }
                    }
                }

                // axis titles and chart title
                float axisTitleTextSize = renderer.getTextSize();
                paint.setColor(renderer.getLabelsColor());
                paint.setTextSize(axisTitleTextSize);
                paint.setTextAlign(Paint.Align.CENTER);
                if (showAxisTitles) {
                    if (orientation == Orientation.HORIZONTAL) {
                        drawText(canvas, renderer.getXTitle(), width / 2 + x,
                                bottom + renderer.getLabelSize() * 4.0F / 3.0F + axisTitleTextSize, paint, 0.0F);
                        for (int k = 0; k < length; k++) {
                            if (renderer.getYLabelAlign(k) == Paint.Align.LEFT) {
                                drawText(canvas, renderer.getTitle(k), x + axisTitleTextSize, height / 2 + y, paint,
                                        -90.0F);
                            } else {
                                drawText(canvas, renderer.getTitle(k), x + width, height / 2 + y, paint, -90.0F);
                            }
                        }
                    } else if (orientation == Orientation.VERTICAL) {
                        drawText(canvas, renderer.getXTitle(), width / 2 + x, y + height - axisTitleTextSize, paint,
                                -90.0F);
                        drawText(canvas, renderer.getTitle(), right + 20, height / 2 + y, paint, 0.0F);
                    }
                }
                if (orientation == Orientation.HORIZONTAL) {
                    paint.setTextSize(renderer.getTitleSize());
                    // In horizontal orientation the chart title is centred a quarter of the width
                    // in and one title size down from the top.
                    drawText(canvas, renderer.getChartTitle(), width / 4 + x, y + renderer.getTitleSize(),
                            paint, 0.0F);
                } else if (orientation == Orientation.VERTICAL) {
                    paint.setTextSize(renderer.getTitleSize());
                    drawText(canvas, renderer.getChartTitle(), x + axisTitleTextSize, height / 2 + top, paint, 0.0F);
                }
            }

            // draw the series and remember their clickable areas
            clickableAreas = new HashMap<>();
            for (int i = 0; i < seriesCount; i++) {
                XYSeries series = dataset.getSeriesAt(i);
                int seriesIndex = series.getSeriesIndex();
                if (series.getSize() != 0) {
                    SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
                    List points = new ArrayList<>();
                    List values = new ArrayList<>();
                    // Pixel row of value 0 on this scale, clamped to bottom. With minY -100, ySpan
                    // 0.29 and bottom 300 it is 271; with minY 0 or more it is bottom.
                    float yAxisValue = Math.min(bottom, (float) (bottom + ySpan[seriesIndex] * minY[seriesIndex]));
                    LinkedList clickableArea = new LinkedList<>();
                    clickableAreas.put(i, clickableArea);
                    SortedMap range = series.getPointsInRange(minX[seriesIndex], maxX[seriesIndex]);
                    // startIndex ends as the series index of the first point inside the X range,
                    // so drawChartValuesText can read matching Y values from the series.
                    int startIndex = -1;
                    for (Map.Entry entry : (Set<Map.Entry>) range.entrySet()) {
                        double xValue = (Double) entry.getKey();
                        double yValue = (Double) entry.getValue();
                        if (startIndex < 0) {
                            startIndex = series.indexOf(xValue);
                        }
                        // values keeps every raw x, y pair in range, null ones included, for the
                        // clickable areas.
                        values.add((Double) entry.getKey());
                        values.add((Double) entry.getValue());
                        if (!isNullValue(yValue)) {
                            double pixelsPerUnit = xSpan[seriesIndex];
                            points.add(Float.valueOf((float) (left + (xValue - minX[seriesIndex]) * pixelsPerUnit)));
                            points.add(Float.valueOf((float) (bottom - ySpan[seriesIndex] * (yValue - minY[seriesIndex]))));
                            continue;
                        }
                        // A null Y value keeps its X position but is plotted on the zero row, at
                        // bottom - ySpan * (0 - minY).
                        double pixelsPerUnit = xSpan[seriesIndex];
                        points.add(Float.valueOf((float) (left + (xValue - minX[seriesIndex]) * pixelsPerUnit)));
                        points.add(Float.valueOf((float) (bottom - ySpan[seriesIndex] * -minY[seriesIndex])));
                    }
                    // A series with no points in range draws nothing and keeps an empty clickable
                    // list under its dataset position.
                    if (points.size() > 0) {
                        drawSeries(series, canvas, paint, points, seriesRenderer, yAxisValue, i, orientation, startIndex);
                        clickableArea.addAll(Arrays.asList(clickableAreasForPoints(LabelUtils.getFloats(points),
                                LabelUtils.getDoubles(values), yAxisValue, i)));
                    }
                }
            }

            if (orientation == Orientation.HORIZONTAL) {
                drawSeriesTitles(canvas, renderer, titles, left, right, y, width, height, labelSize, paint, false);
            } else if (orientation == Orientation.VERTICAL) {
                // In vertical orientation the rotation is undone around the legend, so the titles
                // are laid out in the unrotated frame, and then applied again for the axes.
                applyRotation(canvas, angle, true);
                drawSeriesTitles(canvas, renderer, titles, left, right, y, width, height, labelSize, paint, false);
                applyRotation(canvas, angle, false);
            }

            if (renderer.isShowAxes()) {
                paint.setColor(renderer.getAxesColor());
                canvas.drawLine(left, bottom, right, bottom, paint);
                boolean rightAxis = false;
                // The loop stops at the first right-aligned scale; any such scale adds a right
                // axis line in horizontal orientation.
                for (int k = 0; k < length && !rightAxis; k++) {
                    rightAxis = renderer.getYLabelAlign(k) == Paint.Align.RIGHT;
                }
                if (orientation == Orientation.HORIZONTAL) {
                    canvas.drawLine(left, top, left, bottom, paint);
                    if (rightAxis) {
                        canvas.drawLine(right, top, right, bottom, paint);
                    }
                } else if (orientation == Orientation.VERTICAL) {
                    canvas.drawLine(right, top, right, bottom, paint);
                }
            }

            // Undoes the rotation applied before drawing, leaving the canvas as it came in.
            if (rotate) {
                applyRotation(canvas, angle, true);
            }
        }
    }

    /**
     * Writes each non-null value over its point as a file size, truncated to long first. points
     * holds x, y pairs, so pair k/2 maps to series index k/2 plus startIndex. For the DEFAULT type
     * the text moves by seriesIndex*2*halfWidth - (seriesCount - 1.5)*halfWidth; with one series
     * at index 0, that is half a bar width to the right. Zero and positive values go above the
     * point by the values spacing. Negative values go below it by the text size plus the spacing,
     * minus 3.
     */
    @Override
    protected final void drawChartValuesText(Canvas canvas, XYSeries series, SimpleSeriesRenderer seriesRenderer,
            Paint paint, float[] points, int seriesIndex, int startIndex) {
        int seriesCount = dataset.getSeriesCount();
        float halfWidth = getHalfBarWidth(points, points.length, seriesCount);
        for (int k = 0; k < points.length; k += 2) {
            int index = k / 2 + startIndex;
            double value = series.getYValue(index);
            if (!isNullValue(series.getYValue(index))) {
                float textX = points[k];
                if (chartType == RenderType.DEFAULT) {
                    textX += seriesIndex * 2 * halfWidth - (seriesCount - 1.5F) * halfWidth;
                }
                String text = StringFormatter.formatFileSize((long) value);
                if (value >= 0.0) {
                    drawText(canvas, text, textX, points[k + 1] - seriesRenderer.getValuesSpacing(), paint, 0.0F);
                } else {
                    drawText(canvas, text, textX, points[k + 1] + seriesRenderer.getValuesTextSize()
                            + seriesRenderer.getValuesSpacing() - 3.0F, paint, 0.0F);
                }
            }
        }
    }

    /**
     * Draws a tick, the label text and an optional vertical grid line at each X label inside
     * [minX, maxX], at x = left + (location - minX) * xPixelsPerUnit. For example, location 3 with
     * minX 1 at 12.67 pixels per unit lands at left + 25.3.
     */
    @Override
    protected final void drawXTextLabels(Double[] xTextLabelLocations, Canvas canvas, Paint paint, int left, int top,
            int bottom, double xPixelsPerUnit, double minX, double maxX) {
        boolean showGrid = renderer.isShowGridLines();
        paint.setColor(renderer.getXLabelsColor());
        for (Double location : xTextLabelLocations) {
            if (minX <= location && location <= maxX) {
                float xLabel = (float) (left + (location - minX) * xPixelsPerUnit);
                // The color is reset per label because the markers and the grid line leave other
                // colors on the paint.
                paint.setColor(renderer.getXLabelsColor());
                canvas.drawLine(xLabel, bottom, xLabel, bottom + renderer.getLabelSize() / 3.0F, paint);
                String label = renderer.getXLabel(location);
                float labelY = bottom + renderer.getLabelSize();
                drawText(canvas, label, xLabel, labelY, paint, renderer.getXLabelsAngle());
                // Today is marked when its month and day in "MM.dd" form equal the label, ignoring
                // case, so only labels written in exactly that form can match.
                Calendar now = Calendar.getInstance();
                // The cycle date comes from series renderer 0, which is the one FlowChartHelper
                // installs in createChartConfig.
                String cycleDate = renderer.getSeriesRendererAt(0).cycleDate;
                // mark today
                if (new SimpleDateFormat("MM.dd").format(now.getTime()).equalsIgnoreCase(label)) {
                    paint.setColor(accentColor);
                    canvas.drawCircle(xLabel, 8.0F + labelY, 5.0F, paint);
                }
                // mark the cycle date
                if (cycleDate.equalsIgnoreCase(label)) {
                    paint.setColor(Color.rgb(253, 90, 14));
                    canvas.drawCircle(xLabel, 8.0F + labelY, 5.0F, paint);
                }
                if (showGrid) {
                    paint.setColor(renderer.getGridColor());
                    canvas.drawLine(xLabel, bottom, xLabel, top, paint);
                }
            }
        }
    }
}
