/*
 * Posts itself again every 20 ms through the activity's handler, raising the activity's shared
 * progress field by one each time. It stops once the target is reached. For example, from 0 to
 * level 4 takes 100 steps, about 2 s.
 */
package net.ixtano.hinet.ui.speed;

import android.widget.ProgressBar;

import net.ixtano.hinet.R;

/**
 * Fills the speed bar step by step up to the level's mark: a fifth of the bar per level.
 */
final class SpeedBarAnimator implements Runnable {
    private final SpeedTestResult activity;
    private final int target;

    SpeedBarAnimator(SpeedTestResult activity, int level) {
        this.activity = activity;
        // Level 0 targets 20 and level 4 targets 100.
        target = (level + 1) * 20;
    }

    public void run() {
        // When progress is already at or past the target, nothing is posted, so the bar never
        // moves back.
        if (activity.progress < target) {
            activity.progress++;
            ((ProgressBar) activity.findViewById(R.id.speed_bar)).setProgress(activity.progress);
            activity.handler.postDelayed(this, 20);
        }
    }
}
