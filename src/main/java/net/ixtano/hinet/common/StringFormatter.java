/*
 * Turns raw numbers into display text: byte counts in binary or decimal steps, millisecond
 * durations and timestamps, plus URLs with characters above Latin-1 percent-encoded. Each
 * formatter picks the largest unit the value reaches, prints a fixed number of decimals and
 * appends a unit name from a HiNetApplication array by index, so those arrays must line up with
 * the indexes used here. A negative input recurses on its absolute value and gets a minus sign
 * prefixed.
 */
package net.ixtano.hinet.common;

import java.util.Calendar;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.smart.AlarmScheduler;

public final class StringFormatter {

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(long size) {
		if (size < 0) {
			return "-" + formatFileSize(-size);
		} else {
			StringBuilder builder = new StringBuilder();
			int index = 0;
			// Binary steps: 1536 gives "1.5" with sizeUnits[1], and 5,242,880 gives "5.00" with
			// sizeUnits[2]. sizeUnits needs five entries. Decimal places grow with the unit and follow
			// the default locale.
			if (size < 1024) {
				builder.append(String.valueOf(size));
			} else if (size < 1024 * 1024) {
				double kb = ((double) size) / 1024;
				builder.append(String.format("%.1f", kb));
				index = 1;
			} else if (size < 1024 * 1024 * 1024) {
				double mb = ((double) size) / (1024 * 1024);
				builder.append(String.format("%.2f", mb));
				index = 2;
			} else if (size < 1024L * 1024 * 1024 * 1024) {
				double gb = ((double) size) / (1024 * 1024 * 1024);
				builder.append(String.format("%.3f", gb));
				index = 3;
			} else {
				double tb = ((double) size) / (1024L * 1024 * 1024 * 1024);
				builder.append(String.format("%.4f", tb));
				index = 4;
			}
			builder.append(' ');
			builder.append(HiNetApplication.sizeUnits[index]);

			return builder.toString();
		}
	}

	/**
	 * URL编码
	 */
	public static String encodeUrl(String url) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char ch = url.charAt(i);
			// Characters up to 0xff, including spaces and reserved signs, pass through unchanged.
			// Anything above becomes its UTF-8 bytes, so U+4E2D gives E4 B8 AD and the text
			// %E4%B8%AD.
			if (ch >= 0x00 && ch <= 0xff)
				result.append(ch);
			else {
				byte[] bytes = new byte[] {};
				try {
					bytes = Character.toString(ch).getBytes("UTF-8");
				} catch (Exception e) {
				}
				for (int j = 0; j < bytes.length; j++) {
					int value = bytes[j];
					// Java bytes are signed, so 0xE4 reads as -28, and adding 256 restores 228
					// before the hex conversion.
					if (value < 0)
						value = 256 + value;
					result.append("%" + Integer.toHexString(value).toUpperCase());
				}
			}
		}

		return result.toString();
	}

	/**
	 * 格式化文件大小，以十进制计算
	 */
	public static String formatFileSizeDecimal(long size) {
		// decimalSizeUnits needs five entries, and every unit is shown with one decimal.
		int k = 1000;
		int m = k * k;
		int g = m * k;
		// The cast makes 1000^4 a long because it exceeds int range, while g at 1,000,000,000
		// still fits. For example, 1,500,000 gives "1.5" with decimalSizeUnits[2].
		long t = ((long) g) * k;
		if (size < 0) {
			return "-" + formatFileSizeDecimal(-size);
		} else {
			StringBuilder builder = new StringBuilder();
			int index = 0;
			if (size < k) {
				builder.append(String.valueOf(size));
			} else if (size < m) {
				double kb = (double) size / (double) k;
				builder.append(String.format("%.1f", kb));
				index = 1;
			} else if (size < g) {
				double mb = (double) size / (double) m;
				builder.append(String.format("%.1f", mb));
				index = 2;
			} else if (size < t) {
				double gb = (double) size / (double) g;
				builder.append(String.format("%.1f", gb));
				index = 3;
			} else {
				double tb = (double) size / (double) t;
				builder.append(String.format("%.1f", tb));
				index = 4;
			}
			builder.append(' ');
			builder.append(HiNetApplication.decimalSizeUnits[index]);

			return builder.toString();
		}
	}

	/**
	 * 格式化时间间隔
	 */
	public static String formatDuration(long duration) {
		if (duration < 0) {
			return "-" + formatDuration(-duration);
		} else {
			StringBuilder builder = new StringBuilder();
			int index = 0;
			// Under a minute shows whole seconds, and 90,000 ms gives "1.5" with timeUnits[1]. timeUnits
			// needs four entries.
			if (duration < 60 * 1000) {
				// %.0f rounds, so 59,600 ms already prints "60" with timeUnits[0].
				builder.append(String.format("%.0f", ((double) duration / 1000)));
			} else if (duration < 60 * 60 * 1000) {
				double day = ((double) duration / (1000 * 60));
				builder.append(String.format("%.1f", day));
				index = 1;
			} else if (duration < 24 * 60 * 60 * 1000) {
				double day = ((double) duration) / (1000 * 60 * 60);
				builder.append(String.format("%.2f", day));
				index = 2;
			} else {
				double day = ((double) duration) / (1000 * 60 * 60 * 24);
				builder.append(String.format("%.2f", day));
				index = 3;
			}

			builder.append(' ');
			builder.append(HiNetApplication.timeUnits[index]);
			return builder.toString();
		}
	}

	/**
	 * Uses the same steps as formatDuration but stops at hours, so 2 days shows "48.00" with
	 * timeUnits[2].
	 */
	public static String formatShortDuration(long duration) {
		if (duration < 0) {
			return "-" + formatShortDuration(-duration);
		} else {
			StringBuilder builder = new StringBuilder();
			int index = 0;
			if (duration < 60 * 1000) {
				builder.append(String.format("%.0f", ((double) duration / 1000)));
			} else if (duration < 60 * 60 * 1000) {
				double day = ((double) duration / (1000 * 60));
				builder.append(String.format("%.1f", day));
				index = 1;
			} else {
				double day = ((double) duration) / (1000 * 60 * 60);
				builder.append(String.format("%.2f", day));
				index = 2;
			}

			builder.append(' ');
			builder.append(HiNetApplication.timeUnits[index]);
			return builder.toString();
		}
	}

	/**
	 * 格式化时间，以毫秒计时
	 */
	public static String formatDate(long timeInMilliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMilliseconds);
		// The shared AlarmScheduler.dateTimeFormat renders the date, so its pattern and time zone
		// decide the output.
		return AlarmScheduler.dateTimeFormat.format(calendar.getTime());
	}

}
