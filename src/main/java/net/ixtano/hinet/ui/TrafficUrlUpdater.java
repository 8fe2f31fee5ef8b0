/*
 * UI-thread step after TrafficUrlFetcher that restores the send button and reports the parsed
 * configuration, filling the number and code inputs when it has both.
 */
package net.ixtano.hinet.ui;

import android.text.TextUtils;

import net.ixtano.hinet.common.AppHelper;

final class TrafficUrlUpdater implements Runnable {
	final TrafficUrlFetcher fetcher;
	private final boolean showToast;

	TrafficUrlUpdater(TrafficUrlFetcher trafficUrlFetcher,
			boolean showToast) {
		fetcher = trafficUrlFetcher;
		this.showToast = showToast;
	}

	public final void run() {
		// sendButton may be null, so it is re-enabled and relabeled only when present.
		if (fetcher.settings.sendButton != null) {
			fetcher.settings.sendButton.setEnabled(true);
			fetcher.settings.sendButton
					.setText(fetcher.settings
							.getString(2131165631));
		}

		// There are three outcomes. No config shows one toast and leaves smsSending unchanged. A
		// config with both queryCode and queryNumber fills the inputs and sets smsSending true. A
		// config missing either sets it false with another toast.
		if (fetcher.settings.flowSettings != null) {
			if (!TextUtils.isEmpty(fetcher.settings.flowSettings.queryCode)
					&& !TextUtils
							.isEmpty(fetcher.settings.flowSettings.queryNumber)) {
				fetcher.settings.numberInput
						.setText(fetcher.settings.flowSettings.queryNumber);
				fetcher.settings.contentInput
						.setText(fetcher.settings.flowSettings.queryCode);
				if (showToast)
					AppHelper.showToast(fetcher.settings,
						fetcher.settings.getString(2131165643));
				fetcher.settings.smsSending = true;
			} else {
				if (showToast)
					AppHelper.showToast(fetcher.settings,
						fetcher.settings.getString(2131165644));
				fetcher.settings.smsSending = false;
			}
		} else {
			if (showToast)
				AppHelper.showToast(fetcher.settings,
						fetcher.settings.getString(2131165645));
		}
	}

}
