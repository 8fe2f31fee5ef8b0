/*
 * Handles clicks on the splash ad image. It opens the ad's click URL in WebViewActivity, passing
 * it as the "url" extra with a VIEW action and BROWSABLE category, started from the Splash
 * activity.
 */
package net.ixtano.splash;

import android.content.Intent;
import android.view.View;

import net.ixtano.common.webview.WebViewActivity;

final class SplashAdClickListener implements View.OnClickListener
{
	private final SplashAdData adData;
	final Splash activity;

	SplashAdClickListener(Splash activity, SplashAdData adData)
	{
		this.activity = activity;
		this.adData = adData;
	}

	public final void onClick(View v)
	{
		Intent i = new Intent(activity, WebViewActivity.class);
		i.putExtra("url", adData.clickUrl);
		i.setAction("android.intent.action.VIEW");
		i.addCategory("android.intent.category.BROWSABLE");
		activity.startActivity(i);
	}
}
