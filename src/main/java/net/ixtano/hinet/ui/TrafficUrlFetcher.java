package net.ixtano.hinet.ui;

import java.text.MessageFormat;

import net.ixtano.common.util.DesCipher;
import net.ixtano.common.util.LogUtils;

final class TrafficUrlFetcher implements Runnable {
	final TabSetting settings;
	private final String queryCode;
	private final boolean showToast;

	TrafficUrlFetcher(TabSetting setting, String s) {
		settings = setting;
		queryCode = s;
		showToast = true;
	}

	public final void run() {
		String s = settings.provinces[settings.regionWheel.getCurrentItem()];
		String s1 = settings.cities[settings.regionWheel.getCurrentItem()];
		String s2 = settings.brands[settings.brandWheel.getCurrentItem()];

		DesCipher desCipher = new DesCipher(settings.getPackageName());
		String s3 = "";
		try {
			 s3 = desCipher
						.decrypt("lPnmH60Hjfd8gqRe1uX7syVyKrxfAz53Jv7zuZvIh2dNBObPkGCl/ZqLTsgA QwpA9lcnJ4/TiD8TjPIoWmi971yGDF"
								+ "YKhCJWLiP7OuLV38rFBSCASVlw0g==");
			LogUtils.debug(this, "trafficURL:" + s3, null);
		} catch (Exception e) {
			LogUtils.error(this,e.toString(),null);
		}

		s3 = MessageFormat.format(s3,
				s, s1, queryCode, s2);
		settings.flowSettings = settings.smsQueryTraffic
				.parseTrafficConfig(s3);
		settings.runOnUiThread(
						new TrafficUrlUpdater(
								this, showToast));
		settings.smsSending = false;
	}

}
