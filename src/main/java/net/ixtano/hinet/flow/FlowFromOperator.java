/*
 * Plain result of an operator traffic query; FlowHelper.parseFlowResponse fills the flow fields,
 * and toString serves logging.
 */
package net.ixtano.hinet.flow;

public final class FlowFromOperator {
	public int flowState; // 10: balance reported, 20: used amount reported, 0: request failed
	/**
	 * This is the reported balance when it is above zero, otherwise the used amount; it stays 0
	 * when neither is positive.
	 */
	public double flowAmount;
	public int durationState;
	public double durationAmount;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FlowFromOperator [flowState=").append(flowState).append(
				", flowAmount=").append(flowAmount).append(", durationState=")
				.append(durationState).append(", durationAmount=").append(
						durationAmount).append("]");
		return builder.toString();
	}

}
