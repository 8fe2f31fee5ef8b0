/*
 * Positive-button handler for the float window dialog shown when the package of
 * UpdateMessageHelper.taskComponent is missing or older than required; it starts a DownloadStarter
 * for that package's APK, using the owning listener's TabSetting as context, two of its strings
 * and an ApkFileHandler.
 */
package net.ixtano.hinet.ui;

import android.content.DialogInterface;

import net.ixtano.common.file.ApkFileHandler;
import net.ixtano.common.file.DownloadStarter;

final class DownloadHiTaskListener implements DialogInterface.OnClickListener {
    final FloatWindowPrefListener owner;

    DownloadHiTaskListener(FloatWindowPrefListener floatwindowprefListener) {
        owner = floatwindowprefListener;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        (new DownloadStarter(owner.settings, "http://www.app-vendor.example/wap/download/HiTask.apk", 0x15b38, owner.settings.getString(2131165260), owner.settings
                .getString(2131165695), new ApkFileHandler())).start();
    }
}
