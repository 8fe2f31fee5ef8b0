/*
 * Holds one splash ad's settings, filled from preferences by SplashAdManager, and decides whether
 * the ad may be shown. The display check combines the schedule strings, the downloaded image's MD5
 * and the daily show count. The count and the maximum are read back through the owning manager's
 * preferences, not from the dailyShownTimes and dailyMaxTimes fields.
 */
package net.ixtano.splash;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.ixtano.common.util.FileUtils;
import net.ixtano.common.util.LogUtils;

public final class SplashAdData
{
	public int adId;
	public String imageUrl;
	public String clickUrl;
	public String imageMd5;
	public int dailyMaxTimes;
	public int dailyShownTimes;
	public String imagePath;
	public long lastRequestTime;
	public String startTime;
	public String endTime;
	public String networkType;
	public int durationSeconds;
	/**
	 * The manager whose preferences and getDailyShownTimes supply the daily counts used in
	 * isAdAvailable.
	 */
	final SplashAdManager owner;

	public final boolean isImageValid()
	{
		try
		{
			File image = new File(imagePath);
			String realMd5 = FileUtils.md5(image);
			// Compared ignoring case, so an upper-case stored MD5 still matches a lower-case
			// computed one. Any exception, for example from hashing an empty path, makes the
			// method return false.
			boolean isMatchedMd5 = realMd5.equalsIgnoreCase(imageMd5);
			LogUtils.debug(getClass().getName(), "下载是否成功，文件存在" + image.exists() + "md5匹配:" + isMatchedMd5);
			return (image.exists()) && (isMatchedMd5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean isAdAvailable()
	{
		try {
			// Both times must use the "yyyy-MM-dd HH:mm:ss" pattern in the device's default time
			// zone. The empty defaults from loadAdData fail to parse, and the catch returns false.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

			Date dtStart = sdf.parse(startTime);
			Date dtEnd = sdf.parse(endTime);

			Date nowDate = new Date();

			// Both bounds are exclusive: with a start of 10:00:00 the ad is not shown at exactly
			// 10:00:00.
			boolean isFitTime = (dtStart.before(nowDate)) && (dtEnd.after(nowDate));

			boolean isDownloadSuccessful = isImageValid();
			boolean isUnderDailyMax = false;
			int dailyShownTimes = owner.getDailyShownTimes();
			// The maximum is read from preferences with a default of 0. When no maximum is stored,
			// 0 > shown never holds, so the ad is never available.
			int dailyMaxTimes = owner.prefs.getInt("splash_ad_dialy_max_times", 0);
			if (dailyMaxTimes > dailyShownTimes) {
				isUnderDailyMax = true;
			}

			boolean available = (isDownloadSuccessful) && (isFitTime) && (isUnderDailyMax);

			LogUtils.debug(getClass().getName(), "isSplashAdAvailable:isDownloadSuccessful" + isDownloadSuccessful + "isFitTime::" + isFitTime + "dtStart.before(nowDate)" + dtStart.before(nowDate) + "dtEnd.after(nowDate)" + dtEnd.after(nowDate) + "dtEnd" + dtEnd + "now" + nowDate);

			return available;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final String toString()
	{
		return "AdData [id=" + adId + ", imgUrl=" + imageUrl + ", adUrl=" + clickUrl + ", imgMD5=" + imageMd5 + ", showTimes=" + dailyMaxTimes + ", adShownTimesToday=" + dailyShownTimes + ", imgPath=" + imagePath + ", lastRequestTime=" + lastRequestTime + ", starttimes=" + startTime + ", endTimes=" + endTime + ",networktype:" + networkType + "]";
	}

	/**
	 * networkType starts as "all", so downloadAdImage accepts any connection until another type is
	 * set.
	 */
	public SplashAdData(SplashAdManager owner) {
		this.owner = owner;
		networkType = "all";
	}
}
