/*
 * Reads the path, label and icon once, in the constructor, so list rows do not query the
 * PackageManager again. toString returns the label, which ArrayAdapter's default row shows as its
 * text.
 */
package net.ixtano.hinet.ui.speed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One downloaded package: its path, label and icon, read from the archive (its source dirs point
 * at the file).
 */
public final class AppEntry {
    public final String apkPath;
    final String label;
    final Drawable icon;

    AppEntry(Context context, PackageInfo info) {
        PackageManager pm = context.getPackageManager();
        apkPath = info.applicationInfo.sourceDir;
        label = info.applicationInfo.loadLabel(pm).toString();
        icon = info.applicationInfo.loadIcon(pm);
    }

    @Override
    public String toString() {
        return label;
    }
}
