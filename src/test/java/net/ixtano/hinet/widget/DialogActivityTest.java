/*
 * Exercises DialogActivity as AppHelper launches it. The key a caller passes decides what the
 * buttons do, a checkbox can skip later prompts, and a wheel variant takes a number to calibrate
 * the month's flow. Each prompt is made by calling AppHelper, popping the activity intent it
 * started on the application, and building DialogActivity from that intent; ApnFixture.press then
 * clicks a button of the latest dialog. The class also checks that HiAlertDialog keeps one content
 * view across repeated shows, that a TabSetting dialog survives a recreate, and that a WheelView
 * drag snaps to the next item.
 */
package net.ixtano.hinet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import net.ixtano.hinet.R;
import net.ixtano.hinet.apn.ApnFixture;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.ui.TabSetting;
import net.ixtano.hinet.ui.TabSmart;
import net.ixtano.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ctx = RuntimeEnvironment.getApplication();
        // The APN-reset prompt depends on the phone and APNs that ApnFixture.phone prepares here,
        // and its result is read back as APN names.
        ApnFixture.phone(ctx, "46000");
    }

    /** Shows the prompt a caller asked for through AppHelper, as the host starts it. */
    private Activity prompt(String key, String checkBox) {
        // The arguments are the message, the checkbox text, the key and the two button labels; a
        // null checkbox text shows no box.
        new AppHelper(ctx).startDialogActivity(null, "message", 0, null, checkBox, key, "OK", "No");
        return Robolectric.buildActivity(DialogActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buttonsRunTheActionsOfTheCallersKey() {
        Activity dialog = prompt("pref_tips_network_change_for_trigger_switch", null);
        // For this key the negative button opens TabSmart and finishes the prompt.
        ApnFixture.press(android.R.id.button2);
        assertEquals(TabSmart.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        prompt("pref_tips_apn_lock_reset", null);
        // The positive button's reset runs on its own handler thread, so that thread is idled
        // before the names are read.
        ApnFixture.press(android.R.id.button1);
        ApnFixture.idle("Slow Handler For ApnSettingManager");
        assertEquals("cmnet,cmwap,cmwap", ApnFixture.apnNames(ctx));
    }

    @Test
    public void dontRemindBoxSkipsThePromptNextTime() {
        ComponentName apnSettings = new ComponentName("com.android.settings", "com.android.settings.ApnSettings");
        Activity dialog = prompt("pref_tips_no_root_rotator", ctx.getString(R.string.has_tips));
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        // With the box checked, the positive button opens the system APN settings and remembers to
        // skip the prompt.
        ApnFixture.press(android.R.id.button1);
        assertEquals(apnSettings, shadowOf(dialog).getNextStartedActivity().getComponent());

        // The second prompt for the same key goes straight to APN settings and finishes without a
        // press.
        dialog = prompt("pref_tips_no_root_rotator", ctx.getString(R.string.has_tips));
        assertEquals(apnSettings, shadowOf(dialog).getNextStartedActivity().getComponent());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void wheelPromptCalibratesTheFlowLeft() {
        // The package is 100 MB in bytes, 100L << 20 = 104,857,600.
        new FlowPreferences(ctx).setDataFlowPackage(100L << 20);
        new AppHelper(ctx).startWheelActivity("pref_data_flow_adjust", "10086", "message", "title",
                new ArrayList<>(Arrays.asList("剩余流量", "已用流量")), new ArrayList<>(Arrays.asList("1", "2")), "OK", "No");
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.entry_value);
        // Empty input is refused with a toast, and the prompt is then rebuilt from the same intent
        // for a second try.
        input.setText("");
        ApnFixture.press(android.R.id.button1);
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.empty_hint)));

        dialog = Robolectric.buildActivity(DialogActivity.class, dialog.getIntent()).setup().get();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.entry_value)).setText("30");
        ApnFixture.press(android.R.id.button1);
        assertTrue(ApnFixture.toasts().contains(ctx.getString(R.string.adjust_succeed)));
        // With the wheel on its first item, 30 entered against the 100 MB package stores 70 MB,
        // that is 70L << 20 = 73,400,320 bytes.
        assertEquals(70L << 20, new FlowPreferences(ctx).getMonthlyDataFlowAdjust());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void dialogShownAgainHoldsItsViewOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HiAlertDialog dialog = new HiAlertDialog(host);
        TextView view = new TextView(host);
        dialog.setContentView(view);
        dialog.setPositiveButton("OK", null);
        dialog.show();
        // Showing, dismissing and showing again must not attach the content view twice.
        dialog.dismiss();
        dialog.show();
        // The button and the set view share one root, and the window's content holds a single
        // child.
        assertSame(dialog.findViewById(android.R.id.button1).getRootView(), view.getRootView());
        assertEquals(1, ((ViewGroup) dialog.getWindow().findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void settingDialogOpensAgainAfterRotation() {
        ActivityController<TabSetting> screen = Robolectric.buildActivity(TabSetting.class).setup();
        // Clicking the package preference opens its dialog, and the idle lets the dialog show
        // before the activity is recreated.
        screen.get().findPreference("pref_data_flow_package").performClick(screen.get().getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The reopened dialog still holds the value 30 in its entry field.
        assertEquals("30", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.entry_value)).getText().toString());
    }

    @Test
    public void wheelDraggedOverHalfAnItemMovesToTheNext() {
        new AppHelper(ctx).startWheelActivity("pref_data_flow_adjust", "10086", "message", "title",
                new ArrayList<>(Arrays.asList("剩余流量", "已用流量")), new ArrayList<>(Arrays.asList("1", "2")), "OK", "No");
        Robolectric.buildActivity(DialogActivity.class, shadowOf(ctx).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel);
        // The drag starts at the wheel's middle and ends three quarters of an item higher, more
        // than half an item; for example, with items 40 px high the drag is 30 px.
        int y = wheel.getHeight() / 2, to = y - wheel.getItemHeight() * 3 / 4;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        // The second move repeats the same position 800 ms later, so the finger is still when it
        // lifts at 1000 ms.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, to, 0));
        // Advancing the clock and idling lets the wheel's timed scroll finish settling.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wheel.getCurrentItem());
        // text2 shows the label of the item the wheel settled on.
        assertEquals("已用流量", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.text2)).getText().toString());
    }
}
