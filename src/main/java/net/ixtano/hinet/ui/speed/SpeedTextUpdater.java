package net.ixtano.hinet.ui.speed;

import net.ixtano.hinet.R;
import net.ixtano.hinet.common.StringFormatter;

/**
 * Counts the traffic text up to what one minute at the peak rate downloads; the last value is the
 * one shared.
 */
final class SpeedTextUpdater implements Runnable {
    private static final int STEPS = 20;
    private final SpeedTestResult activity;
    private int step;

    SpeedTextUpdater(SpeedTestResult activity) {
        this.activity = activity;
    }

    public void run() {
        step++;
        activity.trafficValue = StringFormatter.formatFileSize(activity.maxSpeed * 60 * step / STEPS);
        activity.trafficText.setText(activity.getString(R.string.speed_traffic, activity.trafficValue));
        if (step < STEPS) {
            activity.handler.postDelayed(this, 50);
        }
    }
}
