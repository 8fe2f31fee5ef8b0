package net.ixtano.hinet.chart;

public enum Orientation {
  /**
   * Horizontal orientation (0 degrees).
   */
  HORIZONTAL(0),
  /**
   * Vertical orientation (90 degrees).
   */
  VERTICAL(90);

  /**
   * Angle in degrees: 0 for HORIZONTAL, 90 for VERTICAL.
   */
  private int degrees = 0;

  private Orientation(int degrees) {
    this.degrees = degrees;
  }

  /**
   * Returns the orientation degrees.
   * 
   * @return the orientation degrees.
   */
  public int getDegrees() {
    return degrees;
  }
}
