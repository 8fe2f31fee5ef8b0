/*
 * Click handler that passes a new FeedbackCallback, then the Main activity, to b_2.a, in that
 * order.
 */
package net.ixtano.hinet.ui;

import android.view.View;

import com.umeng.fb.b_2;

final class FeedbackClickListener implements View.OnClickListener {
	final Main main;

	FeedbackClickListener(Main main) {
		this.main = main;
	}

	public final void onClick(View view) {
		b_2.a(new FeedbackCallback(this));
		b_2.a(main);
	}
}
