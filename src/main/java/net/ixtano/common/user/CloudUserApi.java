/*
 * Client for the user server. Each public call builds a form with params; post appends the
 * operation and sends it, and toResult turns the JSON reply into an ApiResult. Calls that return
 * ApiResult report any failure as code -999 with the exception text, while the two recommend
 * queries throw to the caller. VIP status lives in preferences: saveVipUsername writes the flag
 * and the name, and the getters read them back, defaulting to false and "".
 */
package net.ixtano.common.user;

import android.content.Context;

import java.net.URLEncoder;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.common.util.PreferenceHelper;

import org.json.JSONObject;

/**
 * The user server: activation, recommendations, VIP orders and accounts. Each call POSTs a GBK
 * form ending in "&submit=<operation>" and reads one JSON object with "code" (0 is success) and
 * "message". VIP status is kept locally once the server has granted it.
 */
public final class CloudUserApi {
	static final String USER_URL = "http://cloud.example/app_v20/user/cloud_user.php";

	private static final String VIP_KEY = "pref_vip";
	private static final String VIP_USERNAME_KEY = "pref_vip_username";

	public static boolean isVip(Context context) {
		return new PreferenceHelper(context).getBoolean(VIP_KEY, false);
	}

	public static String getVipUsername(Context context) {
		return new PreferenceHelper(context).getString(VIP_USERNAME_KEY, "");
	}

	public static String getAccount(Context context) {
		// The account is the stored VIP name, or "" when none is stored.
		return getVipUsername(context);
	}

	/**
	 * Marks the device VIP and keeps its account name ("" when no account is bound yet).
	 */
	public static void saveVipUsername(Context context, String username) {
		PreferenceHelper prefs = new PreferenceHelper(context);
		// The flag is set even for an empty username, so a device can be VIP without an account.
		prefs.putBoolean(VIP_KEY, true);
		prefs.putString(VIP_USERNAME_KEY, username);
	}

	/**
	 * Activates the device by its IMEI. 0: activated, message is the account name; -999: no answer.
	 */
	public static ApiResult activate(Context context) {
		try {
			return toResult(post("activate", params("appkey", CommonUtil.getAppKey(context),
					"imei", CommonUtil.getDeviceId(context))));
		} catch (Exception e) {
			LogUtils.error("CloudUserApi", "activate error", e);
			// -999 marks a failure to reach the server or to read its reply, such as a missing
			// "code".
			return new ApiResult(-999, e.toString());
		}
	}

	/**
	 * Orders VIP with the account's credit. 0: done (balance), 1: already VIP, 2: credit short of
	 * the amount, -21: activation failed, other: failed (message).
	 */
	public static ApiResult placeOrder(AccountRequest request) {
		try {
			// The request's appKey and deviceId go out as "appkey" and "imei", the same names the
			// other calls use.
			return toResult(post("order", params("username", request.username, "password", request.password,
					"appkey", request.appKey, "imei", request.deviceId, "action", request.action)));
		} catch (Exception e) {
			LogUtils.error("CloudUserApi", "order error", e);
			return new ApiResult(-999, e.toString());
		}
	}

	/**
	 * Names the device's recommender. 0: done, -1: invalid, -2: no record, -3: duplicate, -4: quota
	 * used up, -5: recommender not activated, -6: no device.
	 */
	public static ApiResult queryRecommend(Context context, String recommendId) throws Exception {
		// Unlike the calls above, this one lets failures reach the caller.
		return toResult(post("recommend", params("appkey", CommonUtil.getAppKey(context),
				"imei", CommonUtil.getDeviceId(context), "recommend_id", recommendId)));
	}

	/**
	 * The device's recommendation status, or null when the server has none. The reply carries the
	 * RecommendInfo fields under their own names (recommendId, beRecommendedId, ...).
	 */
	public static RecommendInfo queryRecommendInfo(Context context) throws Exception {
		JSONObject json = post("recommend_info", params("appkey", CommonUtil.getAppKey(context),
				"imei", CommonUtil.getDeviceId(context)));
		// A non-zero code gives null, and a missing code throws.
		if (json.getInt("code") != 0) {
			return null;
		}
		// The whole reply, code and message included, is re-read by RecommendInfo.parse, which
		// ignores keys it does not use.
		return RecommendInfo.parse(json.toString());
	}

	/**
	 * Binds the device's VIP status to an account. 0: bound.
	 */
	public static ApiResult bind(Context context, String username, String password) {
		try {
			return toResult(post("bind", params("username", username, "password", password,
					"appkey", CommonUtil.getAppKey(context), "imei", CommonUtil.getDeviceId(context))));
		} catch (Exception e) {
			LogUtils.error("CloudUserApi", "bind error", e);
			return new ApiResult(-999, e.toString());
		}
	}

	/**
	 * Registers an account. 0: registered.
	 */
	public static ApiResult register(Context context, String username, String password, String email) {
		try {
			return toResult(post("register", params("username", username, "password", password, "email", email,
					"appkey", CommonUtil.getAppKey(context), "imei", CommonUtil.getDeviceId(context))));
		} catch (Exception e) {
			LogUtils.error("CloudUserApi", "register error", e);
			return new ApiResult(-999, e.toString());
		}
	}

	private static StringBuilder params(String... pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Arguments must come in name-value pairs, and only the values are GBK URL-encoded.
		// Example: params("a", "x y", "b", null) gives "a=x+y&b=". With an odd count the last
		// value lookup throws, and the caller turns that into -999 or passes it on.
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "gbk"));
		}
		return sb;
	}

	private static JSONObject post(String operation, StringBuilder params) throws Exception {
		// The operation always goes last, and the builder passed in is itself changed.
		params.append("&submit=").append(operation);
		return new JSONObject(HttpTools.post(USER_URL, params.toString()));
	}

	private static ApiResult toResult(JSONObject json) throws Exception {
		// getInt makes a missing "code" throw; message and the order fields fall back to "".
		ApiResult result = new ApiResult(json.getInt("code"), json.optString("message"));
		result.balance = json.optString("balance");
		result.credit = json.optString("credit");
		result.amount = json.optString("amount");
		return result;
	}
}
