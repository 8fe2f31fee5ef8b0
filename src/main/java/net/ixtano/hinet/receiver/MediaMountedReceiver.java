/*
 * Reacts only to the media-mounted broadcast, by posting a SkinUpdateTask to run two seconds
 * later.
 */
package net.ixtano.hinet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 存储卡挂载后刷新桌面小部件（皮肤文件在存储卡上）
 */
public class MediaMountedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// new Handler() binds to the looper of the thread running onReceive, so the task runs on
		// that thread.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			// The skin files may not be readable the moment the mount is announced.
			new Handler().postDelayed(new SkinUpdateTask(this, context), 2000);
		}
	}
}
