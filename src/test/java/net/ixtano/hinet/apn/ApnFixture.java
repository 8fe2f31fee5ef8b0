/*
 * Static helpers that set up the SIM operator and APN table for APN tests and read back what the
 * app did. They report the current and all APNs through ApnProvider, the toasts shown, and the
 * last dialog. They also drain the queues of the main looper and of named HandlerThreads, so
 * posted work runs before assertions.
 */
package net.ixtano.hinet.apn;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The phone's APN rows and SIM as a test gives them, and what the APN code shows. */
public final class ApnFixture {

    /**
     * Only static helpers; never instantiated.
     */
    private ApnFixture() {
    }

    /** The phone's SIM operator. */
    public static void phone(Context ctx, String operator) throws Exception {
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(operator);
    }

    /** Puts one current APN of {@code numeric} into the phone's table; returns its id. */
    public static int addApn(Context ctx, String numeric, String apn, String type, String proxy) {
        ContentValues v = new ContentValues();
        v.put("name", apn);
        v.put("numeric", numeric);
        v.put("apn", apn);
        v.put("type", type);
        v.put("proxy", proxy);
        v.put("current", 1);
        // The id is the last path segment of the inserted row's Uri. Every row is marked current,
        // with its name equal to its apn.
        return Integer.parseInt(ctx.getContentResolver().insert(ApnProvider.CARRIERS_URI, v).getLastPathSegment());
    }

    public static int current(Context ctx) {
        return new ApnProvider(ctx).getCurrentApn().id;
    }

    /** The APN names in the phone's table, in row order. */
    public static String apnNames(Context ctx) {
        StringBuilder names = new StringBuilder();
        for (Object apn : new ApnProvider(ctx).getAllApns()) {
            // getAllApns yields Objects, so each is cast to Apn; names are joined by commas, with
            // none before the first.
            names.append(names.length() > 0 ? "," : "").append(((Apn) apn).apn);
        }
        return names.toString();
    }

    /** The texts of the toasts shown (the app's toasts carry their text in a custom view). */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Each toast's view must be a TextView, or the cast throws.
            texts.add(((TextView) toast.getView()).getText().toString());
        }
        return texts;
    }

    /** Presses a button ({@code android.R.id.button1..3}) of the dialog shown last. */
    public static void press(int button) {
        // Idling the main looper after the click runs whatever the button's handler posted.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what was posted to the app's worker threads named {@code name}. */
    public static void idle(String name) {
        // Every live HandlerThread with that name is drained; if none matches, nothing runs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName()) && thread instanceof HandlerThread && thread.isAlive()) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }
}
