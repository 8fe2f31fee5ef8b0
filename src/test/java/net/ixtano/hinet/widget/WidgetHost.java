/*
 * A Robolectric shadow of AppWidgetManager that applies whole-provider updates and partial updates
 * to the views of every placed widget instance. It also gives the widget tests static helpers: one
 * clears SkinManager's static skin state, one copies a skin from the VendorServer files into the
 * skin path, and one names the image a widget view shows. Tests enable it with @Config(shadows =
 * WidgetHost.class).
 */
package net.ixtano.hinet.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.VendorServer;

/**
 * The home screen's part of {@code updateAppWidget(ComponentName, RemoteViews)} and
 * {@code partiallyUpdateAppWidget}, which Robolectric leaves undone: every placed instance of the
 * provider takes the views.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The update fans out to the id-based update for every id of the provider; with no placed
        // instance the id array is empty and nothing is drawn.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    /** A partial update: the home screen merges the views into what each instance shows. */
    @Implementation
    protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
        for (int id : ids) {
            // reapply changes the views already shown, so views the partial update does not touch
            // keep their current state.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    /** A fresh process for the skin code: no skin loaded yet. */
    public static void reset() {
        // Both static fields are cleared, and setUp calls this before any widget is made, so a
        // skin loaded in one test does not carry into the next.
        ReflectionHelpers.setStaticField(SkinManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SkinManager.class, "skinDir", "");
    }

    /** Puts the skin server's skin {@code name} on the SD card, where a download unzips it. */
    public static File installSkin(String name) throws IOException {
        File dir = new File(SkinManager.buildSkinPath("/" + name));
        dir.mkdirs();
        // The skin's files are copied flat into the folder; Files.copy throws if a target already
        // exists.
        for (File file : new File(VendorServer.FILES, "file.app-vendor.example/file/skin/" + name).listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        return dir;
    }

    /** What an image of a widget shows: "drawable/name" or "skin_folder/file.png". */
    public static String image(View widget, int id) {
        String from = shadowOf(((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap())
                .getDescription();
        // The text after the last colon is split on slashes and its last two parts are returned,
        // for example ".../skin_purple/bg.png" gives "skin_purple/bg.png".
        String[] path = from.substring(from.lastIndexOf(':') + 1).split("/");
        return path[path.length - 2] + "/" + path[path.length - 1];
    }
}
