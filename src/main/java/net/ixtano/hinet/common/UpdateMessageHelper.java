/*
 * Picks an update-message index, stores it in preferences and redraws it once more than
 * 259,200,000 ms have passed since the last draw.
 */
package net.ixtano.hinet.common;

import android.content.ComponentName;
import android.content.Context;

/**
 * 获取对发布消息的提示提醒
 * 
 */
public final class UpdateMessageHelper {

	private static final int DEFAULT_MESSAGE_INDEX = 3;

	/**
	 * hitask的组件名称
	 */
	public static final ComponentName taskComponent = new ComponentName("net.ixtano.hitask", "");

	public static int getUpdateMessageIndex(Context context) {
		long currentTime = System.currentTimeMillis();
		PrefsHelper preferences = new PrefsHelper(context.getApplicationContext());

		long lastUpdateTime = preferences.getLong("key_pref_update_message_date", 0L);
		// 每隔三天重新随机选取一次消息序号（1-9）
		if (currentTime - lastUpdateTime > 259200000L) {
			// Math.random() * 9 lies in [0, 9), so the cast gives 0 to 8. The saved time starts at
			// 0, so the first call always draws.
			int randomNumber = 1 + (int) (Math.random() * (10 - 1));
			preferences.putInt("key_pref_update_message", randomNumber);
			preferences.putLong("key_pref_update_message_date", currentTime);
		}

		return preferences.getInt("key_pref_update_message", DEFAULT_MESSAGE_INDEX);
	}

}
