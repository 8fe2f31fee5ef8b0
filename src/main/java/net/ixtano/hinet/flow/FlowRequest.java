/*
 * Parameters of an operator traffic query. FlowHelper.queryFlow sends operator, brand, province,
 * city and content; trafficCode and trafficNumber are not part of that request.
 */
package net.ixtano.hinet.flow;

public final class FlowRequest {
	public String province;
	public String city;
	public String operator;
	public String brand;
	public String content;
	public String trafficCode;
	public String trafficNumber;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FlowRequest [privince=").append(province).append(
				", city=").append(city).append(", operator=").append(operator)
				.append(", brand=").append(brand).append(", content=").append(
						content).append(",trafficCode=").append(trafficCode)
				.append(",trafficNumber=").append(trafficNumber).append("]");
		return builder.toString();
	}
}
