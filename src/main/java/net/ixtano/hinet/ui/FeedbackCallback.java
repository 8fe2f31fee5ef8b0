/*
 * Callback whose a() puts the text from InterfaceStats.dumpStats() under the "flow_debug" key in a
 * new map and passes that map to b_2.a.
 */
package net.ixtano.hinet.ui;

import com.umeng.fb.b_2;

import java.util.HashMap;
import java.util.Map;

import net.ixtano.hinet.flow.InterfaceStats;

final class FeedbackCallback implements com.umeng.fb.c.b {
	final FeedbackClickListener clickListener;
	
	FeedbackCallback(FeedbackClickListener feedbackForClick) {
		clickListener = feedbackForClick;
	}

	@Override
	public final void a() {
		Map map = new HashMap();
		map.put("flow_debug", InterfaceStats.dumpStats());
		b_2.a(map);
	}
}
