/*
 * Per-series drawing settings that AbstractChart reads: the colour of bars and point marks,
 * whether the marks are drawn, and the size, gap and alignment of the value texts. The alignment
 * applies only to horizontal charts.
 */
package net.ixtano.hinet.chart;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * How one series is drawn: its colour, its point marks and the text of its values.
 */
public final class SimpleSeriesRenderer {

	/**
	 * "MM.dd" of the current cycle's first day; the x label with this text gets a mark.
	 */
	public String cycleDate;

	/**
	 * Used for the bars, the point marks and the legend's colour mark.
	 */
	private int color = Color.BLUE;
	private boolean points = false;
	private float valuesTextSize = 10.0F;
	/**
	 * The value text sits 5 pixels above its point, and no setter changes this.
	 */
	private float valuesSpacing = 5.0F;
	private Paint.Align align = Paint.Align.CENTER;

	public int getColor() {
		return this.color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isPoints() {
		return this.points;
	}

	public void setPoints() {
		this.points = true;
	}

	/**
	 * The point size (font size) of the value texts.
	 */
	public void setPointSize(float size) {
		this.valuesTextSize = size;
	}

	public float getValuesTextSize() {
		return this.valuesTextSize;
	}

	/**
	 * Gap between a point and its value text.
	 */
	public float getValuesSpacing() {
		return this.valuesSpacing;
	}

	public Paint.Align getAlign() {
		return this.align;
	}

	public void setAlign(Paint.Align align) {
		this.align = align;
	}
}
