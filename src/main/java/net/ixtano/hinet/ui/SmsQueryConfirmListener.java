/*
 * Dialog handler that runs only after TabSetting.checkQueryInputs passes. It validates the query
 * code and number the user typed, records the query details as extras on the screen's
 * smsSentIntent, sends the query SMS for the chosen SIM slot, and saves the choices as
 * preferences.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.hinet.flow.TrafficQueryConfig;

final class SmsQueryConfirmListener implements android.content.DialogInterface.OnClickListener {
	final FlowAdjustListener owner;
	private final TrafficQueryConfig config;
	SmsQueryConfirmListener(FlowAdjustListener flowAdjustListener,TrafficQueryConfig config) {
		owner = flowAdjustListener;
		this.config = config;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if(TabSetting.checkQueryInputs(owner.settings)) {
			String code = owner.settings.contentInput.getText().toString();
			String number = owner.settings.numberInput.getText().toString();
			// Both fields must be non-empty and the number must be digits only; either failure
			// shows a toast and sends nothing.
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(number)) {
				if (!TextUtils.isDigitsOnly(number)) {
					AppHelper.showToast(owner.settings,
							owner.settings.getString(2131165635));
				} else {
					// The extras go onto the screen's shared smsSentIntent before sendQuery runs,
					// and each confirmed query overwrites the previous query's values.
					owner.settings.smsSentIntent.putExtra(
							"sms_query_sent_number", number);
					
					// provinces and cities are read at the same region wheel position, so the two
					// arrays must stay parallel; brands uses the brand wheel instead.
					owner.settings.smsSentIntent.putExtra(
							"sms_query_privince",
							owner.settings.provinces[owner.settings.regionWheel.getCurrentItem()]);
					owner.settings.smsSentIntent.putExtra(
							"sms_query_city",
							owner.settings.cities[owner.settings.regionWheel.getCurrentItem()]);
					owner.settings.smsSentIntent.putExtra(
							"sms_query_operator", config.smsCode);
					owner.settings.smsSentIntent.putExtra(
							"sms_query_brand",
							owner.settings.brands[owner.settings.brandWheel
									.getCurrentItem()]);
					owner.settings.smsSentIntent
							.putExtra(
									"sms_query_traffic_code",
									owner.settings.contentInput.getText()
											.toString());
					owner.settings.smsSentIntent
							.putExtra(
									"sms_query_traffic_number",
									owner.settings.numberInput.getText()
											.toString());
					// The operator answers from the number the query goes to; SmsReceiver takes
					// the reply only from the cmd's last field.
					TabSetting.smsNumber = number;
					QueryCmd cmd = new QueryCmd(number, code,
							owner.settings.provinces[owner.settings.regionWheel.getCurrentItem()],
							owner.settings.brands[owner.settings.brandWheel.getCurrentItem()],
							owner.settings.cities[owner.settings.regionWheel.getCurrentItem()],
							config.smsCode, TabSetting.smsNumber);
					// Preferences are saved only after the query is sent. They store wheel
					// positions rather than names, plus the raw number and code text.
					owner.settings.smsQueryTraffic.sendQuery(cmd, owner.settings.simSlot);
					// save to preference
					owner.settings.settings
							.setDataFlowAdjustProvince(owner.settings.regionWheel.getCurrentItem());
					owner.settings.settings
							.setDataFlowAdjustBrand(owner.settings.brandWheel.getCurrentItem());
					owner.settings.settings.setDataFlowAdjustNumber(owner.settings.numberInput
							.getText().toString());
					owner.settings.settings.setDataFlowAdjustContent(owner.settings.contentInput
							.getText().toString());
				}
			} else {
				AppHelper.showToast(owner.settings,
						owner.settings.getString(2131165634));
			}
		}
	}

}
