/*
 * Share-action listener that ignores cancellations, logs the result map on completion and prints
 * the stack trace of any error.
 */
package net.ixtano.hinet.common;

import android.util.Log;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

public class OneKeyShareCallback implements WeiboActionListener {

	public void onCancel(AbstractWeibo weibo, int action) {

	}

	public void onComplete(AbstractWeibo weibo, int action, HashMap res) {
		
		 // res must be non-null here, or toString throws.
		 Log.d(getClass().getName(),
		 "onComplete"+res.toString());

	}

	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		t.printStackTrace();
	}

}
