/*
 * Prepares SMS traffic queries for a SIM. getQueryConfig reads per-operator string arrays at the
 * index chosen from the slot's operator code. sendQuery stores the command on the application and
 * then sends the SMS. parseTrafficConfig turns the server's JSON into a QueryCmdBuilder. QueryCmd
 * is a Parcelable carried in the SMS_SENT broadcast, so its write and read orders must stay
 * matched.
 */
package net.ixtano.hinet.flow;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.MtkSimUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信查询流量：运营商的查询配置、发送查询短信、从服务器获取查询号码和指令。
 */
public final class FlowSmsQueryTraffic {

	/**
	 * Brand lists per operator, in the order of the operator arrays: mobile, unicom, telecom.
	 */
	private static final int[] BRANDS = { R.array.flow_brands_cmcc,
			R.array.flow_brands_cucc, R.array.flow_brands_ctcc };

	private final Context context;

	public FlowSmsQueryTraffic(Context context) {
		this.context = context;
	}

	/**
	 * Index into the operator arrays for a SIM operator code (MCC+MNC): 1 for unicom, 2 for
	 * telecom, 0 (mobile) for every other code, an unknown one included.
	 */
	private static int getOperatorIndex(String operator) {
		if ("46001".equals(operator) || "46006".equals(operator)
				|| "46009".equals(operator))
			return 1;
		if ("46003".equals(operator) || "46005".equals(operator)
				|| "46011".equals(operator))
			return 2;
		return 0;
	}

	/**
	 * The query settings of the operator of the SIM in simSlot (0 is the first slot).
	 */
	public TrafficQueryConfig getQueryConfig(int simSlot) {
		// Any slot other than 0 reads the second slot.
		String operator = simSlot == 0 ? MtkSimUtil.getOperatorBySlot1()
				: MtkSimUtil.getOperatorBySlot2();
		// Every array read below uses this index, so each operator array needs at least three
		// entries, listed in the same operator order as BRANDS.
		int index = getOperatorIndex(operator);
		LogUtils.debug(this, "operator:" + operator + ",index:" + index, null);

		Resources res = context.getResources();
		TrafficQueryConfig config = new TrafficQueryConfig();
		config.name = res.getStringArray(R.array.flow_operator_names)[index];
		config.smsCode = res.getStringArray(R.array.flow_operator_sms_codes)[index];
		config.queryNumber = res.getStringArray(R.array.flow_query_numbers)[index];
		config.queryCode = res.getStringArray(R.array.flow_query_codes)[index];
		config.replyKeywords = res.getStringArray(BRANDS[index]);
		// checkKeywords are shared by all operators, unlike replyKeywords, which come from the
		// operator's brand list.
		config.checkKeywords = res.getStringArray(R.array.flow_check_keywords);
		// The label counts slots from 1, so slot 0 is shown as 1.
		config.simLabel = context.getString(R.string.flow_sim_label, simSlot + 1);
		return config;
	}

	/**
	 * Keeps cmd as the application's pending query, so SmsReceiver can match the reply, and
	 * sends cmd.content to cmd.number. The sent status comes back as SMS_SENT with cmd attached.
	 */
	public void sendQuery(QueryCmd cmd, int simId) {
		((HiNetApplication) context.getApplicationContext()).setQueryCmd(cmd);

		Intent sentIntent = new Intent("net.ixtano.hisurfing.action.SMS_SENT");
		sentIntent.putExtra("key_sms_query", cmd);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every send share one PendingIntent, whose
		// extras are replaced by the latest cmd.
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, sentIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		LogUtils.debug(this, "send query:" + cmd, null);
		// The command was stored on the application before this send starts, so a reply that
		// arrives quickly can already be matched.
		new AppHelper(context).sendSms(simId, cmd.number, cmd.content, sent);
	}

	/**
	 * Asks the traffic-code server, whose answer is a GBK JSON object
	 * {"number":"&lt;SMS number&gt;","code":"&lt;query code&gt;"}. A missing field gives "". Returns
	 * null when the request fails, the status is not 200 or the body is not a JSON object.
	 */
	public QueryCmdBuilder parseTrafficConfig(String url) {
		String response = null;
		try {
			HttpURLConnection conn = HttpTools.openConnection(url);
			try {
				// Only a 200 response body is read. Any other status leaves response null, and the
				// method returns null.
				if (conn.getResponseCode() == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream(), "gbk"));
					StringBuilder sb = new StringBuilder();
					String line;
					// Lines are joined without separators. A JSON object still parses, because
					// line breaks are only whitespace between tokens.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					response = sb.toString();
				} else {
					LogUtils.debug(this, "status code error:" + conn.getResponseCode(), null);
				}
			} finally {
				// The finally block disconnects on every path once the connection is open,
				// including read errors.
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any exception, including one while opening, is logged and leads to a null result.
			LogUtils.error(this, "network error", e);
		}
		LogUtils.debug(this, "traffic config:" + response, null);
		if (response == null) {
			return null;
		}

		try {
			JSONObject jo = new JSONObject(response);
			QueryCmdBuilder builder = new QueryCmdBuilder(this);
			// optString gives "" for a missing key, so the builder can come back with an empty
			// code or number.
			builder.queryCode = jo.optString("code");
			builder.queryNumber = jo.optString("number");
			return builder;
		} catch (JSONException e) {
			LogUtils.error(this, "ERROR parsing json:" + response, e);
			return null;
		}
	}

	/**
	 * 一次流量查询：发往 number 的短信 content，以及回复短信分析时所需的信息。回复只从
	 * trafficNumber 接收。
	 */
	public static class QueryCmd implements Parcelable {
		/**
		 * Android looks up this static CREATOR field to rebuild a QueryCmd from a parcel.
		 */
		public static final Parcelable.Creator<QueryCmd> CREATOR = new QueryCmdCreator();

		public String number;
		public String content;
		public String province;
		public String city;
		public String operator;
		public String brand;
		public String trafficCode;
		public String trafficNumber;
		/**
		 * The seven-argument constructor leaves these null. Only the parcel constructor or direct
		 * assignment fills them.
		 */
		public String ssid;
		public String name;
		public String dialogMessage;
		private boolean alarmAdjust;

		/**
		 * code is the SMS text, which is also the query's traffic code; operator is the
		 * operator's sms code.
		 */
		public QueryCmd(String number, String code, String province,
				String brand, String city, String operator, String trafficNumber) {
			this.number = number;
			this.content = code;
			// content and trafficCode start equal but are separate fields, so content can be
			// changed without losing the code.
			this.trafficCode = code;
			this.province = province;
			this.brand = brand;
			this.city = city;
			this.operator = operator;
			this.trafficNumber = trafficNumber;
		}

		public QueryCmd(Parcel in) {
			// Reads in exactly the order writeToParcel writes: eleven strings, then the flag as an
			// int. Any change to one side must be made to the other.
			number = in.readString();
			content = in.readString();
			province = in.readString();
			city = in.readString();
			operator = in.readString();
			brand = in.readString();
			trafficCode = in.readString();
			trafficNumber = in.readString();
			ssid = in.readString();
			name = in.readString();
			dialogMessage = in.readString();
			// The flag travels as 1 or 0, and any other int reads as false.
			alarmAdjust = in.readInt() == 1;
		}

		/**
		 * True for a query the auto-adjust alarm sent: its result goes to the notification
		 * instead of a toast or dialog.
		 */
		public boolean isAlarmAdjust() {
			return alarmAdjust;
		}

		public void setAlarmAdjust(boolean alarmAdjust) {
			this.alarmAdjust = alarmAdjust;
		}

		/**
		 * The correction query is the one the auto-adjust alarm sends, so this sets the same
		 * flag as setAlarmAdjust.
		 */
		public void setCorrection(boolean correction) {
			this.alarmAdjust = correction;
		}

		@Override
		public int describeContents() {
			// 0 means the parcel carries no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(number);
			dest.writeString(content);
			dest.writeString(province);
			dest.writeString(city);
			dest.writeString(operator);
			dest.writeString(brand);
			dest.writeString(trafficCode);
			dest.writeString(trafficNumber);
			dest.writeString(ssid);
			dest.writeString(name);
			dest.writeString(dialogMessage);
			dest.writeInt(alarmAdjust ? 1 : 0);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// ssid, name and dialogMessage are left out of this text.
			builder.append("QueryCmd [number=").append(number)
					.append(", content=").append(content)
					.append(", province=").append(province)
					.append(", city=").append(city)
					.append(", operator=").append(operator)
					.append(", brand=").append(brand)
					.append(", trafficCode=").append(trafficCode)
					.append(", trafficNumber=").append(trafficNumber)
					.append(", alarmAdjust=").append(alarmAdjust).append("]");
			return builder.toString();
		}
	}
}
