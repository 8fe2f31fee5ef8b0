/*
 * Mutable per-app traffic record: identity, which connection types are checked, the last counter
 * totals, and totals for the stat period. equals and hashCode use the same nine fields. Two states
 * that differ only in rxDelta, txDelta, lastSeen or the three flow totals therefore compare equal
 * and hash alike.
 */
package net.ixtano.hinet.flow.core;

/**
 * 应用流量统计bean
 *
 */
public final class AppFlowState {

	/**
	 * Together with appName, lastRx, lastTx, the two checked flags, connState and updateTime, this
	 * matches by name the columns of the flow_app_stat table.
	 */
	public String pkgName;
	public String appName;
	// 各类型连接是否勾选
	public boolean dataChecked;
	public boolean wifiChecked;
	public long rxDelta;
	public long txDelta;
	// 最后更新日期
	public String updateTime;
	// 总计上次
	public long lastRx;
	public long lastTx;
	public long lastSeen;
	// 连接状态
	public int connState;
	// 标记活跃
	public boolean active;
	// 统计期内的流量，由 FlowStatManager.fillAppFlows 填入
	public long dataFlow;
	public long wifiFlow;
	public long totalFlow;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result + connState;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (dataChecked ? 1231 : 1237);
		result = prime * result + (active ? 1231 : 1237);
		// Folds the 64-bit value into an int by XOR-ing its halves; e.g. lastRx = 2^32 + 5
		// contributes 1 ^ 5 = 4.
		result = prime * result + (int) (lastRx ^ (lastRx >>> 32));
		result = prime * result + (int) (lastTx ^ (lastTx >>> 32));
		result = prime * result + ((pkgName == null) ? 0 : pkgName.hashCode());
		result = prime * result
				+ ((updateTime == null) ? 0 : updateTime.hashCode());
		result = prime * result + (wifiChecked ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes; since the class is final this matches an instanceof check.
		if (getClass() != obj.getClass())
			return false;
		AppFlowState other = (AppFlowState) obj;
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		if (connState != other.connState)
			return false;
		if (dataChecked != other.dataChecked)
			return false;
		if (active != other.active)
			return false;
		if (lastRx != other.lastRx)
			return false;
		if (lastTx != other.lastTx)
			return false;
		if (pkgName == null) {
			if (other.pkgName != null)
				return false;
		} else if (!pkgName.equals(other.pkgName))
			return false;
		if (updateTime == null) {
			if (other.updateTime != null)
				return false;
		} else if (!updateTime.equals(other.updateTime))
			return false;
		if (wifiChecked != other.wifiChecked)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Leaves out active, lastSeen, the deltas and the flow totals.
		return "BeanFlowAppStat [pkgName=" + pkgName + ", appName=" + appName
				+ ", lastRx=" + lastRx + ", lastTx=" + lastTx + ", wifiChecked="
				+ wifiChecked + ", dataChecked=" + dataChecked + ", connState="
				+ connState + ", updateTime=" + updateTime + "]";
	}

}
