/*
 * Builds a line chart of per-day flow values and redraws it with new data through one shared
 * instance, whose SeriesRenderer configuration is rewritten on every call. getInstance hands out
 * that instance and replaces the static Context each time, so later builds use the latest caller's
 * context. Both buildChart and updateChart run createChartConfig before fillChartData, then wrap
 * the dataset and configuration in a new FlowChartRenderer. updateChart reuses the view that
 * buildChart created, so buildChart has to run first or chartView is still null.
 */
package net.ixtano.hinet.flow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.List;

import net.ixtano.hinet.R;
import net.ixtano.hinet.chart.Chart;
import net.ixtano.hinet.chart.FlowChartView;
import net.ixtano.hinet.chart.RenderType;
import net.ixtano.hinet.chart.SeriesNameBuilder;
import net.ixtano.hinet.chart.SeriesRenderer;
import net.ixtano.hinet.chart.SimpleSeriesRenderer;
import net.ixtano.hinet.chart.XYMultipleSeriesDataset;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.flow.core.DayFlowPoint;

public final class FlowChartHelper {

    private static FlowChartHelper instance;

    private static Context context;

    private static float labelTextSize = AppHelper.applyDimension(null, TypedValue.COMPLEX_UNIT_SP, 12.0F);

    private static float tickTextSize = AppHelper.applyDimension(null, TypedValue.COMPLEX_UNIT_SP, 10.0F);

    private static float titleTextSize = AppHelper.applyDimension(null, TypedValue.COMPLEX_UNIT_SP, 14.0F);

    private SeriesRenderer chartConfig = new SeriesRenderer();

    private XYMultipleSeriesDataset statsData;

    private Chart renderer;

    private FlowChartView chartView;

    /**
     * Applies the full style to the shared configuration on each call. global picks the series
     * color and cycle date: false gives FlowChartRenderer.accentColor and the date formatted with
     * true, true gives the fixed brown color and the date formatted with false.
     */
    private SeriesRenderer createChartConfig(boolean global) {
        int normalColor = Color.rgb(170, 122, 59);
        int accentColor = !global ? FlowChartRenderer.accentColor : normalColor;

        chartConfig.setChartTitleTextSize(titleTextSize);
        chartConfig.setTextSize(labelTextSize);

        // Margins are given in dp and converted with the current context, so getInstance must have
        // set a context before any build.
        int left = AppHelper.dipToPixels(context, 20.0F);
        int top = AppHelper.dipToPixels(context, 10.0F);
        int right = AppHelper.dipToPixels(context, 0.0F);
        int bottom = AppHelper.dipToPixels(context, 10.0F);

        chartConfig.setPanLimits(new double[]{ 0.0D, 34.0D, 20.0D, 0.0d});
        chartConfig.resetZoomFactor();
        chartConfig.enableZoomXOnly();
        chartConfig.setShowValues();
        chartConfig.resetFillColor();
        chartConfig.setYLabelsVisible();
        chartConfig.setGridColorGray();
        chartConfig.setSeriesColorGray();
        chartConfig.setXLabelAlign(Paint.Align.RIGHT);
        chartConfig.setPanEnabled();
        chartConfig.setShowPoints();
        chartConfig.setLabelsTextSize(labelTextSize);
        chartConfig.setShowGrid();
        chartConfig.setMargins(new int[]{ left, top, right, bottom });

        chartConfig.setMarginsColor(context.getResources().getColor(R.color.chart_selected_index_color));
        chartConfig.setAxisVisible();

        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        seriesRenderer.setColor(accentColor);
        seriesRenderer.setPoints();
        seriesRenderer.setPointSize(tickTextSize);

        seriesRenderer.setAlign(Paint.Align.CENTER);
        // FlowChartRenderer compares this string with each X label to mark the cycle day.
        seriesRenderer.cycleDate = FlowHelper.formatCycleDate(context, !global);
        // The renderer reads series renderer 0, so the one from the last build replaces it.
        chartConfig.removeAllRenderers();
        chartConfig.addSeriesRenderer(seriesRenderer);

        return chartConfig;
    }

    /**
     * Creates the single instance lazily; the context is overwritten on every call, even when the
     * instance already exists.
     */
    public static FlowChartHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new FlowChartHelper();
        }
        context = ctx;
        return instance;
    }

    /**
     * Fills the chart dataset from the list.
     * @param list The collection of cycle data.
     * @param labelled Should set the labels in the xAxis.
     * @return The largest value plus a quarter, used as the y-axis maximum.
     */
    private long fillChartData(List list, boolean labelled) {
        // A fresh dataset on each call, so the series holds only this list's values, placed at X
        // positions 1 to size in list order.
        statsData = new XYMultipleSeriesDataset();
        SeriesNameBuilder name = new SeriesNameBuilder("");

        long maxValue = 0;

        for (int i = 1; i <= list.size(); i++) {
            DayFlowPoint point = (DayFlowPoint) list.get(i - 1);
            if (point.flow > maxValue) {
                maxValue = point.flow;
            }
            name.add(point.flow);

            // Labels go into the shared configuration at the same X position as the value; for
            // example, the third point's date labels X=3.
            if (labelled) {
                chartConfig.addXLabel(i, point.date);
            }
        }
        statsData.addSeries(name.build());

        // Integer division, so a maximum of 800 becomes 1000 and a maximum of 3 stays 3; an empty
        // list gives 0.
        maxValue = maxValue + (maxValue / 4);
        chartConfig.setMaxY(maxValue);
        return maxValue;
    }

    public final FlowChartView buildChart(String title, List list, boolean secondary) {
        createChartConfig(secondary);
        fillChartData(list, true);

        chartConfig.setChartTitle(title);
        chartConfig.resetMinX();
        chartConfig.resetMaxX();
        chartConfig.resetMinY();
        chartConfig.setShowLegend();
        renderer = new FlowChartRenderer(statsData, chartConfig, RenderType.DEFAULT);
        chartView = new FlowChartView(context, renderer);
        return chartView;
    }

    /**
     * Rebuilds configuration and data without adding X labels or setting a title, so the labels
     * and title already in the shared configuration stay in use.
     */
    public final void updateChart(List list, boolean secondary) {
        createChartConfig(secondary);
        fillChartData(list, false);

        renderer = new FlowChartRenderer(statsData, chartConfig, RenderType.DEFAULT);
        chartView.setChart(renderer);
        chartView.repaint();
    }

}
