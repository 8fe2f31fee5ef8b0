/*
 * Lists the receivers declared in a package's manifest and re-enables disabled ones away from the
 * calling thread. enableReceivers posts a ReceiverEnableTask to one background handler thread, and
 * that task calls getReceiverNames to find what to enable.
 */
package net.ixtano.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class ReceiverEnabler {
    private static Handler handler;

    /**
     * Reads the compiled AndroidManifest.xml through the package's assets and walks it with a pull
     * parser, collecting the android:name of each receiver start tag in document order. On any
     * error it prints the trace and returns what it has collected so far, so the list may be empty
     * or partial but is never null.
     */
    static List getReceiverNames(final Context context, final String packageName) {
        final List lstReceiverNames = new ArrayList();
        XmlResourceParser xmlPullParser = null;
        try {
            final Context anotherContext = context.createPackageContext(packageName, 0);
            xmlPullParser = anotherContext.getAssets().openXmlResourceParser("AndroidManifest.xml");
            if (xmlPullParser != null) {
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xmlPullParser.getEventType() != XmlPullParser.START_TAG
                            || !xmlPullParser.getName().equals("receiver")) {
                        xmlPullParser.next();
                    } else {
                        String receiverName = xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                        if (!TextUtils.isEmpty(receiverName)) {
                            if (receiverName.startsWith(".")) {
                                // A leading dot means the name is relative to the package, so
                                // ".BootReceiver" in package "com.example" becomes
                                // "com.example.BootReceiver". Names without a leading dot are kept
                                // as written.
                                receiverName = packageName + receiverName;
                            }
                            lstReceiverNames.add(receiverName);
                        }
                        // Both branches advance the parser, which is what lets the loop reach
                        // END_DOCUMENT.
                        xmlPullParser.next();
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlPullParser != null) {
                xmlPullParser.close();
            }
        }
        return lstReceiverNames;
    }

    public static void enableReceivers(final Context context) {
        // A new thread is created on the first call or after the previous one has died. Otherwise
        // the existing thread and its queue are reused, so posted tasks run one after another.
        if (handler == null || handler.getLooper() == null || handler.getLooper().getThread() == null
                || !handler.getLooper().getThread().isAlive()) {
            final HandlerThread ht = new HandlerThread("Enable Thread");
            ht.start();
            handler = new Handler(ht.getLooper());
        }
        // The task runs later on the background thread, so this returns before any receiver has
        // been enabled.
        handler.post(new ReceiverEnableTask(context));
    }

}
