/*
 * Builds and starts two intents: a plain-text send offered through a chooser, and a view of a
 * local package file started in a new task.
 */
package net.ixtano.hinet.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.ixtano.hinet.R;

/**
 * Sharing a text with a link, and opening a downloaded package.
 */
public final class ShareHelper {

    /**
     * Nothing to prepare: sharing goes through the system chooser.
     */
    public ShareHelper(Context context) {
    }

    /**
     * The text and the link go out as one plain-text message, like AppHelper.shareApp.
     */
    public static void shareApp(Context context, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text and the link are joined by one space, so "Try it" and "u" give "Try it u". A
        // null text or url becomes the word "null".
        String content = text + " " + url;
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        // The same content also goes under "sms_body", the extra that SMS composers read for the
        // message body.
        intent.putExtra("sms_body", content);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.speed_share_title)));
    }

    /**
     * Hands the package file at path to the installer.
     */
    public static void openPath(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // This flag is required when context is not an activity, because startActivity needs a new
        // task in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
