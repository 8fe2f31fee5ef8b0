package net.ixtano.hinet.flow;

/**
 * Holds the query fields plus the FlowSmsQueryTraffic instance passed at construction.
 * FlowSmsQueryTraffic.parseTrafficConfig fills correctionNumber with the query code (the SMS
 * text) and checkKeywords with the number the SMS goes to.
 */
public final class QueryCmdBuilder {
	public String brand;
	public String province;
	public String city;
	public String operator;
	public String trafficCode;
	public String content;
	public String correctionNumber;
	public String checkKeywords;
	final FlowSmsQueryTraffic queryTraffic;

	public QueryCmdBuilder(FlowSmsQueryTraffic instance) {
		this.queryTraffic = instance;
	}

}
