/*
 * Bundles the credentials, app key and device id that CloudUserApi.placeOrder sends as form
 * fields; action chooses between a price query and a submission.
 */
package net.ixtano.common.user;

/**
 * A VIP order for an account: action "query" asks the price, "submit" places it.
 */
public final class AccountRequest {
	public String username;
	public String password;
	public String appKey;
	public String deviceId;
	public String action;

	public AccountRequest(String username, String password, String appKey, String deviceId, String action) {
		this.username = username;
		this.password = password;
		this.appKey = appKey;
		this.deviceId = deviceId;
		this.action = action;
	}
}
