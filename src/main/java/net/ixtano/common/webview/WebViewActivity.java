/*
 * Opens a single WebView screen and loads the address carried by the launching intent. The layout
 * must be set before the view is looked up, and the client is attached before anything loads.
 */
package net.ixtano.common.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.ixtano.common.R;
import net.ixtano.common.ui.ActivityBase;

/**
 * Shows the page named by the String extra "url": a web page or a file:///android_asset page.
 * Links open in the same view.
 */
public class WebViewActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_main);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// With no extra, the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
