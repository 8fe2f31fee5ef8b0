/*
 * Static helpers for chart axes: getLabels picks round label values across a range, and the
 * converters unpack lists of Number, such as screen point lists, into primitive arrays.
 */
package net.ixtano.hinet.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis label positions and conversions of the point lists the charts collect.
 */
public final class LabelUtils {

	/**
	 * About approxNumLabels evenly spaced round values inside [start, end], for example 0, 5, 10,
	 * 15, 20 for 0..21 and 5. A start equal to end gives that value alone.
	 */
	public static List getLabels(double start, double end, int approxNumLabels) {
		List labels = new ArrayList();
		if (approxNumLabels <= 0) {
			return labels;
		}
		// The order of start and end does not matter.
		double min = Math.min(start, end);
		double max = Math.max(start, end);
		// A near-zero span would make the step zero, so a single label is returned instead.
		if (max - min < 1e-7) {
			labels.add(min);
			return labels;
		}
		// Example: 0 to 21 with 5 labels gives 4.2, which rounds up to a step of 5; first is 0,
		// last is 20, and count is 5.
		double step = roundUp((max - min) / approxNumLabels);
		// first and last are the multiples of step just inside the range, so labels never fall
		// outside it.
		double first = step * Math.ceil(min / step);
		double last = step * Math.floor(max / step);
		int count = 1 + (int) Math.round((last - first) / step);
		for (int i = 0; i < count; i++) {
			// Rounded to 10 digits so steps like 0.1 do not show as 0.30000000000000004.
			labels.add(Math.round((first + i * step) * 1e10) / 1e10);
		}
		return labels;
	}

	/**
	 * Rounds up to 1, 2 or 5 times a power of ten: 0.37 gives 0.5, 3 gives 5 and 7 gives 10.
	 */
	private static double roundUp(double value) {
		// Example: 0.37 gives exponent -1 and mantissa 3.7.
		int exponent = (int) Math.floor(Math.log10(value));
		double mantissa = value * Math.pow(10, -exponent);
		if (mantissa > 5.0) {
			mantissa = 10.0;
		} else if (mantissa > 2.0) {
			mantissa = 5.0;
		} else if (mantissa > 1.0) {
			mantissa = 2.0;
		}
		// A mantissa of exactly 1, 2 or 5 stays as it is, since only larger values move up.
		return mantissa * Math.pow(10, exponent);
	}

	/**
	 * Elements must be Number; the order and length are kept.
	 */
	public static float[] getFloats(List values) {
		float[] result = new float[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Number) values.get(i)).floatValue();
		}
		return result;
	}

	public static double[] getDoubles(List values) {
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Number) values.get(i)).doubleValue();
		}
		return result;
	}
}
