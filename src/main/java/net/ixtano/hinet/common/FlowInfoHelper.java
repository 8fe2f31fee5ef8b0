package net.ixtano.hinet.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import net.ixtano.hinet.flow.FlowCounterValue;
import net.ixtano.hinet.flow.core.FlowStatManager;

/**
 * Helpers that share flow figures through a preferences file and call into a separate task app by
 * reflection.
 */
public final class FlowInfoHelper {

	/**
	 * Writes "1,<package flow>,<used flow>" for other apps to read. For example, package 500 and a
	 * type-1 counter with rx 300 and tx 200 gives "1,500,500". Any exception is swallowed and the
	 * earlier value stays.
	 */
	public static void saveApiFlowInfo(Context context){
		try {
			List<FlowCounterValue> values = FlowStatManager.getInstance(
					context).getFlowPair("2g3g", true);
			String netType = "2g3g";
			// Nothing is written when no counters come back.
			if ((values == null) || (!("2g3g".equals(netType))))
				return;
			FlowPreferences settings = new FlowPreferences(context);
			long packageFlow = settings.getDataFlowPackage();

			long usedFlow = 0l;
			for (Iterator iterator = values.iterator(); iterator.hasNext();) {
				FlowCounterValue value = (FlowCounterValue) iterator
						.next();

				// Only the first counter of type 1 counts. If there is none, used flow stays 0.
				if (value.type == 1) {
					usedFlow = value.rxBytes
							+ value.txBytes;
					break;
				}
			}

			StringBuilder builder = new StringBuilder();
			builder.append(1).append(",");
			builder.append(packageFlow).append(",");
			builder.append(usedFlow);

			// World-readable, so other packages can open this file.
			context.getSharedPreferences("api_pref_read", Context.MODE_WORLD_READABLE).edit()
					.putString("key_api_default_flow_info", builder.toString()).commit();

		} catch (Exception e) {
		}
	}

	/**
	 * Turns the float window on in the package of UpdateMessageHelper.taskComponent. Failures,
	 * a package signed by another key among them, are only printed.
	 */
	public static void toggleFloatWindow(Context context){

		try {
			// These flags are needed to load classes from that package, so its code runs here only
			// if it is signed as this app is.
			if (context.getPackageManager().checkSignatures(context.getPackageName(),
					UpdateMessageHelper.taskComponent.getPackageName()) != PackageManager.SIGNATURE_MATCH)
				throw new SecurityException("not signed as this app");
			Context taskContext = context.createPackageContext(UpdateMessageHelper.taskComponent
					.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			if (taskContext != null) {
				Class taskClass = taskContext
						.getClassLoader()
						.loadClass(
								"net.ixtano.hitask.floatwin.dao.FloatWindowBusiness");
				Method method = taskClass.getMethod(
						"toggleFloatWinSetting", new Class[] {
								Context.class, Boolean.TYPE });
				// The Class is passed as the receiver, which works only while
				// toggleFloatWinSetting is static.
				method.invoke(taskClass, new Object[] { context, true });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
