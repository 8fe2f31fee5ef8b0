/*
 * Hosts one Chart and redraws it in full on each draw, using a single Paint. Touch panning works
 * only for AbstractChart subclasses whose renderer allows it; other charts get default View
 * handling. A drag shifts the renderer's minX and maxX for scale 0 and asks for a redraw, using
 * the plot bounds from the last draw to turn pixels into x units.
 */
package net.ixtano.hinet.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a chart over the whole view. Dragging sideways pans an x/y chart along x, within the
 * renderer's pan limits {minX, maxX, ...} (getPanLimits).
 */
public final class FlowChartView extends View {

	private Chart chart;

	private final Paint paint = new Paint();

	private float lastX;

	public FlowChartView(Context context, Chart chart) {
		super(context);
		this.chart = chart;
	}

	public void setChart(Chart chart) {
		this.chart = chart;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.drawChart(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(chart instanceof AbstractChart) || !((AbstractChart) chart).renderer.isPanEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			// Keeps a scrolling parent from taking the drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive distance, which moves the window to higher
			// x.
			pan((AbstractChart) chart, lastX - event.getX());
			lastX = event.getX();
			return true;
		// Up, cancel and other actions are consumed as well, so the gesture stays with this view.
		default:
			return true;
		}
	}

	/**
	 * Moves the x window by the dragged distance (dx pixels; positive shows later days), stopping
	 * at the pan limits.
	 */
	private void pan(AbstractChart xyChart, float dx) {
		SeriesRenderer renderer = xyChart.renderer;
		if (xyChart.bounds == null || xyChart.bounds.width() <= 0) {
			return;
		}
		double minX = renderer.getMinX(0);
		double maxX = renderer.getMaxX(0);
		// Example: a 100-pixel drag across a 500-pixel plot that shows 0 to 10 moves the window by
		// 2 units.
		double delta = dx * (maxX - minX) / xyChart.bounds.width();
		double[] limits = renderer.getPanLimits();
		if (limits != null) {
			// Clamps the shift so minX stays at or above limits[0] and maxX at or below limits[1],
			// while the window keeps its width.
			delta = Math.max(delta, limits[0] - minX);
			delta = Math.min(delta, limits[1] - maxX);
		}
		// Skips the repaint when the window is already at a limit.
		if (delta != 0) {
			renderer.setMinX(minX + delta, 0);
			renderer.setMaxX(maxX + delta, 0);
			repaint();
		}
	}
}
