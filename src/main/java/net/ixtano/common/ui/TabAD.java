/*
 * Ad tab activity: sets its layout, clears the static y in com.umeng.newxp.b.a, then builds a g
 * with this activity and calls a().
 */
package net.ixtano.common.ui;

import android.os.Bundle;

import net.ixtano.common.R;

/**
 * The ad tab: shows the ad wall's recommended apps (an empty hint while it has none).
 */
public class TabAD extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_ad);
		com.umeng.newxp.b.a.y = false;
		new com.umeng.newxp.view.g(this, new com.umeng.newxp.c.a()).a();
	}
}
