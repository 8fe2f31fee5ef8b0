/*
 * Immutable pixel coordinate; AbstractChart uses one as the pivot of its canvas rotation.
 */
package net.ixtano.hinet.chart;

/**
 * A point on the canvas, in pixels.
 */
public final class ScreenPoint {
	private final float x;
	private final float y;

	public ScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}
}
