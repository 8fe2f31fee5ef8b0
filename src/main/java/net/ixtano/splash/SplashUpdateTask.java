/*
 * Runs the ad update for SplashAdManager on a worker thread. It requests new ad settings when
 * isRequestDue allows, then starts an image download if the MD5 changed or the stored image fails
 * validation. Progress messages and completion are only logged, on the UI thread.
 */
package net.ixtano.splash;

import android.os.AsyncTask;
import android.text.TextUtils;

import net.ixtano.common.util.LogUtils;

final class SplashUpdateTask extends AsyncTask<Void, String, Void>
{
	final SplashAdManager manager;

	SplashUpdateTask(SplashAdManager manager) {
		super();
		this.manager = manager;
	}

	private Void runUpdate()
	{
		try
		{
			boolean adChanged = false;

			if (manager.isRequestDue())
			{
				publishProgress(new String[]{"开始请求广告信息。。。"});

				adChanged = manager.requestAdData();
			}

			// an ad is known but its image is missing or does not match the md5
			boolean isInvalid = !((TextUtils.isEmpty(manager.adData.imageUrl)) || (manager.adData.adId <= 0) || (TextUtils.isEmpty(manager.adData.imageMd5)) || (manager.adData.isImageValid()));
			// No download is attempted while the ad has no image URL, a positive id or an MD5. For
			// example, id 0 with nothing requested yet downloads only after a request fills these
			// fields.
			if ((isInvalid) || (adChanged))
			{
				publishProgress(new String[] { "上次广告信息下载失败" + isInvalid + "有新广告信息需要下载:" + adChanged });
				manager.downloadAdImage(manager.adData);
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	protected final Void doInBackground(Void... params)
	{
		return runUpdate();
	}

	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		LogUtils.debug(this, "executeUpdate finish" + manager.adData.toString(), null);
	}

	protected final void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		LogUtils.debug(this, "executeUpdate finish" + values[0], null);
	}
}
