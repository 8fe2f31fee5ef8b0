/*
 * Holds one row of per-app daily traffic: package name, day, and wifi and mobile rx/tx bytes,
 * mirroring the flow_app_stat_log columns. toString gives a bracketed debug summary.
 */
package net.ixtano.hinet.flow.core;

/**
 * 应用流量使用日志实体。
 */
public final class AppFlowLog {

	/**
	 * Kept separate from the other fields because it maps to the table's autoincrement "_id"
	 * column.
	 */
	public int id; // Column name is "_id"

	public String pkgName;
	public long wifiRx;
	public long wifiTx;
	public long dataRx;
	public long dataTx;
	public String day;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BeanFlowAppStatLog [id=");
		builder.append(id);
		builder.append(", pkgName=");
		builder.append(pkgName);
		builder.append(", day=");
		builder.append(day);
		builder.append(", wifiRx=");
		builder.append(wifiRx);
		builder.append(", wifiTx=");
		builder.append(wifiTx);
		builder.append(", dataRx=");
		builder.append(dataRx);
		builder.append(", dataTx=");
		builder.append(dataTx);
		builder.append("]");
		return builder.toString();
	}

}
