/*
 * Static helpers around the device's APN setup: reading the operator code, classifying APNs,
 * loading default APN lists from bundled XML, seeding APNs on boot, and saving and restoring the
 * mobile-data switch and preferred APN through FlowPreferences. saveStateIfAbsent records the
 * switch state and the current APN id only when nothing is stored yet. restoreApnState reapplies
 * them when the matching lock is on, and clearStoredState erases both so the next save starts
 * over. The two content observers are lazily created static singletons, so registering again moves
 * the same instance instead of adding another.
 */
package net.ixtano.hinet.apn;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.MtkSimUtil;

public final class ApnHelper
{
   /**
    * Built on first use by the private getters at the end of the class; each wraps a handler made
    * from the context of that first call.
    */
   private static ApnObserver preferredApnObserver;
   private static ApnObserver mobileDataObserver;

   /**
    * Dual-SIM devices recognised by MtkSimUtil use that helper; all others use the SIM operator
    * from the telephony service. setupApnsOnBoot treats a null or blank result as no operator.
    */
   public static String getOperatorCode(Context context)
   {
      if (MtkSimUtil.isMtkDualSim(context)) {
         return MtkSimUtil.getOperator(context);
      }
      TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");

      return tm.getSimOperator();
   }

   /**
    * Removes a trailing five-character "hiapn", e.g. "cmnethiapn" becomes "cmnet"; null and names
    * without the suffix come back unchanged.
    */
   public static String stripHiapnSuffix(String name) {
      return (name != null) && (name.endsWith("hiapn")) ? name.substring(0, name.length() - 5) : name;
   }

   /**
    * NET only when proxy and port are both null or blank and the APN name does not end in "wap".
    * Any other non-null APN is WAP, e.g. "cmnet" with a proxy set, and a null APN gives NONE. The
    * NET value is "NET " with a trailing space.
    */
   public static String getApnType(Apn apn) {
      String type = "NONE";

      if (apn != null) {
         String proxy = apn.proxy;
         String port = apn.port;
         String apnName = apn.apn;

         if (((proxy == null) || (proxy.trim().equals(""))) && ((port == null) || (port.trim().equals(""))) && (
           (apnName == null) || (!apnName.endsWith("wap")))) {
           type = "NET ";
         }
         else
           type = "WAP";
      }
      return type;
   }

   /**
    * Uses the alternate XML resource, and shows a notice toast, when isOphone is true. A parse
    * exception is logged and leaves the result null; the parser is closed either way.
    */
   public static List loadApnList(Context context, String carrier)
   {
      List apnList = null;

      XmlResourceParser xml = null;
      if (isOphone()) {
         xml = context.getResources().getXml(R.xml.apns_ophone);
         AppHelper.showToast(context, context.getString(R.string.supported_ophone_info));
      }
      else {
         xml = context.getResources().getXml(R.xml.apns);
      }
      try
      {
         apnList = ApnXml.parseApns(xml, carrier);
      } catch (Exception e) {
         LogUtils.error("TAG", "parsing file error", e);
      }
      xml.close();

      return apnList;
   }

   /**
    * Sets up the default apns of the current operator when none exist yet.
    */
   static void setupApnsOnBoot(Context context, ApnProvider provider)
   {
      // Without an operator code, only a tips dialog is shown. With one, defaults are loaded only
      // if the provider has no APNs. Operator 46001 asks for a 2G or 3G choice, and a list holding
      // all PAYMENT_TYPES asks for a payment choice. Any other list is written with replaceApns
      // and confirmed by a dialog. An empty or unparsable list gives a toast ending in the
      // operator code.
      String operator = getOperatorCode(context);
      boolean hasOperator;
      if ((operator != null) && (!operator.trim().equals(""))) {
         hasOperator = true;
      }
      else {
         new AppHelper(context).startDialogActivity(null,
           context.getString(2131165669), 0, null, null,
           "pref_tips_boot_set_apn_no_operator",
           context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
         hasOperator = false;
      }
      if (hasOperator) {
         List apns = provider.getCurrentApns();
         if ((apns == null) || (apns.size() <= 0)) {
            List defaultApns = loadApnList(context, operator);
            if ((defaultApns != null) && (defaultApns.size() > 0)) {
               if (!operator.equals("46001")) {
                  if (ApnSettingsManager.allTypesPresent(defaultApns, ApnSettingsManager.PAYMENT_TYPES)) {
                     new AppHelper(context).startDialogActivity(null,
                       context.getString(2131165809), 0, null, null,
                       "pref_tips_boot_set_apn_payment_selection",
                       context.getString(2131165807), context.getString(2131165808));
                  }
                  else {
                     provider.replaceApns(defaultApns);
                     new AppHelper(context).startDialogActivity(context.getString(2131165398),
                       context.getString(2131165665), 0, null, null,
                       "pref_tips_boot_set_apn_success",
                       context.getString(android.R.string.ok), context.getString(2131165666));
                  }
               }
               else {
                  new AppHelper(context).startDialogActivity(null,
                    context.getString(2131165564), 0, null, null,
                    "pref_tips_boot_set_apn_2g3g_selection", "2G", "3G");
               }
            }
            else {
               AppHelper.showToast(context, context.getString(2131165563) + operator);
            }
         }
      }
   }

   /**
    * Calls the static SystemProperties.get(key, default) through reflection with an empty default,
    * and returns true when the lowercased value contains the substring tested below. Any
    * reflection failure is logged and gives false.
    */
   public static boolean isOphone()
   {
      String platformVersion;
      try
      {
         Class systemProperties = Class.forName("android.os.SystemProperties");

         String getMethodName = "get";

         Method getMethod = systemProperties.getDeclaredMethod(getMethodName, new Class[] { String.class, String.class });

         Object[] parameters = { "apps.setting.platformversion", "" };

         // get is static, so invoke ignores the object passed as receiver.
         platformVersion = (String)getMethod.invoke(systemProperties, parameters);
         if (platformVersion.toLowerCase().indexOf("ophone") != -1) {
            return true;
         }
      } catch (Exception e) {
         Log.e("version", "error", e);
      }
      return false;
   }

   /**
    * False when the telephony service is unavailable; true only for the CDMA phone type.
    */
   public static boolean isCdmaPhone(Context context)
   {
      boolean result = false;
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (telephonyManager != null) {
         result = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
      }
      return result;
   }
   
   /**
    * register PreferredApnObserver
    */
   public static void registerPreferredApnObserver(Context context)
   {
      LogUtils.info("ApnHelper", "registing PreferredApnObserver...");
      // Passing the application context means the first call fixes the observer's handler to the
      // application context rather than a caller's activity.
      context = context.getApplicationContext();
      ContentResolver resolver = context.getContentResolver();

      resolver.unregisterContentObserver(getPreferredApnObserver(context));
      // notifyForDescendants is true, so changes under the preferapn URI also reach the observer.
      resolver.registerContentObserver(Uri.parse("content://telephony/carriers/preferapn"), true, getPreferredApnObserver(context));
   }

   /**
    * register MobileDataObserver
    */
   public static void registerMobileDataObserver(Context context)
   {
      LogUtils.info("ApnHelper", "registing MobileDataSwitcherObserver...");
      Context appContext = context.getApplicationContext();
      ContentResolver resolver = appContext.getContentResolver();
      resolver.unregisterContentObserver(getMobileDataObserver(appContext));

      // On MTK dual-SIM devices only the data-SIM setting is watched. Elsewhere the whole table
      // holding mobile_data is watched (Secure, Global since API 17), so any change there
      // notifies the observer.
      if (MtkSimUtil.isMtkDualSim(context))
         resolver.registerContentObserver(
           Settings.System.getUriFor("gprs_connection_sim_setting"), true, 
           getMobileDataObserver(appContext));
      else
         resolver.registerContentObserver(CommonUtil.getSdkVersion() < 17 ? Settings.Secure.CONTENT_URI
           : Settings.Global.CONTENT_URI, true, getMobileDataObserver(appContext));
   }

   /**
    * save the original status of data switcher and apn
    */
   public static void saveStateIfAbsent(Context context) {
      // Each value is written only while it is absent, so the first saved state survives repeated
      // calls. The APN id is stored as decimal text; with no current APN it stays null, and a
      // later call tries again.
      FlowPreferences prefs = new FlowPreferences(context);
      if (prefs.getDataSwitcherLastState() == null) {
         DataSwitcher switcher = new DataSwitcher(context);
         String state = String.valueOf(switcher.isDataEnabled());
         LogUtils.debug("ScreenReceiver", "storing...SwitchStatus:" + state);
         prefs.setDataSwitcherLastState(state);
      }

      if (prefs.getDataRotatorLastState() == null) {
         Apn apn = new ApnSwitcher(context).getCurrentApn();
         prefs.setDataRotatorLastState(apn == null ? null : String.valueOf(apn.id));
      }
   }

   /**
    * Calls switchApn only when no APN is current; an existing selection is left alone.
    */
   public static void initLastApnRecord(Context context)
   {
      ApnSwitcher switcher = new ApnSwitcher(context);
      Apn currentApn = switcher.getCurrentApn();
      if (currentApn == null)
         switcher.switchApn(); 
   }

   public static void clearStoredState(Context context)
   {
      FlowPreferences prefs = new FlowPreferences(context);
      prefs.setDataSwitcherLastState(null);
      prefs.setDataRotatorLastState(null);
   }

   /**
    * restore the status of data switcher and apn to the stored state
    */
   public static void restoreApnState(Context context) {
      FlowPreferences prefs = new FlowPreferences(context);
      DataSwitcher switcher = new DataSwitcher(context);

      String switcherLastState = prefs.getDataSwitcherLastState();
      // Reapplied only when the lock is on, a state is stored, and it differs from the live one;
      // e.g. stored "true" while data is off turns data on and shows a toast.
      if ((prefs.isDataSwitcherLocked()) && (switcherLastState != null) && (!switcherLastState.trim().equals(String.valueOf(switcher.isDataEnabled()))))
      {
         switcher.setDataEnabled(Boolean.parseBoolean(switcherLastState.trim()));
         AppHelper.showToast(context, context.getString(R.string.mobile_data_reactive));
      }

      ApnSwitcher apnSwitcher = new ApnSwitcher(context);
      Apn currentApn = apnSwitcher.getCurrentApn();
      String rotatorLastState = prefs.getDataRotatorLastState();
      ApnProvider provider = new ApnProvider(context);

      // Restores the stored APN only when the lock is on, the text is digits only, it differs from
      // the current id and the APN still exists. If the lock is on and the stored APN no longer
      // exists, a dialog reports the failed lock instead. When the stored APN exists but there is
      // no current APN, or it equals the current one, neither branch runs.
      if ((prefs.isDataRotatorLocked()) && (rotatorLastState != null) && 
        (currentApn != null) && 
        (TextUtils.isDigitsOnly(rotatorLastState)) && 
        (Integer.parseInt(rotatorLastState) != currentApn.id.intValue()) && 
        (provider.getApnById(Integer.parseInt(rotatorLastState)) != null))
      {
         LogUtils.debug("ApnHelper", "rotatorLastState:" + rotatorLastState + ",current:" + currentApn.id);
         provider.setPreferredApn(Integer.parseInt(rotatorLastState));
         AppHelper.showToast(context, context.getString(R.string.data_rotate_reactive));
      }
      else if ((prefs.isDataRotatorLocked()) && (rotatorLastState != null) && 
        (TextUtils.isDigitsOnly(rotatorLastState)) && 
        (provider.getApnById(Integer.parseInt(rotatorLastState)) == null))
         new AppHelper(context).startDialogActivity(null, 
           context.getString(R.string.apn_lock_fail_due_to_deleted), 0, null, 
           context.getString(R.string.has_tips), 
           "pref_tips_apn_lock_reset", 
           context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
   }

   /**
    * Runs BootApnTask on a new background HandlerThread instead of the caller's thread.
    */
   public static void runOnBootDelayed(Context context)
   {
      HandlerThread slowHandlerThread = new HandlerThread("Slow Handler For On Boot Receiver");
      slowHandlerThread.start();
      new Handler(slowHandlerThread.getLooper()).post(new BootApnTask(context));
   }

   /**
    * The context of the first call is the one kept; contexts passed later are ignored.
    */
   private static ApnObserver getMobileDataObserver(Context context) {
      if (mobileDataObserver == null)
         mobileDataObserver = new ApnObserver(new MobileDataHandler(context));
      return mobileDataObserver;
   }

   private static ApnObserver getPreferredApnObserver(Context context) {
      if (preferredApnObserver == null) {
         preferredApnObserver = new ApnObserver(new PreferredApnHandler(context));
      }
      return preferredApnObserver;
   }
}
