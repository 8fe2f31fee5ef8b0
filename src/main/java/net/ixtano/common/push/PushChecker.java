/*
 * Asks the push server whether a message is waiting and, when one is, sets a wake-up alarm that
 * broadcasts it to PushAlarmReceiver at its push time. checkPushForEvent returns at once when
 * offline; otherwise it posts requestPush to one background thread shared through the static
 * handler. requestPush builds the GBK-encoded form, reads the JSON reply into a PushInfo and sets
 * the alarm. Any failure is logged, and then no alarm is set.
 */
package net.ixtano.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;

import org.json.JSONObject;

/**
 * 向推送服务器查询推送消息，有消息时设置闹钟，到时由PushAlarmReceiver显示通知
 */
public final class PushChecker {
	static final String PUSH_URL = "http://cloud.example/app_v20/push/check_push.php";

	private static Handler handler;

	/**
	 * 请求参数：appkey、设备号、版本号、渠道和请求类型(0 启动, 1 网络变化, 2 启动页广告)
	 */
	public static StringBuilder buildRequestParams(Context context, int type) {
		StringBuilder sb = new StringBuilder();
		sb.append("appkey=").append(encode(CommonUtil.getAppKey(context)));
		sb.append("&imei=").append(encode(CommonUtil.getDeviceId(context)));
		sb.append("&version=").append(CommonUtil.getVersionCode(context));
		sb.append("&channel=").append(encode(CommonUtil.getMetaData(context, "UMENG_CHANNEL")));
		sb.append("&type=").append(type);
		return sb;
	}

	/**
	 * Null becomes an empty string, and an encoding failure yields an empty value, so one bad
	 * parameter never aborts the request.
	 */
	private static String encode(Object value) {
		try {
			return URLEncoder.encode(value == null ? "" : value.toString(), "gbk");
		} catch (Exception e) {
			return "";
		}
	}

	public static void checkPush(Context context) {
		checkPushForEvent(context, 0);
	}

	public static void checkPushForEvent(final Context context, final int type) {
		if (!HttpTools.isNetworkConnected(context)) {
			return;
		}
		// A new HandlerThread is started on first use, or after the previous thread has ended, so
		// posts never go to a dead queue.
		if (handler == null || !handler.getLooper().getThread().isAlive()) {
			HandlerThread ht = new HandlerThread("Push Thread");
			ht.start();
			handler = new Handler(ht.getLooper());
		}
		// The application context is captured so the queued work does not hold on to an activity.
		final Context appContext = context.getApplicationContext();
		handler.post(new Runnable() {
			public void run() {
				requestPush(appContext, type);
			}
		});
	}

	static void requestPush(Context context, int type) {
		try {
			StringBuilder params = buildRequestParams(context, type);
			params.append("&submit=push");
			String response = HttpTools.post(PUSH_URL, params.toString());
			LogUtils.debug("PushChecker", "return:" + response);

			JSONObject json = new JSONObject(response);
			PushInfo pushInfo = new PushInfo();
			pushInfo.pushId = json.getLong("push_id");
			// A push_id of zero or less means no message. A missing push_id throws and is logged
			// by the outer catch.
			if (pushInfo.pushId <= 0) {
				return;
			}
			pushInfo.notifyTitle = json.optString("notify_title");
			pushInfo.notifyContent = json.optString("notify_content");
			pushInfo.notifyMode = json.optInt("notify_mode");
			pushInfo.adTime = json.optString("ad_time");
			pushInfo.adLinkText = json.optString("ad_link_text");
			pushInfo.adLinkUrl = json.optString("ad_link_url");
			pushInfo.url = json.optString("url");
			pushInfo.type = json.optString("type");
			pushInfo.appTitle = json.optString("app_title");
			pushInfo.appLinkText = json.optString("app_link_text");
			pushInfo.appLinkUrl = json.optString("app_link_url");
			pushInfo.fileName = json.optString("file_name");
			pushInfo.versionInfo = json.optString("version_info");
			pushInfo.sizeInfo = json.optString("size_info");
			pushInfo.description = json.optString("description");
			pushInfo.buttonText = json.optString("button_text");
			pushInfo.imageUrls = json.optString("image_urls");

			// push_time "yyyy-MM-dd HH:mm:ss"; absent or unreadable means now
			long triggerAt = System.currentTimeMillis();
			try {
				// push_time is read in the device's default time zone.
				triggerAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.parse(json.getString("push_time")).getTime();
			} catch (Exception e) {
			}

			Intent intent = new Intent(context, PushAlarmReceiver.class);
			intent.setAction("ACTION_PUSH_ALARM");
			intent.putExtra("pushInfo", pushInfo);
			// The push id is the request code. A later reply with the same id updates that alarm's
			// extras and, through set, its time, while a different id gets its own alarm. The cast
			// keeps only the low 32 bits of the id.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) pushInfo.pushId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP counts wall-clock time and wakes the device; a trigger time already past
			// fires right away.
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
		} catch (Exception e) {
			LogUtils.error("PushChecker", "check push error", e);
		}
	}
}
