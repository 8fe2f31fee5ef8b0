/*
 * Handles flow-query SMS traffic. It toasts the send result of a query message. When a reply
 * arrives from the expected operator number, it gathers the text, stops the broadcast from going
 * further and calibrates the flow figures. Calibration asks FlowHelper.queryFlow to parse the
 * reply when a network is up. On success it stores the adjusted amount and reports by notification
 * or dialog; on failure it opens a picker so the user can enter the figure. State set in onReceive
 * (prefs, queryCmd, smsFlowInfo) is read later by handleFlowAdjust, possibly 2000 ms later through
 * SmsAdjustTask.
 */
package net.ixtano.hinet.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.NotificationHelper;
import net.ixtano.hinet.flow.FlowFromOperator;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowRequest;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.hinet.ui.TabSetting;
import net.ixtano.hinet.widget.HiDialogPreference;
import net.ixtano.hinet.widget.PreferenceValue;

public class SmsReceiver extends BroadcastReceiver {
	private HiNetApplication app;
	private FlowPreferences prefs;
	private QueryCmd queryCmd;
	private FlowRequest smsFlowInfo;

	/**
	 * Must run after onReceive has filled smsFlowInfo, queryCmd and prefs on this instance.
	 * Without a connection, operatorFlow stays null and the failure picker opens.
	 */
	final void handleFlowAdjust(Context context) {
		FlowFromOperator operatorFlow = null;
		if (HttpTools.isNetworkConnected(context)) {
			operatorFlow = FlowHelper.queryFlow(smsFlowInfo, context);
		}
		String[] stateTypes = context.getResources().getStringArray(
				R.array.pref_flow_adjust_flow_types);
		dialog = new AppHelper(context);

		// Failure covers a missing result, a state of 0 or less, and an amount that is not above
		// zero; the negated comparison also catches NaN.
		if (operatorFlow == null || operatorFlow.flowState <= 0
				|| !(operatorFlow.flowAmount > 0)) {
			String[] stateValues = context.getResources().getStringArray(
					R.array.pref_flow_adjust_flow_values);
			ArrayList<String> types = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			for (String s : stateTypes) {
				types.add(s);
			}
			for (String s : stateValues) {
				values.add(s);
			}
			// 显示选择流量状态单位对话框
			String message = MessageFormat.format(
					context.getString(R.string.msg_flow_adjust_failed),
					smsFlowInfo.content);
			String title = context.getString(R.string.title_flow_adjust_failed);
			// The picker is tied to the pref_data_flow_adjust key and lists the types and values
			// read from the two resource arrays; the failure message quotes the raw reply text.
			dialog.startWheelActivity(
					"pref_data_flow_adjust",
					TabSetting.smsNumber, message, title, types, values,
					context.getString(android.R.string.ok),
					context.getString(android.R.string.cancel));
		} else {
			double adjustData = operatorFlow.flowAmount;
			String adjustState = "";
			String state = "";
			LogUtils.debug(this,
					"返回服务器短信分析结果:" + operatorFlow.toString() + "adjustData:"
							+ adjustData + "currtime:"
							+ System.currentTimeMillis(), null);
			// Maps the parsed state to a stored code and label: 10 gives "1" with the first type
			// label, 20 gives "2" with the second, and any other positive state leaves both empty.
			switch (operatorFlow.flowState) {
			case 10:
				adjustState = "1";
				state = stateTypes[0];
				break;
			case 20:
				adjustState = "2";
				state = stateTypes[1];
				break;

			}
			// HiDialogPreference applies the amount, and its enabled flag decides between
			// reporting success and asking the user to continue in the wheel setting.
			PreferenceValue pref = new HiDialogPreference(context, null)
					.adjustFlow(adjustData, adjustState);
			String message = MessageFormat.format(
					context.getString(R.string.msg_flow_adjust_success), state,
					operatorFlow.flowAmount, pref.summary);
			if (pref.enabled) {
				context.sendBroadcast(new Intent(
						"net.ixtano.hisurfing.action.FLOW_ADJUST"));
				LogUtils.debug(this, "getAlarmAdjust:"
						+ queryCmd.isAlarmAdjust(), null);
				// An alarm-started query reports through the notification instead of a dialog,
				// then clears the alarm flag on the command.
				if (queryCmd.isAlarmAdjust()) {
					queryCmd.dialogMessage = message;
					if (prefs.isNotificationEnabled()) {
						NotificationHelper.getInstance(context)
								.showCurrentStatus();
					} else {
						// With notifications off, the default-port notification is cancelled and a
						// notice carrying the message is posted on that port.
						NotificationHelper.getInstance(context).cancel(
								NotificationHelper.defaultPort);
						Intent intent = FlowHelper.createMainIntent(context);
						String title = context
								.getString(R.string.title_flow_widget_label);
						NotificationHelper.getInstance(context).notify(intent,
								NotificationHelper.defaultPort, title, message);
					}
					queryCmd.setAlarmAdjust(false);
				} else {
					dialog.startDialogActivity(
							context.getString(R.string.title_flow_query),
							message, 0, "", "", "",
							context.getString(android.R.string.ok), "");
				}
				// Runs after either report path.
				NotificationHelper.getInstance(context).showDefaultStatus();
			} else {
				dialog.startDialogActivity(
						context.getString(R.string.msg_continue_setting),
						MessageFormat.format("{0},{1}", message,
								context.getString(R.string.msg_wheel_setting)),
						0, "", "", "pref_data_flow_adjust",
						context.getString(R.string.ok),
						context.getString(android.R.string.cancel));
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		app = (HiNetApplication) context.getApplicationContext();
		prefs = new FlowPreferences(context);
		// Both actions are compared ignoring case.
		if (intent.getAction().equalsIgnoreCase(
				"net.ixtano.hisurfing.action.SMS_SENT")) {
			// 短信状态返回
			queryCmd = intent.getParcelableExtra("key_sms_query");

			int resultCode = getResultCode();
			int resultText = 0;
			// Only a generic failure reports failure; every other code, including other SmsManager
			// error codes, shows the success text.
			switch (resultCode) {
			case Activity.RESULT_OK:
				resultText = R.string.alert_check_flow_send_succeed;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				resultText = R.string.alert_check_flow_send_failed;
				break;
			default:
				resultText = R.string.alert_check_flow_send_succeed;
			}
			// 闹钟触发的，不需要toast; a send without the query extra counts as user-started
			if (queryCmd == null || !queryCmd.isAlarmAdjust()) {
				AppHelper.showToast(context, resultText);
			}
		}
		// 系统收到短信
		else if (intent.getAction().equalsIgnoreCase(
				"android.provider.Telephony.SMS_RECEIVED")) {
			// The reply is matched against the command held by the application; without one there
			// is nothing to calibrate.
			queryCmd = app.getQueryCmd();
			if (queryCmd == null) {
				LogUtils.error(this, "mQueryCmd IS NULL POINT!", null);
				return;
			}
			// The request object is kept across broadcasts to this receiver instance, and its
			// fields are overwritten each time.
			if (smsFlowInfo == null) {
				smsFlowInfo = new FlowRequest();
			}
			smsFlowInfo.province = queryCmd.province;
			smsFlowInfo.city = queryCmd.city;
			smsFlowInfo.operator = queryCmd.operator;
			smsFlowInfo.brand = queryCmd.brand;
			smsFlowInfo.trafficCode = queryCmd.trafficCode;
			smsFlowInfo.trafficNumber = queryCmd.trafficNumber;
			// With no expected sender number, the message is not read and the broadcast is not
			// aborted.
			if (TextUtils.isEmpty(smsFlowInfo.trafficNumber)) {
				return;
			}
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				StringBuilder sb = new StringBuilder();
				// A long reply arrives as several PDUs, whose bodies are joined in order. If any
				// part is empty or comes from another sender, the method returns before aborting,
				// so the SMS still reaches other receivers.
				Object[] pdus = (Object[]) bundle.get("pdus");
				for (Object pdu : pdus) {
					SmsMessage smsMessage = SmsMessage
							.createFromPdu((byte[]) pdu);
					try {
						String smsContent = smsMessage.getDisplayMessageBody();
						String trafficSmsNumber = smsMessage
								.getOriginatingAddress();

						if (TextUtils.isEmpty(smsContent)
								|| TextUtils.isEmpty(trafficSmsNumber)) {
							return;
						} else {
							sb.append(smsContent);
							// 短信地址不匹配的话忽略
							if (smsFlowInfo.trafficNumber
									.equalsIgnoreCase(trafficSmsNumber)) {

							} else {
								LogUtils.debug(this, "校对号码不匹配，忽略:"
										+ smsFlowInfo.trafficNumber
										+ "getOriginatingAddress"
										+ trafficSmsNumber, null);
								return;
							}
						}
					} catch (NullPointerException ex) {
						ex.printStackTrace();
						return;
					}
				}
				smsFlowInfo.content = sb.toString();
				// Clears the expected number on the command once every part has matched.
				queryCmd.trafficNumber = "";
				// Next, the broadcast is aborted, which only takes effect for an ordered broadcast
				// and keeps the matched reply from later receivers.
				LogUtils.debug(this, smsFlowInfo.toString(), null);
				// 取消广播
				abortBroadcast();
				boolean isWifi = false;
				NetworkInfo networkInfo = HttpTools
						.getActiveNetworkInfo(context);
				if (networkInfo != null
						&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					isWifi = true;
				}
				// Off Wi-Fi, including when there is no active network, calibration is posted 2000
				// ms later on the main handler through SmsAdjustTask; on Wi-Fi it runs at once on
				// the receiving thread.
				if (!isWifi) {
					app.getHandlers().getMainHandler()
							.postDelayed(new SmsAdjustTask(this, context),
									2000l);
				} else {
					handleFlowAdjust(context);
				}
			}
		}
	}

	/**
	 * Recreated by each handleFlowAdjust call and used only inside it.
	 */
	private AppHelper dialog;

}
