/*
 * Pairs an SQL string with its bind arguments for later execution.
 */
package net.ixtano.hinet.flow.core;

/**
 * 暂未安排入库的SQL。
 *
 */
public final class PendingSql {

	public String sql;
	public Object[] args;

	public PendingSql(String sql, Object[] args) {
		this.sql = sql;
		this.args = args;
	}
}
