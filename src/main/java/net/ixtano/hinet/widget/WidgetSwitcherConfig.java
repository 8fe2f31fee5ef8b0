package net.ixtano.hinet.widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.PrefsHelper;

/**
 * Configuration activity shown when a switcher widget is placed. The chosen type (0 to 3) is
 * stored under a preference key for each widget, and WidgetSwitcherSingle reads it back.
 */
public class WidgetSwitcherConfig extends Activity {
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Returns the widget type of a switcher widget previous created.
     */
    public static int getWidgetType(final Context context, final int widgetId) {
        PrefsHelper prefsHelper = new PrefsHelper(context);
        // The key is "prefix_" plus the widget id, so widget 42 reads "prefix_42". A widget with
        // no saved type gets 0, which updateWidget draws as the Wi-Fi switcher.
        return prefsHelper.getInt("prefix_" + widgetId, 0);
    }

    /**
     * Saves the widget type of a switcher widget about to be created.
     */
    final void saveWidgetType(int widgetType) {
        PrefsHelper prefsHelper = new PrefsHelper(this);
        String prefKey = "prefix_" + widgetId;
        if (prefsHelper.putInt(prefKey, widgetType)) {
            Log.d(getPackageName(), "PREF_PREFIX_KEY + appWidgetId " + prefKey + "widgetType" + widgetType);
        }

        // Draw the widget with the chosen type
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WidgetSwitcherSingle modelWidget = new WidgetSwitcherSingle();
        // The type must be saved before this call, because updateWidget reads it back from
        // preferences by widget id.
        modelWidget.updateWidget(this, appWidgetManager, widgetId);
    }

    /**
     * Applies the chosen widget type and closes the configuration.
     */
    static void onWidgetTypeChosen(final WidgetSwitcherConfig config, final int widgetType) {
        Intent resultValue = new Intent();
        // The widget id goes back in the result intent so the host knows which widget the OK
        // result is for.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.widgetId);
        // Only types 0 to 3 are applied. Any other value leaves the activity open with the
        // CANCELED result set in onCreate.
        switch (widgetType) {
        case 0:
        case 1:
        case 2:
        case 3:
            config.saveWidgetType(widgetType);
            config.setResult(RESULT_OK, resultValue);
            config.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Remove the widget type of a switcher widget previous created.
     */
    public static void clearWidgetType(final Context context, final int widgetId) {
        PrefsHelper prefsHelper = new PrefsHelper(context);
        String prefKey = "prefix_" + widgetId;
        if (prefsHelper.remove(prefKey))
            Log.d(context.getPackageName(), prefKey + "removed");
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        // Find the widget id from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Wheel dialog
        AppHelper appHelper = new AppHelper(this);
        final Dialog wheelDialog = appHelper.showWheelDialog("", getString(R.string.me_widget_hint),
                getResources().getStringArray(R.array.widget_items),
                getResources().getStringArray(R.array.widget_items_value), 5, getString(android.R.string.ok),
                new ConfigClickListener(this), getString(android.R.string.cancel));

        // If no dialog could be shown, finish at once and leave the CANCELED result in place.
        if (wheelDialog != null) {
            wheelDialog.setOnDismissListener(new ConfigDismissListener(this));
        } else
            finish();
    }

}
