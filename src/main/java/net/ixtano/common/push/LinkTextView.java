/*
 * TextView that shows its whole text as one clickable link and keeps the url for the LinkSpan it
 * attaches.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示一个链接的TextView，点击后在WebViewActivity中打开
 */
public class LinkTextView extends TextView {
	Context context;
	String url;

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setLink(String text, String url) {
		this.url = url;
		// A null text becomes empty, so the span covers zero characters instead of failing.
		SpannableString link = new SpannableString(text == null ? "" : text);
		link.setSpan(new LinkSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(link);
		// Without LinkMovementMethod the span would not receive clicks.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
