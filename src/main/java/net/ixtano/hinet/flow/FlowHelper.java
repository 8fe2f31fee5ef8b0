/*
 * Static helpers for traffic statistics that share no state except the log tag. buildPackageInfo
 * uses findFlowRecord to pull a counter's type 1 and type 0 records out of a collection. It sets
 * the cycle bounds with getCycleCalendar and setClampedDayOfMonth, then derives remaining amounts,
 * daily averages and an exhaustion estimate from the preferences. queryFlow posts the request
 * fields to a decrypted endpoint and hands the reply to parseFlowResponse. The remaining helpers
 * map network state to the codes 0, 1 and 2, resolve app uids and labels, format cycle dates,
 * schedule the auto-adjust alarm, build the Main intent and send the calibration SMS.
 */
package net.ixtano.hinet.flow;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.DesCipher;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AlarmReceiver;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.StringFormatter;
import net.ixtano.hinet.flow.FlowSmsQueryTraffic.QueryCmd;
import net.ixtano.hinet.flow.core.FlowStatManager;
import net.ixtano.hinet.smart.AlarmScheduler;
import net.ixtano.hinet.ui.Main;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlowHelper {
	private static String logTag = FlowHelper.class.getSimpleName();

	/**
	 * Returns 1 for a connected Wi-Fi network, 2 for connected mobile data and 0 otherwise, which
	 * covers no active network, a disconnected one or another type. SessionUpdateTask compares
	 * against these codes.
	 */
	public static int getNetworkType(final Context context) {
		int nettype = 0;
		NetworkInfo ni = HttpTools.getActiveNetworkInfo(context);
		if (ni == null)
			nettype = 0;
		else if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI)
			nettype = 1;
		else if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE)
			nettype = 2;
		return nettype;
	}

	/**
	 * Packages listed in FlowStatManager.definedUids take the first entry of their array, parsed
	 * as an int, without asking PackageManager. Others are looked up including uninstalled
	 * packages, and an unknown name throws NameNotFoundException.
	 */
	public static int getAppUid(PackageManager pm, final String packageName)
			throws NameNotFoundException {
		int retval = 0;

		if (FlowStatManager.definedUids.containsKey(packageName)) {
			String[] uids = (String[]) FlowStatManager.definedUids.get(packageName);
			retval = Integer.valueOf(uids[0]);
		} else {
			retval = pm.getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES).uid;
		}

		return retval;
	}

	/**
	 * Formats the start of the current data or Wi-Fi duration cycle as MM.dd. With settlement day
	 * 15 this gives 03.15 on 20 March and 02.15 on 10 March.
	 */
	public static String formatCycleDate(final Context context,
			final boolean bDataFlow) {
		FlowPreferences fp = new FlowPreferences(context);
		int dayOfMonth = bDataFlow ? fp.getDataFlowSettlementDay() : fp
				.getWifiDurationSettlementDay();

		Calendar cal = FlowHelper.getCycleCalendar(dayOfMonth);
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM.dd");
		String shortDate = dayFormat.format(cal.getTime());
		return shortDate;
	}

	/**
	 * A predefined map entry wins and returns its second array element. When the uid is shared by
	 * several packages, their labels are joined with ';' and this package's own label is moved to
	 * the front, so packages A, B and C with appInfo B give "B;A;C". Packages that cannot be
	 * resolved are logged and left out.
	 */
	public static String getAppLabels(PackageManager pm, HashMap appList,
			ApplicationInfo appInfo) {
		if (appList.containsKey(appInfo.packageName)) {
			String[] annos = (String[]) appList.get(appInfo.packageName);
			return annos[1];
		}

		String[] pkgs = pm.getPackagesForUid(appInfo.uid);

		if (pkgs.length > 1) {
			StringBuilder labels = new StringBuilder();
			for (String pkg : pkgs) {
				try {
					ApplicationInfo ai = pm.getApplicationInfo(pkg,
							PackageManager.GET_UNINSTALLED_PACKAGES);
					if (appInfo.packageName.equals(pkg)) {
						if (labels.length() > 0)
							labels
									.insert(0, pm.getApplicationLabel(ai)
											.toString()
											+ ";");
						else
							labels
									.insert(0, pm.getApplicationLabel(ai)
											.toString());
					} else {
						if (labels.length() > 0)
							labels.append(";");
						labels.append(pm.getApplicationLabel(ai).toString());
					}
				} catch (NameNotFoundException e) {
					LogUtils.error(logTag, "app not found", e);
				}
			}
			return labels.toString();
		}
		return pm.getApplicationLabel(appInfo).toString();
	}

	/**
	 * Start of the current cycle at midnight: this month if the settlement day (clamped to the
	 * month length) has been reached, else last month. E.g. day 31 on 5 March moves to February
	 * and clamps to 28 or 29, and day 31 on 30 April starts the cycle that day.
	 */
	public static Calendar getCycleCalendar(final int settlementDay) {
		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DAY_OF_MONTH);

		if (Math.min(settlementDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)) <= today) {
			setClampedDayOfMonth(cal, settlementDay);
		} else {
			// Calendar.add first clamps the day into the shorter month; setClampedDayOfMonth then
			// sets the settlement day against that month's length.
			cal.add(Calendar.MONTH, -1);
			setClampedDayOfMonth(cal, settlementDay);
		}

		return cal;
	}

	/**
	 * Returns the daily records for one package, taken straight from the FlowStatManager
	 * singleton.
	 */
	public static List getFlowList(Context context, String pkg) {
		return FlowStatManager.getInstance(context).queryDailyFlows(pkg);
	}

	/**
	 * A linear scan that returns the first record matching both name and type, or null when the
	 * collection is null or nothing matches. buildPackageInfo asks for type 1 as the cycle total
	 * and type 0 as today's record.
	 */
	public static FlowCounterValue findFlowRecord(
			Collection totalFlows, String pkg, int type) {
		FlowCounterValue fcv = null;

		if (totalFlows != null) {
			for (Iterator iter = totalFlows.iterator(); iter.hasNext();) {
				FlowCounterValue total = (FlowCounterValue) iter.next();
				if (total.interfaceName.equals(pkg) && total.type == type) {
					fcv = total;
					break;
				}
			}
		}

		return fcv;
	}

	/**
	 * Null, blank or "[]" replies, and text that does not parse as a JSON object, give null. Once
	 * the object parses the result is non-null: a missing "code" leaves it at its defaults, and a
	 * missing or non-numeric balance or used value counts as 0.
	 */
	private static FlowFromOperator parseFlowResponse(String response) {
		FlowFromOperator flowFromOperator = null;

		if (response != null && !response.trim().equals("")
				&& !response.trim().equals("[]")) {
			try {
				JSONObject jo = new JSONObject(response);
				flowFromOperator = new FlowFromOperator();

				int code = jo.getInt("code");

				double balance, used;
				try {
					balance = jo.getDouble("balance");
				} catch (Exception e) {
					LogUtils.error(logTag, e.toString());
					balance = 0d;
				}

				try {
					used = jo.getDouble("used");
				} catch (Exception e) {
					LogUtils.error(logTag, e.toString());
					used = 0d;
				}

				// Balance wins over used. With code 100, balance 0 and used 512.5 the result is
				// amount 512.5 and state 20; any code other than 100 sets state 0 while the amount
				// is still copied.
				if (balance > 0) {
					flowFromOperator.flowAmount = balance;
					flowFromOperator.flowState = code == 100 ? 10 : 0;
				} else if (used > 0) {
					flowFromOperator.flowAmount = used;
					flowFromOperator.flowState = code == 100 ? 20 : 0;
				} else {
					// When neither value is positive the amount stays 0, and a code of 100 still
					// reports state 10.
					flowFromOperator.flowState = code == 100 ? 10 : 0;
				}

			} catch (JSONException e) {
				LogUtils.error(logTag, "ERROR parsing json:" + response, e);
			}
		}

		return flowFromOperator;
	}

	/**
	 * Sends the request fields, the SIM's subscriber id and type=1 as one form string, URL-encoded
	 * by StringFormatter. Any failure while decrypting the endpoint or posting is logged and
	 * leaves the response null, so the method returns null.
	 */
	public static FlowFromOperator queryFlow(FlowRequest request, Context context) {
		FlowFromOperator flow = null;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		StringBuilder params = new StringBuilder();
		params.append("operator=").append(request.operator).append("&brand=")
				.append(request.brand).append("&province=").append(
						request.province).append("&city=")
				.append(request.city).append("&imsi=").append(
						telephonyManager.getSubscriberId()).append("&smsbody=")
				.append(request.content);
		params.append("&type=").append(1);

		LogUtils.debug(context, "request params:" + params.toString(), null);
		String encodeUrl = StringFormatter.encodeUrl(params.toString());

		String response = null;
		String strServerEncrypt = "lPnmH60Hjfd8gqRe1uX7syVyKrxfAz53e665gRnvZcPCMwLpE2yWTuGYERZW ox/7";
		try {
			// The cipher is keyed with the package name and turns the stored string into the URL
			// that the encoded form is posted to.
			DesCipher desCipher = new DesCipher(context.getPackageName());
			String deCryptUrl = desCipher.decrypt(strServerEncrypt);
			LogUtils.debug(context, "deCryptUrl:" + deCryptUrl, null);

			response = HttpTools.post(deCryptUrl, encodeUrl);

			LogUtils.debug(context, "responseString:" + response, null);
		} catch (Exception e) {
			LogUtils.error(context, "network error", e);
		}
		flow = parseFlowResponse(response);
		LogUtils.debug(context, "flowFromOperator:" + flow, null);
		return flow;
	}

	/**
	 * Returns null unless the collection holds both a type 1 and a type 0 record for totalName. A
	 * pkgType of 1 works in bytes (rx plus tx) with the data-flow preferences; any other value
	 * works in duration with the Wi-Fi duration preferences.
	 */
	public static FlowPackageInfo buildPackageInfo(FlowPreferences fp,
			Collection totalFlowList, String totalName, int pkgType) {

		FlowPackageInfo flowPkg = new FlowPackageInfo();
		flowPkg.packageType = pkgType;

		FlowCounterValue totalFlow = findFlowRecord(totalFlowList, totalName,
				1);

		FlowCounterValue todayTotalFlow = findFlowRecord(totalFlowList,
				totalName, 0);

		if (totalFlow != null && todayTotalFlow != null) {
			if (1 == pkgType) {
				flowPkg.packageValueUsed = totalFlow.rxBytes + totalFlow.txBytes;
			} else {
				flowPkg.packageValueUsed = totalFlow.duration;
			}

			flowPkg.packageValue = 1 == pkgType ? fp
					.getDataFlowPackage()
					: fp.getWifiDurationPackage();

			// This goes negative once usage exceeds the package.
			flowPkg.packageValueLeft = flowPkg.packageValue
					- flowPkg.packageValueUsed;

			flowPkg.packageTodayUsed = 1 == pkgType ? todayTotalFlow.rxBytes
					+ todayTotalFlow.txBytes
					: todayTotalFlow.duration;

			// Integer percent of the package still left: 250 of 1000 gives 25. It is negative when
			// the package is overused, and 100 when the package size is 0.
			if (flowPkg.packageValue != 0)
				flowPkg.packageValueLeftPercent = (int) (flowPkg.packageValueLeft * 100 / flowPkg.packageValue);
			else
				flowPkg.packageValueLeftPercent = 100;

			int settlementDay = 1 == pkgType ? fp
					.getDataFlowSettlementDay()
					: fp.getWifiDurationSettlementDay();

			// The cycle runs from fromCal (last settlement, midnight) to toCal (next settlement,
			// midnight). toCal falls this month if the day (clamped to the month length) is still
			// ahead, else next month, clamped to the month length.
			Calendar fromCal = getCycleCalendar(settlementDay);
			Calendar toCal = Calendar.getInstance();
			if (Math.min(settlementDay, toCal.getActualMaximum(Calendar.DAY_OF_MONTH)) > toCal
					.get(Calendar.DAY_OF_MONTH))
				setClampedDayOfMonth(toCal, settlementDay);
			else {
				toCal.add(Calendar.MONTH, 1);
				setClampedDayOfMonth(toCal, settlementDay);
			}
			flowPkg.nextSettlementTime = toCal.getTimeInMillis();

			// Milliseconds from now until the next settlement.
			flowPkg.nextSettlementTimeLeft = flowPkg.nextSettlementTime
					- Calendar.getInstance().getTimeInMillis();

			// Whole days since cycle start, rounded down. daysBegun below rounds up, so 2.3 days
			// gives 2 here and 3 there.
			flowPkg.daysElapsed = (int) ((Calendar.getInstance()
					.getTimeInMillis() - fromCal.getTimeInMillis()) / (24 * 60 * 60 * 1000));

			// Milliseconds since the cycle started, used for the daily averages below.
			long timeElapsed = Calendar.getInstance().getTimeInMillis()
					- fromCal.getTimeInMillis();

			// This is the same value as packageTodayUsed.
			long todayUsed = 1 == pkgType ? todayTotalFlow.rxBytes
					+ todayTotalFlow.txBytes
					: todayTotalFlow.duration;

			// Cycle length in whole days; 15 March to 15 April gives 31.
			long days = (toCal.getTimeInMillis() - fromCal.getTimeInMillis())
					/ (24 * 60 * 60 * 1000);

			// At least 1, so the cycle's first millisecond does not divide by zero.
			long daysBegun = Math.max(1, (long) Math.ceil(timeElapsed / (24d * 60 * 60 * 1000)));

			// Rounded up so that a partial day still counts, so 1.2 days left gives 2; today is
			// one of these days.
			long daysLeft = (long) Math.ceil(flowPkg.nextSettlementTimeLeft
					/ (24d * 60 * 60 * 1000));
			
			// Long division drops fractions, so 3000 over 31 days gives 96.
			flowPkg.dayAvgPkg = flowPkg.packageValue / days;
			flowPkg.dayAvgUsed = flowPkg.packageValueUsed / daysBegun;
			// Today's usage is added back because today is counted in daysLeft. Left 300, today 20
			// and 8 days left give 40 per day.
			flowPkg.leftDayAvg = (flowPkg.packageValueLeft + flowPkg.packageTodayUsed)
					/ daysLeft;

			if (flowPkg.dayAvgUsed == 0) {
				flowPkg.estimateTime = 2937600000l;// default 34 days
			} else {
				// After a full day, if the begun-day average is at least today's use, the average
				// is recomputed without today over whole elapsed days. Used 900, today 100 and 4.5
				// days elapsed give 900/5 = 180, then 800/4 = 200. The estimate is the remaining
				// amount at that daily rate in milliseconds, so 600 left at 200 a day gives three
				// days.
				if (timeElapsed >= 24 * 60 * 60 * 1000
						&& flowPkg.dayAvgUsed >= flowPkg.packageTodayUsed) {
					flowPkg.dayAvgUsed = (flowPkg.packageValueUsed - flowPkg.packageTodayUsed)
							/ (timeElapsed / (24 * 60 * 60 * 1000));
				}
				flowPkg.estimateTime = flowPkg.packageValueLeft * 24l * 60 * 60 * 1000
						/ flowPkg.dayAvgUsed;
			}
			long dailyWarning = 1 == pkgType ? fp.getDataFlowDailyWarningValue()
					: fp.getWifiDurationDailyWarningValue();

			// A value of -3 compares usage with an even share of the package up to today: 100 a
			// day with day 5 begun and 450 used leaves 50.
			if (dailyWarning == -3) {
				flowPkg.todayLeft = flowPkg.dayAvgPkg * daysBegun - flowPkg.packageValueUsed;
			} else if (dailyWarning == -2) {
				// A value of -2 gives what is left of the remaining daily average after today's
				// use.
				flowPkg.todayLeft = flowPkg.leftDayAvg - todayUsed;
			} else {
				// Any other value is taken as a fixed daily limit, minus today's use.
				flowPkg.todayLeft = 1 == pkgType ? fp
						.getDataFlowDailyWarningValue()
						- flowPkg.packageTodayUsed
						: fp.getWifiDurationDailyWarningValue()
								- flowPkg.packageTodayUsed;
			}

		} else {
			flowPkg = null;
		}
		if (flowPkg != null)
			LogUtils.info(logTag, "flowPkg:" + flowPkg);

		return flowPkg;
	}

	/**
	 * 将日设置为指定的某一天（超过当月天数时取月末），并将时间清零
	 */
	private static void setClampedDayOfMonth(Calendar cal, final int dayOfMonth) {
		// This reads the length of the month cal already holds, so callers must move to the target
		// month first.
		final int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (dayOfMonth > max) {
			cal.set(Calendar.DAY_OF_MONTH, max);
		} else {
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 设定自动校正预定任务
	 */
	public static void scheduleAutoAdjust(Context context) {
		FlowPreferences fp = new FlowPreferences(context);
		AlarmScheduler scheduler = new AlarmScheduler(context);
		// The same action and request code 0 give the same PendingIntent each time, and
		// FLAG_CANCEL_CURRENT replaces any earlier one, so each call targets the alarm set by the
		// previous call.
		Intent newIntent = new Intent(context, AlarmReceiver.class);
		newIntent.setAction("net.ixtano.hisurfing.action.ACTION_AUTO_ADJUST_START");
		PendingIntent newAdjustPendingIntent = PendingIntent.getBroadcast(
				context, 0, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// 按照设定的频率触发校正提醒
		int freq = fp.getAutoAdjustFlowFreq();
		// Converts days to milliseconds in long arithmetic; 7 gives 604800000.
		long msInterval = freq * 24L * 60 * 60 * 1000;
		long startTime = fp.computeNextAdjustFlowTime();

		// Cancelling before the frequency check lets a frequency of 0 remove the old alarm.
		scheduler.cancelAlarm(newAdjustPendingIntent);
		// 为0代表不需要自动校正
		if (freq != 0) {
			scheduler.setRepeatingAlarm(newAdjustPendingIntent, startTime,
					msInterval);
		}
	}

	/**
	 * Number and content come from the preference getters, with query config 0's number and code
	 * passed in. The SMS is sent when at least one of them is non-empty. The adjust brand and
	 * province preferences serve as indexes into the reply keywords and the default traffic
	 * numbers.
	 */
	public static void sendCalibrationSms(Context context) {
		FlowPreferences fp = new FlowPreferences(context);
		FlowSmsQueryTraffic fsqt = new FlowSmsQueryTraffic(context);

		TrafficQueryConfig defaultConfig = fsqt.getQueryConfig(0);
		String adjustNumber = fp
				.getDataFlowAdjustNumber(defaultConfig.queryNumber);
		String adjustContent = fp
				.getDataFlowAdjustContent(defaultConfig.queryCode);

		if (!TextUtils.isEmpty(adjustNumber)
				|| !TextUtils.isEmpty(adjustContent)) {
			String[] trafficNumbers = context.getResources().getStringArray(
					R.array.default_traffic_number);

			// The reply is expected from the province's traffic number.
			QueryCmd newFlowAdjustCmd = new QueryCmd(adjustNumber,
					adjustContent, "",
					defaultConfig.replyKeywords[fp
							.getDataFlowAdjustBrand()], "",
					defaultConfig.smsCode, trafficNumbers[fp
							.getDataFlowAdjustProvince()]);

			newFlowAdjustCmd.setCorrection(true);
			LogUtils.debug(context, "执行发送校正短信："
					+ newFlowAdjustCmd.toString(), null);
			fsqt.sendQuery(newFlowAdjustCmd, 0);
		}
	}

	public static Intent createMainIntent(Context context) {
		Intent main = new Intent(context, Main.class);
		// FLAG_ACTIVITY_NEW_TASK lets a receiver or service, not only an activity, start Main with
		// this intent.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return main;
	}

}
