/*
 * Keeps the splash ad's state in preferences, fetches new ad settings from the server and starts
 * the ad image download. One SplashAdData instance is reloaded from preferences by loadAdData.
 * requestAdData overwrites and saves that same instance. SplashMessageHandler, fed through the
 * messenger, then records the downloaded file's path and MD5 in it. checkForUpdate starts
 * SplashUpdateTask, which chooses on a worker thread whether to request and whether to download.
 * The daily show count is stored apart from the ad, as a count plus the date string it belongs to.
 */
package net.ixtano.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Messenger;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

import net.ixtano.common.file.DownloadStarter;
import net.ixtano.common.push.PushChecker;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.common.util.PreferenceHelper;

import org.json.JSONObject;

public final class SplashAdManager
{
	/**
	 * Holds the application context taken in the constructor, not the context that was passed in.
	 */
	Context context;
	PreferenceHelper prefs;
	SplashAdData adData;
	/**
	 * Passed to DownloadStarter; its handler is built with the constructing thread's looper, so
	 * download results are handled on that thread.
	 */
	final Messenger messenger;

	/**
	 * Writes every ad field except the show count and lastRequestTime, using the same keys that
	 * loadAdData reads.
	 */
	final void saveAdData(SplashAdData ad)
	{
		prefs.putInt("splash_ad_id", ad.adId);
		prefs.putString("splash_ad_imgurl", ad.imageUrl);
		prefs.putString("splash_ad_adurl", ad.clickUrl);
		prefs.putString("splash_ad_imgmd5", ad.imageMd5);
		prefs.putString("splash_ad_imgpath", ad.imagePath);
		prefs.putInt("splash_ad_dialy_max_times", ad.dailyMaxTimes);
		prefs.putString("splash_ad_start_time", ad.startTime);
		prefs.putString("splash_ad_end_time", ad.endTime);
		prefs.putString("splash_ad_network_type", ad.networkType);
		prefs.putInt("splash_ad_duration", ad.durationSeconds);
		LogUtils.debug(context, "保存广告信息成功", null);
	}

	final void downloadAdImage(SplashAdData ad)
	{
		// The image is downloaded only when external storage is mounted; otherwise the method
		// returns quietly, and a later update finds the image still invalid and tries again.
		if (!Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
		{
			LogUtils.debug(this, "检查sd卡准备好未:" + Environment.getExternalStorageState(), null);
			return;
		}

		// skip the download unless the current connection fits the ad's network type
		if (!HttpTools.isWifiConnected(context) || ad.networkType.equalsIgnoreCase("mobile"))
		{
			NetworkInfo ni = HttpTools.getActiveNetworkInfo(context);
			boolean isMobileConnected = (ni != null) && ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_MOBILE);
			// Worked cases. On Wi-Fi, "all" and "wifi" skip this block and download. On Wi-Fi with
			// "mobile", the active network is not mobile, so the download is skipped. Off Wi-Fi,
			// "all" always downloads, "mobile" downloads only on a connected mobile network, and
			// "wifi" is skipped.
			if ((!isMobileConnected || ad.networkType.equalsIgnoreCase("wifi")) && (!ad.networkType.equalsIgnoreCase("all")))
			{
				LogUtils.debug(context, "网络条件不符合，不下载广告图片", null);
				return;
			}
		}
		LogUtils.debug(context, ad.networkType + "条件下，正在下载广告图片" + ad.imageUrl, null);
		// Completion comes back through the messenger as message 1 to SplashMessageHandler, which
		// records the file path.
		new DownloadStarter(context, ad.imageUrl, "", "", messenger).start();
	}

	final boolean requestAdData()
	{
		boolean isAdChanged = false;
		// The request time is saved before the call, so a failed request still resets the one-day
		// interval in isRequestDue.
		prefs.putLong("splash_ad_last_request_time", System.currentTimeMillis());
		try
		{
			StringBuilder requestStringBuilder = PushChecker.buildRequestParams(context, 2);
			requestStringBuilder.append("&submit=splashAD");

			String response = HttpTools.post("http://cloud.example/app_v20/push/check_loading_page.php", requestStringBuilder.toString());

			LogUtils.debug(getClass().getName(), "return:" + response);

			// A non-JSON reply or any missing field throws before adData is touched, so the catch
			// returns false and the previous ad stays as it was.
			JSONObject jsonResponse = new JSONObject(response);

			int newId = jsonResponse.getInt("id");
			String newStartTime = jsonResponse.getString("start_time");
			String newEndTime = jsonResponse.getString("end_time");
			String newImageUrl = jsonResponse.getString("pic_scr");
			String newClickUrl = jsonResponse.getString("redirect_link");
			String newImageMD5 = jsonResponse.getString("pic_md5");
			int newDailyMaxTimes = jsonResponse.getInt("daily_max_times");
			String newNetworkType = jsonResponse.getString("networks");
			int newDuration = jsonResponse.getInt("duration");
			LogUtils.debug(getClass().getName(),"requestAdData"+TextUtils.join("|",new String[]{
					"newId",String.valueOf(newId),
					"id",String.valueOf(adData.adId),
							"startTime",newStartTime,
							"endTime",newEndTime,
							"pciSrc",newImageUrl,
							"redirectLink",newClickUrl,
							"picMD5",newImageMD5,
							"dialyMaxTimes",String.valueOf(newDailyMaxTimes),
							"networks",newNetworkType
					}));


			// A change is detected only by a different MD5. A new id or click URL with the same
			// MD5 is saved but does not trigger a download. imagePath keeps its old value until
			// the next download completes.
			isAdChanged = (!adData.imageMd5.equalsIgnoreCase(newImageMD5));

			adData.clickUrl = newClickUrl;
			adData.adId = newId;
			adData.imageMd5 = newImageMD5;
			adData.imageUrl = newImageUrl;
			adData.dailyMaxTimes = newDailyMaxTimes;
			adData.networkType = newNetworkType;
			adData.startTime = newStartTime;
			adData.endTime = newEndTime;
			adData.durationSeconds = newDuration;

			saveAdData(adData);
			return isAdChanged;

		} catch (Exception e) {
			e.printStackTrace();
			isAdChanged = false;
		}

		return isAdChanged;
	}

	final boolean isRequestDue()
	{
		// Due once more than one calendar day has passed since the last request, or at any time
		// while Wi-Fi is connected. For example, a request made at 09:00 is due again after 09:00
		// the next day.
		long lastRequestTime = prefs.getLong("splash_ad_last_request_time");

		Calendar cld = Calendar.getInstance();
		cld.setTimeInMillis(lastRequestTime);
		cld.add(Calendar.DAY_OF_MONTH, 1);
		long dueRequestTime = cld.getTimeInMillis();

		return (System.currentTimeMillis() > dueRequestTime) || HttpTools.isWifiConnected(context);

	}

	public final SplashAdData loadAdData()
	{
		// The same instance is reused so that SplashMessageHandler and SplashUpdateTask, which
		// reach it through adData, see the reloaded values.
		if (adData == null) {
			adData = new SplashAdData(this);
		}
		adData.adId = prefs.getInt("splash_ad_id", 0);
		adData.imageUrl = prefs.getString("splash_ad_imgurl", "");
		adData.clickUrl = prefs.getString("splash_ad_adurl", "");
		adData.imageMd5 = prefs.getString("splash_ad_imgmd5", "");
		adData.imagePath = prefs.getString("splash_ad_imgpath", "");
		adData.dailyMaxTimes = prefs.getInt("splash_ad_dialy_max_times", 0);
		adData.dailyShownTimes = getDailyShownTimes();
		adData.lastRequestTime = prefs.getLong("splash_ad_last_request_time");
		adData.startTime = prefs.getString("splash_ad_start_time", "");
		adData.endTime = prefs.getString("splash_ad_end_time", "");
		adData.networkType = prefs.getString("splash_ad_network_type", "all");
		// When nothing is stored, the network type defaults to "all" and the display duration to 3
		// seconds.
		adData.durationSeconds = prefs.getInt("splash_ad_duration", 3);

		LogUtils.debug(this, "mSavedAdData:" + adData.toString(), null);

		return adData;
	}

	static String todayDateStr()
	{
		Calendar cld = Calendar.getInstance();
		// Builds eight digits: a zero-padded year, month and day. Calendar months start at 0,
		// hence the +1, so January gives "01".
		return String.format(Locale.US, "%04d%02d%02d", cld.get(Calendar.YEAR), 1 + cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH));
	}

	// shows counted today; a count from an earlier day is 0
	final int getDailyShownTimes()
	{
		return todayDateStr().equalsIgnoreCase(prefs.getString("splash_ad_dialy_shown_date", "")) ? prefs.getInt("splash_ad_dialy_shown_times", 0) : 0;
	}

	public final void updateDailyShowTimes()
	{
		String nowDateStr = todayDateStr();
		// Counting on top of getDailyShownTimes resets at the day change: a count of 4 stored
		// under an earlier date reads as 0, so the first show today writes 1 with today's date.
		int countNew = getDailyShownTimes() + 1;
		prefs.putInt("splash_ad_dialy_shown_times", countNew);
		prefs.putString("splash_ad_dialy_shown_date", nowDateStr);
		LogUtils.debug(this, "updateDialyShowTimes:" + prefs.getString("splash_ad_dialy_shown_date", "") + "|" + prefs.getInt("splash_ad_dialy_shown_times", countNew), null);
	}

	public final void checkForUpdate() {
		// With no connection nothing starts; the next checkForUpdate call tries again.
		if (HttpTools.isNetworkConnected(context))
		{
			new SplashUpdateTask(this).execute();
		}
	}

	public SplashAdManager(Context context) {
		super();
		// The messenger is created before anything else, on the constructing thread, whose looper
		// its handler uses.
		messenger = new Messenger(new SplashMessageHandler(this));
		this.context = context.getApplicationContext();
		prefs = new PreferenceHelper(context);
		// Loading here means adData is never null once construction is done.
		loadAdData();
	}
}
