/*
 * Extends the share SDK's authorization page for two platform names. onCreate adds a tickable
 * banner above the web body, slides both into view, saves the platform's current action listener
 * and puts itself in its place. After authorization, a ticked banner makes it send a follow
 * request. When that follow completes, fails or is cancelled, or when the banner was unticked, it
 * restores the saved listener and reports completion with action 1. A cancel or error on action 1
 * itself is forwarded unchanged.
 */
package net.ixtano.hinet.common;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.AuthorizeAdapter;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

public class ShareSdkAuthAdapter extends AuthorizeAdapter implements OnClickListener, WeiboActionListener {

	@Override
	public void onClick(View v) {
		// Each tap flips the banner's tick; onComplete reads the tick to decide whether to follow.
		CheckedTextView tv = (CheckedTextView) v;
		tv.setChecked(!tv.isChecked());
	}

	/**
	 * The listener the platform had before onCreate replaced it; it is put back before any result
	 * is handed on.
	 */
	private WeiboActionListener originalListener;
	/**
	 * Created only in onCreate's matching branch, which is also the only place this adapter
	 * registers as listener, so onComplete only runs after this is set.
	 */
	private CheckedTextView tipView;

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		weibo.setWeiboActionListener(originalListener);
		// Action 1 is the authorization itself; a cancel on any other action, such as the follow,
		// still reports authorization as complete.
		if (action == 1) {
			if (originalListener != null) {
				originalListener.onCancel(weibo, action);
			}
		} else {
			if (originalListener != null) {
				originalListener.onComplete(weibo, 1, null);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap res) {
		 Log.d(getClass().getName(),
		 "onComplete"+weibo.getName()+"action"+action);
		// action 6 reports the finished follow request issued in the else branch; with the banner
		// unticked no follow is issued and the authorization is handed back at once
		if (action == 6 || !tipView.isChecked()) {
			weibo.setWeiboActionListener(originalListener);
			if (originalListener != null) {
				originalListener.onComplete(weibo, 1, null);
			}
		} else {
			if ("TencentWeibo".equals(weibo.getName())) {
			}
			weibo.followFriend("exampleaccount");
		}
	}

	@Override
	public void onCreate() {

		String weiboName = getWeiboName();

		 Log.d(getClass().getName(),
		 "onCreate"+" weiboName"+ weiboName);

		if ("SinaWeibo".equals(weiboName) || "TencentWeibo".equals(weiboName)) {
			tipView = new CheckedTextView(getActivity());
			tipView.setBackgroundColor(0xaf000000);
			tipView.setChecked(true);

			tipView.setCompoundDrawablesWithIntrinsicBounds(2130837742, 0, 0, 0);

			// Converts 10 dp to pixels and rounds it, e.g. density 1.5 gives 15.5, which becomes
			// 15.
			int p = (int) (10 * getActivity().getResources().getDisplayMetrics().density + 0.5f);
			tipView.setCompoundDrawablePadding(p);
			tipView.setGravity(Gravity.CENTER_VERTICAL);
			tipView.setPadding(p, p, p, p);

			tipView.setText(2131231397);
			if (weiboName.equals("TencentWeibo")) {
				// For the second platform name this text replaces the one set just above.
				tipView.setText(2131231398);
			}
			tipView.setTextColor(Color.WHITE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			tipView.setLayoutParams(params);
			LinearLayout layout = (LinearLayout) getBodyView().getChildAt(0);
			// Index 1 places the banner directly after the first child of the body's first layout.
			layout.addView(tipView, 1);
			tipView.setOnClickListener(this);
			// measure(0, 0) passes unspecified size specs, so the height is known before layout
			// and can set the slide distance.
			tipView.measure(0, 0);
			int h = tipView.getMeasuredHeight();

			// Starts h pixels above its final place and slides down over one second; the web body
			// runs the same animation, so both move together.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, -h, Animation.ABSOLUTE, 0.0f);
			anim.setDuration(1000);
			getWebBody().startAnimation(anim);
			tipView.startAnimation(anim);
			AbstractWeibo weibo = AbstractWeibo.getWeibo(getActivity(), weiboName);
			// Saved before the swap so every later path can restore it.
			originalListener = weibo.getWeiboActionListener();
			weibo.setWeiboActionListener(this);
		}

	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		t.printStackTrace();
		// As in onCancel, only errors on action 1 are forwarded; a failed follow still counts as
		// authorization complete.
		if (action == 1) {
			weibo.setWeiboActionListener(originalListener);
			if (originalListener != null) {
				originalListener.onError(weibo, action, t);
			}
		} else {

			weibo.setWeiboActionListener(originalListener);
			if (originalListener != null) {
				originalListener.onComplete(weibo, 1, null);
			}
		}
	}

}
