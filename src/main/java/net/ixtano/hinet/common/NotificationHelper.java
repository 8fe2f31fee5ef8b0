/*
 * Keeps one ongoing notification whose custom view shows flow package usage, the mobile data and
 * Wi-Fi states, a title and a count; a second helper posts separate auto-cancel notifications.
 * Every show method passes its own title, ticker text, icon, count and intent to
 * showFlowNotification. A null title or text, a negative count or a null intent reuses the
 * previous call's value, kept in static fields or, for the intent, in the single instance. Each
 * call rebuilds the whole notification and reposts it under notificationId.
 */
package net.ixtano.hinet.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.DataSwitcher;
import net.ixtano.hinet.flow.FlowHelper;
import net.ixtano.hinet.flow.FlowPackageInfo;
import net.ixtano.hinet.flow.core.FlowStatManager;

public final class NotificationHelper {

	private static NotificationHelper instance;
	private static boolean packageUsedUp;
	private static String title;
	private static String text;
	private static Integer number;

	private Context context;
	private DataSwitcher dataSwitcher;
	private Notification notification;
	private FlowPreferences prefs;
	/**
	 * Every flow notification is posted under this id, so each post replaces the last one and
	 * cancelNotification removes it.
	 */
	private static int notificationId = 11;
	public static int defaultPort = 20000;
	private Intent contentIntent;
	private HiNetApplication app;
	private NotificationManager notificationManager;

	private NotificationHelper(Context context){
		this.context = context;
		this.app = ((HiNetApplication) context.getApplicationContext());
		this.dataSwitcher = new DataSwitcher(context);
		this.prefs = new FlowPreferences(context);
		this.notificationManager =

		(NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Keeps only the application context, so the long-lived singleton holds no activity; the first
	 * caller's context serves all later calls.
	 */
	public static NotificationHelper getInstance(Context context){
		if (instance == null) {
			instance = new NotificationHelper(context.getApplicationContext());
		}
		return instance;
	}

	private void showFlowNotification(Intent intent, String newTitle,
			String newText, int icon, int newNumber){

		// Nothing is built or posted while notifications are turned off in FlowPreferences.
		if (prefs.isNotificationEnabled()) {

			int progress = 0;
			String flowMessage = "";
			boolean usedUp = false;

			if (!prefs.isFlowServiceEnabled()) {
				flowMessage = context.getString(2131165535);
			} else if (!prefs.isDataFlowPackageEnabled()) {
				flowMessage = context.getString(2131165536);
			} else {
				// With a positive left value, the text shows today's use and the amount left, and
				// the bar shows packageValueLeftPercent. At a left value of -2000000, that amount
				// is shown formatted as 2000000 over, and the bar is filled to 100.
				FlowPackageInfo model = FlowHelper.buildPackageInfo(prefs,
						FlowStatManager.getAllFlows(context), "2g3g", 1);
				if (model == null) {
					flowMessage = context.getString(2131165536);
				} else if (model.packageValueLeft > 0L) {

					flowMessage = context.getString(2131165470) + StringFormatter.formatFileSizeDecimal(model.packageTodayUsed) +
							"|" + context.getString(2131165541) + StringFormatter.formatFileSizeDecimal(model.packageValueLeft);
					progress = model.packageValueLeftPercent;
				} else {

					flowMessage = context.getString(2131165470) + StringFormatter.formatFileSizeDecimal(model.packageTodayUsed) +
							"|" + context.getString(2131165542) + StringFormatter.formatFileSizeDecimal(-model.packageValueLeft);
					// This selects the second layout and progress bar.
					usedUp = true;
					progress = 100;

				}

			}

			packageUsedUp = usedUp;
			if (icon == 0) {
				icon = 2130837710;
			}
			// A default title is chosen only while none is stored, so once set it stays until a
			// caller passes a new one, even if the used-up state changes.
			if (newTitle != null) {
				title = newTitle;
			} else if (title == null) {
				if (!packageUsedUp) {
					title = context.getString(2131165398) + context.getString(
							2131165534);
				} else {
					title = context.getString(2131165537);
				}
			}
			if (newText != null) {
				text = newText;
			} else if (text == null) {
				if (!packageUsedUp) {
					text = context.getString(2131165398) + context.getString(
							2131165534);
				} else {
					text = context.getString(2131165537);
				}
			}
			// packageUsedUp picks both the layout and the progress bar id that gets filled, so the
			// two must stay paired.
			RemoteViews cv = new RemoteViews(context.getPackageName(),
					packageUsedUp ? 2130903124
							: 2130903123);
			notification = new Notification(icon, text, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = cv;
			cv.setProgressBar(packageUsedUp ? 2131427464 : 2131427463, 100, progress, false);
			cv.setTextViewText(R.id.progressText, flowMessage);

			// Example: showFirewallStatus(4, ...) stores 4, and a later showCurrentStatus passing
			// -1 keeps showing 4.
			if (newNumber >= 0) {
				number = Integer.valueOf(newNumber);
			} else if (number == null) {
				number = Integer.valueOf(0);
			}

			notification.number = number;

			// An explicit intent wins and is remembered; a null one reuses the last, and only the
			// first call made with null builds the main intent.
			if ((intent == null) && (contentIntent == null)) {
				intent = createMainIntent();
			} else if (intent == null) {
				intent = contentIntent;
			}

			this.contentIntent = intent;

			if (icon > 0) {
				cv.setImageViewResource(R.id.img_icon, icon);
			}

			if (title != null) {
				cv.setTextViewText(R.id.txt_title, title);
			}
			
			int netType = FlowHelper.getNetworkType(context);

			// netType 2 puts the shared status string on the mobile row, and netType 1 puts it on
			// the Wi-Fi row, in place of the on/off text.
			boolean mobileOn = dataSwitcher.isDataEnabled();
			cv.setImageViewResource(R.id.img_3g_status,
					mobileOn ? 2130837662
							: 2130837661);
			cv.setTextViewText(
							R.id.txt_3g_status,
							netType == 2 ? context
									.getString(2131165538)
									: mobileOn ? context.getString(2131165539)
											: context.getString(2131165540));
			
			boolean wifiOn = false;
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiOn = true;
			}

			cv.setImageViewResource(R.id.img_wifi_status,
					wifiOn ? 2130837683
							: 2130837682);
			cv.setTextViewText(
							R.id.txt_wifi_status,
							netType == 1 ? context
									.getString(2131165538)
									: wifiOn ? context.getString(2131165539)
											: context.getString(2131165540));

			// This local PendingIntent is separate from the contentIntent field, which stores the
			// Intent. With request code 0 and FLAG_UPDATE_CURRENT, a later matching intent,
			// including one from notify, replaces the extras of the existing PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.contentIntent = contentIntent;

			notificationManager.notify(notificationId, notification);

		}

	}

	private Intent createMainIntent(){
		Intent intent = AppHelper.getMainIntent(this.context);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * When the app has a query command with a non-empty name, that command changes this icon and
	 * getTitle's result; otherwise the default icon and the last stored title are used.
	 */
	private int getIconResource(){
		if ((this.app.getQueryCmd() != null)
				&& (!TextUtils.isEmpty(this.app.getQueryCmd().name)))
			return 2130837567;
		return 2130837710;
	}

	private String getTitle(){
		if ((this.app.getQueryCmd() != null)
				&& (!TextUtils.isEmpty(this.app.getQueryCmd().name)))
			return this.app.getQueryCmd().name;
		return title;
	}

	/**
	 * Posts a separate, auto-cancelling notification under the caller's id with the standard
	 * layout, and sets FLAG_ACTIVITY_NEW_TASK on the caller's own intent.
	 */
	public final Notification notify(Intent intent, int id,
			CharSequence notificationTitle, CharSequence notificationText){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(2130837567,
				notificationTitle, System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.number = 0;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK),
						PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, notificationTitle,
				notificationText, contentIntent);

		notification.contentIntent = contentIntent;

		notificationManager.notify(id, notification);

		return notification;
	}

	public final void showFirewallNotification(){
		Intent intent = AppHelper.getMainIntent(this.context);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("flag_current_tab_tag", this.context.getString(2131165417));

		intent.putExtra("flag_firewall_sort_by", 5);

		String message = context.getString(2131165531);
		showFlowNotification(intent, null, message,
				getIconResource(), 0);
	}

	public final void cancel(int notificationId){
		notificationManager.cancel(notificationId);
	}

	/**
	 * A null isBlock leaves the text null, so the previous ticker text stays; the blocked count
	 * becomes the badge number.
	 */
	public final void showFirewallStatus(int blockedCount, Boolean isBlock){

		Intent intent = AppHelper.getMainIntent(this.context);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("flag_current_tab_tag", this.context.getString(2131165417));
		intent.putExtra("flag_firewall_sort_by", 5);

		String text = null;
		if (isBlock == null)
			text = null;
		else {
			text = context.getString(2131165474)
					+ (isBlock.booleanValue() ? context.getString(2131165441)
							: context.getString(2131165473));
		}

		String blockedTitle = context.getString(2131165532) + blockedCount + context.getString(2131165533);

		showFlowNotification(intent, blockedTitle, text,
				getIconResource(), blockedCount);

	}

	public final void showUpgradeNotification(){
		showFlowNotification(createMainIntent(), context.getString(
				2131165398) + context.getString(2131165534), null,
				getIconResource(), 0);
	}

	/**
	 * The same string serves as both title and ticker text, and -1 keeps the previous count.
	 */
	public final void showCurrentStatus(){
		showFlowNotification(null, getTitle(), getTitle(),
				getIconResource(), -1);
	}

	/**
	 * Passes nulls and -1, so it reposts the stored state with fresh flow and network values;
	 * showIdleStatus does the same.
	 */
	public final void showDefaultStatus(){
		showFlowNotification(null, null, null, getIconResource(), -1);
	}

	public final void showIdleStatus(){
		showFlowNotification(null, null, null, getIconResource(), -1);
	}

	/**
	 * Removes the flow notification; cancel removes any id, such as one posted through notify.
	 */
	public final void cancelNotification(){
		notificationManager.cancel(notificationId);
	}

}
