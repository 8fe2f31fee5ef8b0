/*
 * Click listener that starts the same stored intent from the given activity on every click.
 */
package net.ixtano.common.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Starts the given intent on click.
 */
final class StartIntentListener implements View.OnClickListener {

	final Activity activity;
	private final Intent intent;

	StartIntentListener(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public final void onClick(View view) {
		activity.startActivity(intent);
	}
}
