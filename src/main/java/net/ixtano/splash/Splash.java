package net.ixtano.splash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class Splash extends Activity
{

	/**
	 * Reads one application meta-data entry by name. It returns null when the package lookup
	 * fails, and also when the manifest has no meta-data bundle, because the NullPointerException
	 * from a null info.metaData is caught.
	 */
	private static Object getMetaData(Context context, String name) {
		Object value = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			value = info.metaData.getSerializable(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(SplashLayoutIds.splashLayout);

		TextView v = (TextView) findViewById(SplashViewIds.sloganView);
		v.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);

		v = (TextView) findViewById(SplashViewIds.copyrightView);
		v.setText(getString(SplashStringIds.copyrightText, Calendar.getInstance().get(Calendar.YEAR)));


		SplashAdManager splashAdManager = new SplashAdManager(this);

		// The constructor has already loaded the ad once; this call re-reads preferences into the
		// same SplashAdData instance and returns it.
		SplashAdData adData = splashAdManager.loadAdData();

		// True only when three things hold: the image on disk matches its MD5, the current time
		// lies inside the start and end window, and the shown count is below the daily maximum.
		if (adData.isAdAvailable())
		{
			try
			{
				ImageView adImage = (ImageView) findViewById(SplashViewIds.splashImage);
				findViewById(SplashViewIds.splashImage).setVisibility(View.VISIBLE);
				adImage.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(adData.imagePath)));
				if (!TextUtils.isEmpty(adData.clickUrl))
				{
					// The image is clickable only when a click URL is stored; otherwise it is
					// shown without a listener.
					adImage.setOnClickListener(new SplashAdClickListener(this, adData));
				}

				// Only reached when the image stream opened, so a missing file leaves the daily
				// count unchanged.
				splashAdManager.updateDailyShowTimes();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// This branch runs only when the channel meta-data entry exists. It reads the intent
		// extras, so the activity must be started with the "appname" and "logo" extras, as
		// SplashLauncher does.
		if(null!=getMetaData(this,"UMENG_CHANNEL")){
			Bundle bundle = getIntent().getExtras();
			String channel = getMetaData(Splash.this,"UMENG_CHANNEL").toString();
			TextView tv = (TextView) findViewById(android.R.id.text1);
			TextView appname = (TextView) findViewById(SplashViewIds.appNameView);
			appname.setText(bundle.getString("appname"));
			appname.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(bundle.getInt("logo")),null, null);
			Object exclusiveStarting=getMetaData(Splash.this, "ExclusiveStarting");
			boolean exclusive=false;
			// ExclusiveStarting holds semicolon-separated channel names that must match the
			// channel exactly, including case. For example, "a;b" with channel "b" sets exclusive,
			// but channel "B" does not. The checks below then compare case-insensitively.
			if(null!=exclusiveStarting&&!exclusiveStarting.toString().trim().equals("")){
				String[] starting=exclusiveStarting.toString().split(";");
				for(String start:starting){
					if(channel.equals(start))exclusive=true;
				}
			}
			// Each recognised channel sets a left drawable on text1; two of them also replace its
			// text with a channel-specific string.
			if(exclusive){

				if(channel.equalsIgnoreCase("goapk")){
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SplashDrawables.goapkIcon),
							null, null, null);
				}
				if(channel.equalsIgnoreCase("hiapk")){
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SplashDrawables.hiapkIcon),
							null, null, null);
				}
				if(channel.equalsIgnoreCase("91")){
					tv.setText(getString(SplashStringIds.nineOneSourceText));
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SplashDrawables.nineOneIcon),
							null, null, null);
				}
				if(channel.equalsIgnoreCase("wandoujia")){
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SplashDrawables.wandoujiaIcon),
							null, null, null);
				}
				if(channel.equalsIgnoreCase("baidu")){
					tv.setText(getString(SplashStringIds.baiduSourceText));
					tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SplashDrawables.baiduIcon),
							null, null, null);
				}
			}
		}
	}
}
