/*
 * Holds the result of FlowHelper.buildPackageInfo for one package cycle. When packageType is 1
 * every amount is a byte count, otherwise a duration, and toString picks file-size or
 * short-duration formatting on that basis for logging.
 */
package net.ixtano.hinet.flow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import net.ixtano.hinet.common.StringFormatter;

public final class FlowPackageInfo {
	/**
	 * Formats nextSettlementTime in toString, in local time with milliseconds.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * 1 means a byte package; any other value means a duration package.
	 */
	public int packageType;

	public long packageValueLeft; // 剩余流量/时间
	public long packageValue; // 总流量/时间
	/**
	 * Usage in the current cycle, taken from the type 1 record.
	 */
	public long packageValueUsed;
	/**
	 * Usage today, taken from the type 0 record.
	 */
	public long packageTodayUsed;
	public int packageValueLeftPercent; // 剩余流量/时间百分比
	public int daysElapsed; // 已经流逝天数
	public long nextSettlementTime; // 下次结算时间戳
	public long nextSettlementTimeLeft; // 下次结算时间戳剩余毫秒数
	/** 预估还可以使用时间 */
	public long estimateTime;
	/**
	 * Package size divided by the whole days in the cycle.
	 */
	public long dayAvgPkg;
	/**
	 * Average per begun day. Once a day has passed and that average is at least today's use, it is
	 * computed instead without today over whole elapsed days.
	 */
	public long dayAvgUsed;
	/**
	 * Amount still available today under the daily warning setting; it is negative once exceeded.
	 */
	public long todayLeft;
	/** 到下一结算日的日均 */
	public long leftDayAvg;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Both branches format nextSettlementTimeLeft and estimateTime as durations; only the
		// amount fields differ.
		if (packageType == 1) {
			builder.append("FlowPackageInfo [pkgType=").append("PACKAGE_TYPE_BYTES")
					.append(",packageValueLeft=").append(StringFormatter.formatFileSize(packageValueLeft))
					.append(",packageTodayUsed=").append(StringFormatter.formatFileSize(packageTodayUsed))
					.append(", packageValue=").append(StringFormatter.formatFileSize(packageValue)).append(
							", packageValueUsed=").append(StringFormatter.formatFileSize(packageValueUsed)).append(
							", packageValueLeftPecent=").append(
							packageValueLeftPercent).append(
							", nextSettlementTime=").append(
							dateFormat.format(nextSettlementTime)).append(
							", nextSettlementTimeLeft=").append(
							StringFormatter.formatDuration(nextSettlementTimeLeft))
					.append(", estimateTime=").append(StringFormatter.formatDuration(estimateTime)).append(
							",dayAvgPkg=").append(StringFormatter.formatFileSize(dayAvgPkg)).append(
							",dayAvgUsed=").append(StringFormatter.formatFileSize(dayAvgUsed)).append(
							",todayLeft=").append(StringFormatter.formatFileSize(todayLeft)).append(
							",leftDayAvg=").append(StringFormatter.formatFileSize(leftDayAvg)).append("]");
		} else {
			builder.append("FlowPackageInfo [pkgType=").append("PACKAGE_TYPE_TIME")
					.append(",packageValueLeft=").append(StringFormatter.formatShortDuration(packageValueLeft))
					.append(",packageTodayUsed=").append(StringFormatter.formatShortDuration(packageTodayUsed))
					.append(", packageValue=").append(StringFormatter.formatShortDuration(packageValue)).append(
							", packageValueUsed=").append(StringFormatter.formatShortDuration(packageValueUsed)).append(
							", packageValueLeftPecent=").append(
							packageValueLeftPercent).append(
							", nextSettlementTime=").append(
							dateFormat.format(nextSettlementTime)).append(
							", nextSettlementTimeLeft=").append(
							StringFormatter.formatDuration(nextSettlementTimeLeft))
					.append(", estimateTime=").append(StringFormatter.formatDuration(estimateTime)).append(
							",dayAvgPkg=").append(StringFormatter.formatShortDuration(dayAvgPkg)).append(
							",dayAvgUsed=").append(StringFormatter.formatShortDuration(dayAvgUsed)).append(
							",todayLeft=").append(StringFormatter.formatShortDuration(todayLeft)).append(
							",leftDayAvg=").append(StringFormatter.formatShortDuration(leftDayAvg)).append("]");
		}

		return builder.toString();
	}

}
