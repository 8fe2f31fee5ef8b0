package net.ixtano.hinet.flow;

/**
 * Holds the query fields plus the FlowSmsQueryTraffic instance passed at construction.
 */
public final class QueryCmdBuilder {
	public String brand;
	public String province;
	public String city;
	public String operator;
	public String trafficCode;
	public String content;
	final FlowSmsQueryTraffic queryTraffic;

	public QueryCmdBuilder(FlowSmsQueryTraffic instance) {
		this.queryTraffic = instance;
	}

}
