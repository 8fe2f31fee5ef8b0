/*
 * FlowChartView calls drawChart on every draw, passing origin 0,0 and the view's full size.
 */
package net.ixtano.hinet.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Anything FlowChartView can draw into its bounds.
 */
public abstract class Chart {

	public abstract void drawChart(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
