/*
 * Adds index access to a Double-keyed TreeMap. Each positional lookup copies every key into a new
 * list, so it costs time in proportion to the map's size.
 */
package net.ixtano.hinet.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A sorted map whose entries can also be reached by their position in key order.
 */
public final class IndexedTreeMap extends TreeMap<Double, Double> {

	private static final long serialVersionUID = 1L;

	private List<Double> keys() {
		return new ArrayList<Double>(keySet());
	}

	public Double getKeyAt(int index) {
		return keys().get(index);
	}

	public Double getValueAt(int index) {
		return get(getKeyAt(index));
	}

	/**
	 * Position of the key in key order, or -1 when it is absent.
	 */
	public int indexOfKey(Double key) {
		// headMap counts the strictly smaller keys, which is the key's index. Example: keys 1, 3
		// and 5 with key 5 give 2.
		return containsKey(key) ? headMap(key).size() : -1;
	}
}
