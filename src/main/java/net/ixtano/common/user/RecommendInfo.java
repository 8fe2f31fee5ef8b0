/*
 * Recommendation status that round-trips through JSON: toString writes every field under its own
 * name and parse reads them back, so the string can be stored and restored later.
 */
package net.ixtano.common.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's recommendation status. toString() gives a JSON object that parse() reads back.
 */
public final class RecommendInfo {
	// who recommended this device
	public String recommendId;
	// the devices this one recommended, comma separated
	public String beRecommendedId;
	// this device's own code, given to others
	public String recommendingId;
	public String username;
	public String regTime;
	// time left to be recommended, in ms
	public long timeOutValue;
	public boolean isTimeout;

	/**
	 * Reads a JSON object written by toString() (or sent by the server); null when it is not one.
	 */
	public static RecommendInfo parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			RecommendInfo info = new RecommendInfo();
			// Missing keys give "", 0 or false, so a partial object still parses.
			info.recommendId = json.optString("recommendId");
			info.beRecommendedId = json.optString("beRecommendedId");
			info.recommendingId = json.optString("recommendingId");
			info.username = json.optString("username");
			info.regTime = json.optString("regTime");
			info.timeOutValue = json.optLong("timeOutValue");
			info.isTimeout = json.optBoolean("isTimeout");
			return info;
		} catch (JSONException e) {
			// Only text that is not a JSON object gives null.
			return null;
		}
	}

	public final String toString() {
		try {
			// put drops a key whose value is null, so a null field reads back as "".
			return new JSONObject().put("recommendId", recommendId).put("beRecommendedId", beRecommendedId)
					.put("recommendingId", recommendingId).put("username", username).put("regTime", regTime)
					.put("timeOutValue", timeOutValue).put("isTimeout", isTimeout).toString();
		} catch (JSONException e) {
			// parse turns this empty string into null.
			return "";
		}
	}
}
