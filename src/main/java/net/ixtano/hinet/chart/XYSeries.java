package net.ixtano.hinet.chart;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedMap;

/**
 * A series that defines a map of points (x,y) and methods for getting minimum
 * and maximum values.
 */
public final class XYSeries implements Serializable {
    /**
     * The legend title
     */
    private String name;
    /** The x and y values */
    private final IndexedTreeMap points;
    /** The minimum value for x */
    private double minX;
    /** The maximum value for x */
    private double maxX;
    /** The minimum value for y */
    private double minY;
    /** The maximum value for y */
    private double maxY;
    /** The index of this series. */
    private final int seriesIndex;

    /**
     * Constructor
     * 
     * @param title the series title
     */
    public XYSeries(String title) {
        this.name = title;
        this.minX = Double.MAX_VALUE;
        this.maxX = -Double.MAX_VALUE;
        this.minY = Double.MAX_VALUE;
        this.maxY = -Double.MAX_VALUE;
        this.seriesIndex = 0;
        points = new IndexedTreeMap();
        // With no points this only restores the sentinels. Min stays Double.MAX_VALUE and max
        // stays -Double.MAX_VALUE until a point is added.
        recomputeBounds();
    }

    private synchronized double getXValue(int index) {
        return this.points.getKeyAt(index);
    }

    private void updateBounds(double x, double y) {
        // Bounds only widen here. Shrinking them needs recomputeBounds.
        this.minX = Math.min(this.minX, x);
        this.maxX = Math.max(this.maxX, x);
        this.minY = Math.min(this.minY, y);
        this.maxY = Math.max(this.maxY, y);
    }

    private void recomputeBounds() {
        this.minX = Double.MAX_VALUE;
        this.maxX = -Double.MAX_VALUE;
        this.minY = Double.MAX_VALUE;
        this.maxY = -Double.MAX_VALUE;
        int count = getSize();
        for (int i = 0; i < count; i++)
            updateBounds(getXValue(i), getYValue(i));
    }

    public synchronized double getYValue(int index) {
        return this.points.getValueAt(index);
    }

    /**
     * Returns the series index.
     * 
     * @return the series index
     */
    public int getSeriesIndex() {
        return this.seriesIndex;
    }

    public int indexOf(double x) {
        return this.points.indexOfKey(Double.valueOf(x));
    }

    /**
     * Adds a new value to the series.
     * 
     * @param x the value for the x axis
     * @param y the value for the y axis
     */
    public synchronized void addPoint(double x, double y) {
        // A repeated x replaces its earlier y in the map. The bounds are only widened, so they
        // still cover the earlier y.
        this.points.put(Double.valueOf(x), Double.valueOf(y));
        updateBounds(x, y);
    }

    /**
     * Returns the series title.
     * 
     * @return the series title
     */
    public String getName() {
        return this.name;
    }

    public synchronized SortedMap getPointsInRange(double minX, double maxX) {
        // headMap holds keys strictly below minX. Starting from the last of them keeps one point
        // before the range. For keys 1, 3, 5 and minX 4, the range starts at 3.
        SortedMap headMap = this.points.headMap(Double.valueOf(minX));
        if (!headMap.isEmpty())
            minX = ((Double) headMap.lastKey()).doubleValue();
        // tailMap includes maxX itself, and subMap excludes its upper key. So the second key at or
        // above maxX becomes the end, which keeps one point past maxX. For keys 1, 3, 5, 7 and
        // maxX 4 the end is 7, so 5 is included. With a single such key the end is maxX plus that
        // key: keys 1, 3, 5 and maxX 4 give an end of 9.
        SortedMap tailMap = this.points.tailMap(Double.valueOf(maxX));
        if (!tailMap.isEmpty()) {
            Iterator iterator = tailMap.keySet().iterator();
            double next = ((Double) iterator.next()).doubleValue();
            maxX = iterator.hasNext() ? ((Double) iterator.next()).doubleValue()
                    : maxX + next;
        }
        return this.points.subMap(Double.valueOf(minX), Double.valueOf(maxX));
    }

    /**
     * Returns the series items count.
     * 
     * @return the series items count
     */
    public synchronized int getSize() {
        return this.points.size();
    }

    /**
     * Returns the minimum value in the series for the x axis.
     * 
     * @return the minimum value
     */
    public double getMinX() {
        return this.minX;
    }

    /**
     * Returns the minimum value in the series for the y axis.
     * 
     * @return the minimum value
     */
    public double getMinY() {
        return this.minY;
    }

    /**
     * Returns the maximum value in the series for the x axis.
     * 
     * @return the maximum value
     */
    public double getMaxX() {
        return this.maxX;
    }

    /**
     * Returns the maximum value in the series for the y axis.
     * 
     * @return the maximum value
     */
    public double getMaxY() {
        return this.maxY;
    }

}
