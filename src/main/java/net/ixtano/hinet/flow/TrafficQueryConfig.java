/*
 * SMS traffic query settings; sendCalibrationSms uses queryNumber, queryCode, replyKeywords and
 * smsCode.
 */
package net.ixtano.hinet.flow;

public final class TrafficQueryConfig {
	public String smsCode;
	public String[] replyKeywords;
	public String[] checkKeywords;
	public String name;
	public String queryNumber;
	public String queryCode;
	// 双卡时的卡槽名称
	public String simLabel;
}
