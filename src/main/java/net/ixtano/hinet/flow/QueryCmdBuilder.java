package net.ixtano.hinet.flow;

/**
 * Holds the query fields plus the FlowSmsQueryTraffic instance passed at construction.
 * FlowSmsQueryTraffic.parseTrafficConfig fills queryCode with the query code (the SMS text) and
 * queryNumber with the number the SMS goes to.
 */
public final class QueryCmdBuilder {
	public String brand;
	public String province;
	public String city;
	public String operator;
	public String trafficCode;
	public String content;
	public String queryCode;
	public String queryNumber;
	final FlowSmsQueryTraffic queryTraffic;

	public QueryCmdBuilder(FlowSmsQueryTraffic instance) {
		this.queryTraffic = instance;
	}

}
