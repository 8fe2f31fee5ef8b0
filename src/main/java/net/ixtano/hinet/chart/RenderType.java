/*
 * The chart kinds passed to AbstractChart; only this one bar layout exists.
 */
package net.ixtano.hinet.chart;

/**
 * DEFAULT draws each series as bars side by side.
 */
public enum RenderType {
	DEFAULT
}
