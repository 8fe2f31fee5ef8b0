/*
 * Handles download results for SplashAdManager. Message 1 carries a Bundle with the local path of
 * the downloaded file. The handler stores that path and the file's computed MD5 in the manager's
 * ad, then saves the ad to preferences.
 */
package net.ixtano.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import net.ixtano.common.util.FileUtils;
import net.ixtano.common.util.LogUtils;

final class SplashMessageHandler extends Handler
{
	final SplashAdManager manager;

	SplashMessageHandler(SplashAdManager manager) {
		super();
		this.manager = manager;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				Bundle b = (Bundle)msg.obj;
				manager.adData.imagePath = b.getString("key_local_file_downloaded");
				manager.adData.lastRequestTime = System.currentTimeMillis();
				try
				{
					// The MD5 is recomputed from the file and replaces the server value that
					// isImageValid later compares against. If hashing throws, the previous MD5
					// stays.
					manager.adData.imageMd5 = FileUtils.md5(new File(manager.adData.imagePath));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				LogUtils.debug(manager.context, "广告图片下载成功" + manager.adData.imageMd5, null);
				manager.saveAdData(manager.adData);
		}
	}
}
