/*
 * Runnable that builds the traffic query configuration URL from the selected region, brand and
 * query code. It parses the URL into settings.flowSettings, posts a TrafficUrlUpdater to the UI
 * thread to report the result, and clears smsSending.
 */
package net.ixtano.hinet.ui;

import java.text.MessageFormat;

import net.ixtano.common.util.DesCipher;
import net.ixtano.common.util.LogUtils;

final class TrafficUrlFetcher implements Runnable {
	final TabSetting settings;
	private final String queryCode;
	private final boolean showToast;

	TrafficUrlFetcher(TabSetting setting, String queryCode) {
		settings = setting;
		this.queryCode = queryCode;
		showToast = true;
	}

	public final void run() {
		// Province and city share the region wheel position; brand uses its own wheel.
		String province = settings.provinces[settings.regionWheel.getCurrentItem()];
		String city = settings.cities[settings.regionWheel.getCurrentItem()];
		String brand = settings.brands[settings.brandWheel.getCurrentItem()];

		DesCipher desCipher = new DesCipher(settings.getPackageName());
		String url = "";
		try {
			 url = desCipher
						.decrypt("lPnmH60Hjfd8gqRe1uX7syVyKrxfAz53Jv7zuZvIh2dNBObPkGCl/ZqLTsgA QwpA9lcnJ4/TiD8TjPIoWmi971yGDF"
								+ "YKhCJWLiP7OuLV38rFBSCASVlw0g==");
			LogUtils.debug(this, "trafficURL:" + url, null);
		} catch (Exception e) {
			LogUtils.error(this,e.toString(),null);
		}

		// Placeholders {0} to {3} take province, city, query code and brand in that order; if
		// decryption threw, url is still empty and so is the formatted result.
		url = MessageFormat.format(url,
				province, city, queryCode, brand);
		settings.flowSettings = settings.smsQueryTraffic
				.parseTrafficConfig(url);
		settings.runOnUiThread(
						new TrafficUrlUpdater(
								this, showToast));
		settings.smsSending = false;
	}

}
