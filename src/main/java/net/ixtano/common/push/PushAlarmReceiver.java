/*
 * Turns an "ACTION_PUSH_ALARM" broadcast carrying a serialized PushInfo into an auto-cancelling
 * notification. Tapping the notification opens PopWinActivity with the same PushInfo. The push id,
 * cast to int, serves as both the PendingIntent request code and the notification id, so a later
 * alarm with the same id replaces the earlier notification and its intent extras.
 */
package net.ixtano.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.ixtano.common.R;
import net.ixtano.common.util.LogUtils;

public class PushAlarmReceiver extends BroadcastReceiver {

    /**
     * notifyMode codes: 1 adds the default sound, 2 the default vibration, and 3 sets sound plus
     * vibration. No code enables lights.
     */
    private final int soundFlag = 1;

    private final int vibrateFlag = 2;

    private final int lightFlag = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(this, "receive a PushAlarm, action:"+intent.getAction(), null);

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("ACTION_PUSH_ALARM")) {

            PushInfo pushInfo = (PushInfo) intent.getExtras().getSerializable("pushInfo");
            long pushId = pushInfo.pushId;

            LogUtils.debug(this, "receive a PushAlarm, push_id:"+pushId, null);
            Notification notification = new Notification();
            notification.when = System.currentTimeMillis();
            // Uses the host application's icon, and falls back to the bundled app_icon if the
            // package lookup throws.
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                notification.icon = pi.applicationInfo.icon;
            } catch (Exception e) {
                notification.icon = R.drawable.app_icon;
            }
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = pushInfo.notifyTitle;

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService("notification");
            Intent popWinIntent = new Intent(context, PopWinActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            popWinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            popWinIntent.putExtra("pushInfo", pushInfo);

            // Modes other than 1 to 3 leave defaults at 0, so the notification is silent. Case 3
            // assigns rather than ORs, which gives the same result because defaults starts at 0.
            switch(pushInfo.notifyMode){
                case soundFlag:
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    break;
                case vibrateFlag:
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    break;
                case lightFlag:
                    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                    break;
            }

            // With FLAG_UPDATE_CURRENT and the push id as request code, a repeat alarm for the
            // same id replaces the extras of the existing pending intent. Different ids get
            // separate intents.
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) pushId, popWinIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, pushInfo.notifyTitle, pushInfo.notifyContent, contentIntent);

            int notifyId = (int) pushId;
            // A failure to post the notification is logged and swallowed so that onReceive returns
            // normally.
            try {
                notificationManager.notify(notifyId, notification);
            }
            catch(Exception e) {
                LogUtils.error(this," notify.notify:"+ e.toString(), e);
            }
        }
    }
}
