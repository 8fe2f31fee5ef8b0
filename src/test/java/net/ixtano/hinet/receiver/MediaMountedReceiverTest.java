/*
 * Checks that a media-mount broadcast redraws the home-screen widgets after a delay of between one
 * and two seconds, by comparing the view the widget manager holds before and after each second of
 * main-looper time.
 */
package net.ixtano.hinet.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.R;
import net.ixtano.hinet.flow.Meter;
import net.ixtano.hinet.widget.WidgetSwitcherSingle;

@RunWith(RobolectricTestRunner.class)
public class MediaMountedReceiverTest {

    @Test
    public void mountRedrawsTheWidgetsShortlyAfter() throws Exception {
        HiNetApplication app = Meter.start();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Rebuilding views on every update makes a new View object the sign that an update ran,
        // which the identity checks below rely on.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(WidgetSwitcherSingle.class, R.layout.res_widget_switcher_single);
        View before = widgets.getViewFor(id);

        Meter.deliver(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second in, it is still the same object, so the redraw has not run yet.
        assertSame(before, widgets.getViewFor(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotSame("redrawn", before, widgets.getViewFor(id));
    }
}
