/*
 * Dual-SIM helpers that reach hidden telephony classes by reflection: SystemProperties for each
 * slot's operator, Telephony$SIMInfo for the inserted SIMs and GeminiSmsManager for sending on a
 * given slot. getSimInfo and getSimSlot resolve a SIM id in one order: the
 * gprs_connection_sim_setting system value, then the id saved under mtk_last_sim_id, then the
 * first inserted SIM. The slot of that id picks the URIs: slot 0 gets preferApnUri or getDataUri,
 * and other slots get the gemini URIs below API 14 and the sim2 URIs from 14 on. Switching the
 * data SIM only sends a DATA_DEFAULT_SIM broadcast carrying the id.
 */
package net.ixtano.hinet.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.LogUtils;

public final class MtkSimUtil {

	public static final Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");
	public static final Uri carriersUri = Uri
			.parse("content://telephony/carriers");
	public static final Uri geminiPreferApnUri = Uri
			.parse("content://telephony/carriers_gemini/preferapn");
	public static final Uri geminiUri = Uri
			.parse("content://telephony/carriers_gemini");
	public static final Uri sim1PreferApnUri = Uri
			.parse("content://telephony/carriers_sim1/preferapn");
	public static final Uri sim1Uri = Uri
			.parse("content://telephony/carriers_sim1");
	public static final Uri sim2PreferApnUri = Uri
			.parse("content://telephony/carriers_sim2/preferapn");
	public static final Uri sim2Uri = Uri
			.parse("content://telephony/carriers_sim2");
	
	/**
	 * Returns 0 when the setting is absent; callers treat any value of 0 or less as no data SIM
	 * chosen.
	 */
	public static long getGprsSimSetting(Context context){
		return Settings.System.getLong(context.getContentResolver(),
				"gprs_connection_sim_setting", 0L);
	}

	public static String getOperatorBySlot1(){
		try {
			String PROPERTY_ICC_OPERATOR_NUMERIC = "gsm.sim.operator.numeric";
			// SystemProperties.get is static, so the class object passed to invoke is ignored; any
			// reflection failure yields null.
			Class<?> systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getDeclaredMethod("get",
					String.class);

			String name = (String) method.invoke(systemPropertiesClass,
					PROPERTY_ICC_OPERATOR_NUMERIC);

			return name;

		} catch (Exception e) {
			LogUtils.error("", "getOperatorBySlot1 error", e);

			return null;
		}
	}

	// Gemini
	public static void sendTextMessageGemini(int slot,
			String destination, String text,
			PendingIntent sentIntent){
		try {
			Class<?> clazz = Class
					.forName("android.telephony.gemini.GeminiSmsManager");

			// The arguments follow the listed signature: destination, a null service center, the
			// text, the boxed slot, the sent intent and a null delivery intent. Failures are only
			// logged.
			Method method = clazz.getMethod("sendTextMessageGemini", new Class[] {
					String.class, String.class, String.class, Integer.TYPE,
					PendingIntent.class, PendingIntent.class });
			method.invoke(clazz, new Object[] { destination, null,
					text, Integer.valueOf(slot),
					sentIntent, null });
		} catch (Exception e) {
			LogUtils.debug("MTK", "sendTextMessageGemini exception" + ":"
					+ e.toString());
		}
	}

	public static void saveLastSimId(Context context, long simId){
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("mtk_last_sim_id", simId).commit();
	}

	/**
	 * Turning data off saves the current data SIM id and then broadcasts id 0. Turning it on
	 * broadcasts the saved id if it is positive, else the first inserted SIM's id; with no SIM
	 * inserted it shows a toast and returns false. Example: turning off with setting 2 stores 2,
	 * and a later on call sends 2 again.
	 */
	public static boolean switchDataSim(Context context, boolean open){

		boolean result = false;
		if(!open){
			long simId = getGprsSimSetting(context);
            saveLastSimId(context, simId);
            result = setDataSim(context, 0L);
		}else{
			long simId = getLastSimId(context);
			 if(simId > 0) {
				 setDataSim(context, simId);
				 result = true;
			 }else{
				 List<SimInfo> sims = getInsertedSimList(context);
				 int simsSize=0;
				 if(sims!=null) simsSize=sims.size();
	                if(simsSize > 0) {
	                	simId = sims.get(0).simId;
	                	setDataSim(context, simId);
	                	 result = true;
	                } else{
	                	String fmt = context.getString(2131165561);
						AppHelper.showToast(context,fmt);
	                }
			 }
		}
		 
		return result;
	}

	public static String getOperatorBySlot2(){
		try {
			String PROPERTY_ICC_OPERATOR_NUMERIC = "gsm.sim.operator.numeric.2";
			Class<?> systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getDeclaredMethod("get",
					String.class);

			String name = (String) method.invoke(systemPropertiesClass,
					PROPERTY_ICC_OPERATOR_NUMERIC);

			return name;

		} catch (Exception e) {
			LogUtils.error("", "getOperatorBySlot2 error", e);

			return null;
		}
	}

	/**
	 * Slot 0 reads the first property; any other result, including -1 when no SIM resolves, reads
	 * the slot-2 property.
	 */
	public static String getOperator(Context context){
		if (getSimSlot(context) == 0) {
			return getOperatorBySlot1();
		}

		return getOperatorBySlot2();
	}

	/**
	 * Copies the four fields of the hidden SIMInfo object into a SimInfo. Returns null when the
	 * lookup returns null or any reflective step throws.
	 */
	private static SimInfo getSimInfoById(Context context, long simId){
		SimInfo simInfo = null;
		Object simInfoObj = null;
		try {
			Class<?> simInfoClass = null;
			String SIM_INFO_CLASS = "android.provider.Telephony$SIMInfo";
			String GET_SIM_INFO_BY_ID = "getSIMInfoById";

			simInfoClass = Class.forName(SIM_INFO_CLASS);
			Method getSimInfoByIdMethod = simInfoClass.getDeclaredMethod(
					GET_SIM_INFO_BY_ID, new Class[] { Context.class,
							Long.TYPE });
			simInfoObj = getSimInfoByIdMethod.invoke(simInfoClass, context,
					Long.valueOf(simId));

			if (simInfoObj != null) {
				simInfo = new SimInfo();
				Field mDisplayNameField = simInfoClass
						.getDeclaredField("mDisplayName");
				Field mSimIdField = simInfoClass.getDeclaredField("mSimId");
				Field mDataRoamingField = simInfoClass
						.getDeclaredField("mDataRoaming");
				Field mSlotField = simInfoClass.getDeclaredField("mSlot");
				simInfo.displayName = (String) mDisplayNameField.get(simInfoObj);
				simInfo.simId = ((Long) mSimIdField.get(simInfoObj))
						.longValue();
				simInfo.dataRoaming = ((Integer) mDataRoamingField
						.get(simInfoObj)).intValue();
				simInfo.slot = ((Integer) mSlotField.get(simInfoObj))
						.intValue();
			}
		} catch (Exception e) {
			LogUtils.error("MTKSupport", "getInsertedSimList error",
					e);
			simInfo = null;
		}
		return simInfo;
	}

	/**
	 * Gives the carriers URI for slot 0: the plain table below API 14 and the sim1 table from 14
	 * on.
	 */
	public static Uri getDataUri(){
		if (Build.VERSION.SDK_INT < 14) {
			return carriersUri;
		}
		return sim1Uri;
	}

	/**
	 * Returns null when no SIM resolves. Slot 0 maps to preferApnUri at every API level; other
	 * slots use the gemini URI below API 14 and the sim2 URI from 14 on.
	 */
	public static Uri getPreferApnUri(Context context){
		int simSlot = getSimSlot(context);
		if (simSlot < 0) {
			return null;
		}

		if (simSlot == 0) {
			return preferApnUri;
		}

		if (Build.VERSION.SDK_INT < 14) {
			return geminiPreferApnUri;
		}

		return sim2PreferApnUri;
	}

	/**
	 * Only sends the broadcast; the true result does not report whether any receiver acted on it.
	 */
	private static boolean setDataSim(Context context, long simId){
		Intent intent = new Intent("android.intent.action.DATA_DEFAULT_SIM");
		intent.putExtra("simid", simId);
		context.sendBroadcast(intent);

		return true;
	}

	public static Uri getDataUriGemini(){
		if (Build.VERSION.SDK_INT < 14) {
			return geminiUri;
		}
		return sim2Uri;
	}

	/**
	 * Returns null when no SIM resolves; slot 0 uses getDataUri and any other slot uses
	 * getDataUriGemini.
	 */
	public static Uri getDataUriForSlot(Context context){
		int simSlot = getSimSlot(context);
		if (simSlot < 0) {
			return null;
		}

		if (simSlot == 0) {
			return getDataUri();
		}
		return getDataUriGemini();
	}

	/**
	 * Example: setting 0, no saved id (-1) and inserted SIMs with ids 3 and 5 give id 3, and its
	 * SimInfo is returned. Returns null when no inserted list is available.
	 */
	public static SimInfo getSimInfo(Context context){
		long simId = getGprsSimSetting(context);

		if (simId <= 0L) {
			simId = getLastSimId(context);
		}

		if (simId <= 0L) {
			List<SimInfo> sims = getInsertedSimList(context);
			int simsSize=0;
			 if(sims!=null) simsSize=sims.size();
			if (simsSize > 0) {
				simId = sims.get(0).simId;
			}else return null;
		}

		return simId > 0L ? getSimInfoById(context, simId) : null;
	}

	/**
	 * Below API 8 this returns false at once. Otherwise the hardware name, trimmed and lowercased,
	 * must be longer than two characters and start with "mt" but not with "mt6513ma": "MT6589"
	 * gives true and "mt" gives false.
	 */
	public static boolean isMtkDevice(){
		final int SDK_INT = Build.VERSION.SDK_INT;
		if (SDK_INT < 8) {
			return false;
		}
		String hardware = Build.HARDWARE;
		String platform = hardware.trim().toLowerCase();
		if (platform.length() <= 2) {
			return false;
		}
		if ((platform.startsWith("mt"))
				&& (!platform.startsWith("mt6513ma"))) {
			return true;
		}

		return false;
	}

	/**
	 * Prefers the value InitTask cached under is_mtk_dual_sim; the live check is used only as the
	 * default when that key is absent.
	 */
	public static boolean isMtkDualSim(Context context){
		return new PrefsHelper(context).getBoolean("is_mtk_dual_sim",
				isMtkDevice());
	}

	/**
	 * Uses only the system setting, without the saved-id or first-SIM fallback; a value of 0 or
	 * less shows a toast and returns null.
	 */
	public static SimInfo switchSim(Context context){
		long currentSimId = getGprsSimSetting(context);

		if (currentSimId <= 0L) {
			String fmt = context.getString(2131165657);
			AppHelper.showToast(context, fmt);
			return null;
		}
		List<SimInfo> sims = getInsertedSimList(context);
		 int simsSize=0;
		 if(sims!=null) simsSize=sims.size();
		if (simsSize > 0) {
			if (simsSize >= 2) {
				long otherSimId = -1L;
				// Keeps the last SIM whose id differs from the current one: current 3 with SIMs 3
				// and 5 picks 5. If every id equals the current one, the value stays -1 and null
				// is returned.
				for (SimInfo model : sims) {
					if (model.simId != currentSimId) {
						otherSimId = model.simId;
					}
				}
				if (otherSimId < 0L) {
					return null;
				}
				SimInfo simInfoNew = null;
				setDataSim(context, otherSimId);
				simInfoNew = getSimInfoById(context, otherSimId);
				if (simInfoNew != null) {
					AppHelper.showToast(context, "已切换到 "
							+ simInfoNew.displayName);
				}

				return simInfoNew;
			}

			// Reached with exactly one inserted SIM; the case with none shows a different message,
			// and both cases return null.
			String fmt = context.getString(2131165659);
			AppHelper.showToast(context, fmt);
		} else {

			String fmt = context.getString(2131165561);
			AppHelper.showToast(context, fmt);
		}
		return null;
	}

	private static int getSimSlot(Context context){
		long simId = getGprsSimSetting(context);

		if (simId <= 0L) {
			simId = getLastSimId(context);
		}

		if (simId <= 0L) {
			List<SimInfo> sims = getInsertedSimList(context);
			int simsSize=0;
			if(sims!=null) simsSize=sims.size();
				if (simsSize > 0) {
					simId = sims.get(0).simId;
				}else return -1;
			}
		
		int simSlot;
		// The id can still be 0 or less here when the first inserted SIM reports such an id.
		if (simId <= 0L) {
			simSlot = -1;
		} else {
			SimInfo simInfo = getSimInfoById(context, simId);
			if (simInfo == null) {
				simSlot = -1;
			} else {
				simSlot = simInfo.slot;
			}
		}
		return simSlot;
	}

	private static List<SimInfo> getInsertedSimList(Context context){
		Class<?> simInfoClass;
		Method method;
		Object result;
		try {
			simInfoClass = Class
					.forName("android.provider.Telephony$SIMInfo");
			method = simInfoClass.getDeclaredMethod(
					"getInsertedSIMList", new Class[] { Context.class });
			result = method.invoke(simInfoClass,
					new Object[] { context });

			if (result != null) {

				@SuppressWarnings("rawtypes")
				List insertedList = (List) result;
				// An empty list returns null just as a failure does, so callers treat null as zero
				// SIMs.
				if (insertedList.size() > 0) {

					List<SimInfo> simInfos = new ArrayList<SimInfo>();
					Field mDisplayName;
					Field mSimId;
					Field mDataRoaming;
					Field mSlot;

					// The Field handles are looked up once and reused for every element.
					mDisplayName = simInfoClass.getDeclaredField("mDisplayName");
					mSimId = simInfoClass.getDeclaredField("mSimId");
					mDataRoaming = simInfoClass.getDeclaredField("mDataRoaming");
					mSlot = simInfoClass.getDeclaredField("mSlot");

					for (Object simInfoObj : insertedList) {
						SimInfo simInfo = new SimInfo();
						simInfo.displayName = (String) mDisplayName
								.get(simInfoObj);
						simInfo.simId = ((Long) mSimId.get(simInfoObj))
								.longValue();
						simInfo.dataRoaming = ((Integer) mDataRoaming
								.get(simInfoObj)).intValue();
						simInfo.slot = ((Integer) mSlot.get(simInfoObj))
								.intValue();

						simInfos.add(simInfo);
					}

					return simInfos;
				}
			}

		} catch (Exception e) {
			LogUtils.error("MTKSupport", "getInsertedSimList error",
					e);
		}

		return null;

	}

	/**
	 * Returns -1 until saveLastSimId has stored an id.
	 */
	private static long getLastSimId(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getLong("mtk_last_sim_id", -1L);
	}

}
