/*
 * One object serves two buttons: the dialog button that builds the query dialog and the "get code"
 * button inside that dialog. The dialog's wheels, inputs and string arrays are stored on
 * TabSetting rather than here, so code holding only the TabSetting can reach them.
 * onClick(DialogInterface) therefore has to run before either button inside the dialog is used.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import net.ixtano.hinet.R;
import net.ixtano.hinet.flow.TrafficQueryConfig;
import net.ixtano.hinet.widget.PairListWheelAdapter;
import net.ixtano.hinet.widget.TextPair;
import net.ixtano.hinet.widget.WheelView;

/**
 * Neutral button of the flow-adjust preference: opens the SMS query dialog. The region and brand
 * wheels, the number and the code start from the stored choice (the operator's defaults before
 * the first query). "Get code" asks the traffic-code server for the region and brand; OK sends
 * the query through SmsQueryConfirmListener.
 */
final class FlowAdjustListener implements DialogInterface.OnClickListener, View.OnClickListener {
	final TabSetting settings;
	private final TrafficQueryConfig config;

	FlowAdjustListener(TabSetting setting, TrafficQueryConfig config) {
		settings = setting;
		this.config = config;
	}

	/**
	 * The wheel shows the items and starts at the stored index, or at 0 when that index is out of
	 * range.
	 */
	private static WheelView setupWheel(View view, int id, String[] items, int index) {
		// Each item becomes a TextPair whose two texts are the same string.
		ArrayList pairs = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			pairs.add(new TextPair(items[i], items[i]));
		}
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setAdapter(new PairListWheelAdapter(pairs));
		wheel.setVisibleItems(3);
		// For example, with 31 items a stored index of -1 or 31 starts the wheel at 0, while 5
		// starts it at the sixth item.
		wheel.setCurrentItem(index >= 0 && index < items.length ? index : 0);
		return wheel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The layout is inflated with no parent, because the custom dialog hosts it.
		View view = LayoutInflater.from(settings).inflate(R.layout.pref_sms_query, null);
		// The three arrays are reloaded from resources every time the dialog opens.
		settings.provinces = settings.getResources().getStringArray(R.array.sms_query_provinces);
		settings.cities = settings.getResources().getStringArray(R.array.sms_query_cities);
		settings.brands = settings.getResources().getStringArray(R.array.sms_query_brands);
		// The region wheel lists the provinces from the stored province index. The brand wheel
		// lists the brands from the stored brand index.
		settings.regionWheel = setupWheel(view, R.id.sms_query_region, settings.provinces,
				settings.settings.getDataFlowAdjustProvince());
		settings.brandWheel = setupWheel(view, R.id.sms_query_brand, settings.brands,
				settings.settings.getDataFlowAdjustBrand());
		settings.numberInput = (EditText) view.findViewById(R.id.sms_query_number);
		settings.contentInput = (EditText) view.findViewById(R.id.sms_query_content);
		// config's queryNumber and queryCode are the fallbacks handed to the stored-value getters.
		settings.numberInput.setText(settings.settings.getDataFlowAdjustNumber(config.queryNumber));
		settings.contentInput.setText(settings.settings.getDataFlowAdjustContent(config.queryCode));
		settings.sendButton = (Button) view.findViewById(R.id.sms_query_send);
		// The send button gets this same object, so its click lands in onClick(View).
		settings.sendButton.setOnClickListener(this);
		// OK goes to a new SmsQueryConfirmListener built from this listener and config. No
		// listener is passed for Cancel.
		settings.dialogHelper.showCustomDialog(TabSetting.buildQueryTitle(settings, config), view,
				settings.getString(android.R.string.ok), new SmsQueryConfirmListener(this, config),
				settings.getString(android.R.string.cancel));
	}

	// "Get code": the operator's code goes with the region and brand to the traffic-code server.
	@Override
	public final void onClick(View view) {
		// config.smsCode is sent here, not queryCode.
		TabSetting.requestTrafficCode(settings, config.smsCode);
	}
}
