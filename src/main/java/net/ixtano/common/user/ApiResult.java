/*
 * Reply holder. toResult fills balance, credit and amount with empty strings when the reply lacks
 * them, while -999 error results leave them null.
 */
package net.ixtano.common.user;

/**
 * The user server's answer: a code (0 is success), its message, and for orders the balance, the
 * credit and the amount due.
 */
public final class ApiResult {
	public int code;
	public String message;
	public String balance;
	public String credit;
	public String amount;

	public ApiResult(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
