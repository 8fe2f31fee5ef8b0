/*
 * Base list activity whose onPause and onResume each call the framework first and then pass the
 * activity to a_2.
 */
package net.ixtano.common.ui;

import android.app.ListActivity;

import com.umeng.a.a_2;

/**
 * Base list screen: reports each pause and resume to the analytics agent.
 */
public class ListActivityBase extends ListActivity {

	@Override
	protected void onPause() {
		super.onPause();
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.b(this);
	}
}
