/*
 * Shows AppHelper's confirm, exit and wheel dialogs on a real activity and checks what each button
 * passes to the listeners that were given. Every listener comes from record, which writes its name
 * and the which argument into clicks, so one list assertion at the end checks both the order and
 * the button of each click. tap drains the main looper after each click, so that any posted
 * dismissal has happened before the next check.
 */
package net.ixtano.hinet.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import net.ixtano.hinet.R;
import net.ixtano.hinet.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs as AppHelper shows them: what shows, and what each button hands on. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private Activity activity;
    /** Each click the listeners got: "ok"/"cancel" and the which argument. */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each entry is the name followed by which, for example "cancel-2"; a null dialog adds " no
     * dialog", so the expected lists also prove that every listener received its dialog.
     */
    private DialogInterface.OnClickListener record(String name) {
        return (dialog, which) -> clicks.add(name + which + (dialog == null ? " no dialog" : ""));
    }

    private static void tap(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Clicks may post the dismissal and the listener call, so the looper is drained before
        // anything is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmDialogHandsEachButtonOnAndDismisses() {
        AppHelper helper = new AppHelper(activity);
        helper.showConfirmDialog("标题", "确定吗？", "确定", record("ok"), "取消", record("cancel"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // while one is showing, a second call builds nothing new
        helper.showConfirmDialog("标题", "再来", "确定", record("ok"), "取消", record("cancel"));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The negative button both reports and dismisses the dialog.
        tap(dialog, android.R.id.button2);
        assertFalse(dialog.isShowing());
        helper.showConfirmDialog("标题", "确定吗？", "确定", record("ok"), "取消", record("cancel"));
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        // BUTTON_NEGATIVE is -2 and BUTTON_POSITIVE is -1, so the list reads "cancel-2" then
        // "ok-1"; the second call made while the dialog was showing added nothing.
        assertEquals(List.of("cancel" + DialogInterface.BUTTON_NEGATIVE, "ok" + DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void checkedDontRemindAnswersOkAtOnceNextTime() {
        AppHelper.showExitConfirm(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        tap(dialog, android.R.id.button1);
        // Confirming finishes the activity that showed the dialog.
        assertTrue(activity.isFinishing());

        // Cleared so that getLatestDialog returns null unless the next call builds a new dialog.
        ShadowDialog.reset();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.showExitConfirm(next);
        // On a fresh activity the stored answer is applied at once: no dialog appears and the
        // activity finishes.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(next.isFinishing());
    }

    /** Drags the wheel slowly by the given number of rows (negative: up, to later items) and lets go. */
    private static void drag(WheelView wheel, float rows) {
        // The drag takes one row as a third of the wheel's height and starts in the wheel's
        // middle.
        float row = wheel.getHeight() / 3f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves one second apart keep the drag slow, so that release carries almost no
            // speed; for -2.2 rows the finger ends 2.2 rows above where it started.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, x, y + rows * row * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y + rows * row, 0));
        // the wheel settles on the nearest row, one animation step per frame
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 100 frames of 10 ms each; the loop stops early once the looper has nothing left
        // to run.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    @Test
    public void wheelDialogHandsTheChosenIndexOn() {
        String[] entries = {"开关", "流量", "运营商"};
        new AppHelper(activity).showWheelDialog("", "选择", entries, new String[] {"0", "1", "2"}, 3,
                "确定", record("ok"), "取消");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel);
        // Work posted while the dialog was showing runs before the drag begins.
        ShadowLooper.idleMainLooper();
        // From the first item, 2.2 rows up settles on the nearest row, the third entry.
        drag(wheel, -2.2f);
        tap(dialog, android.R.id.button1);
        // The wheel dialog passes the chosen index, 2, in place of the button constant.
        assertEquals(List.of("ok2"), clicks);
    }
}
