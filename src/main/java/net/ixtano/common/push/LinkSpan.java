/*
 * Clickable span tied to a LinkTextView. Clicking it opens that view's url in WebViewActivity, and
 * the link is drawn in the push link colour without an underline.
 */
package net.ixtano.common.push;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.ixtano.common.Colors;
import net.ixtano.common.webview.WebViewActivity;

final class LinkSpan extends ClickableSpan {
	final LinkTextView textView;

	LinkSpan(LinkTextView linkTextView) {
		super();
		this.textView = linkTextView;
	}

	/**
	 * The context and url are read from the text view when the span is clicked, not when it is
	 * constructed.
	 */
	public final void onClick(View view) {
		Intent intent = new Intent(this.textView.context, WebViewActivity.class);
		// The "url" extra key is the same one PopWinActivity uses when it opens grid items.
		intent.putExtra("url", this.textView.url);
		this.textView.context.startActivity(intent);
	}

	public final void updateDrawState(TextPaint textPaint) {
		textPaint.setColor(this.textView.getResources().getColor(
				Colors.push_link_text));
		textPaint.setUnderlineText(false);
	}
}
