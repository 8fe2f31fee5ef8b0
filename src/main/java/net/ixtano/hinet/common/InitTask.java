/*
 * Runs on a background thread each time InitialNewVersionHelper.start is called. It saves the
 * current version code, then works through one-time steps, each guarded by a preference flag named
 * "once_ever_" plus a suffix: reapplying firewall rules, querying the cloud subscription,
 * publishing the shared flow info, caching the MtkSimUtil.isMtkDevice result and granting a
 * secure-settings permission by shell command. All state goes through helper.prefs. An exception
 * escaping a step ends the run, so the steps after it wait for a later run.
 */
package net.ixtano.hinet.common;

import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import net.ixtano.common.root.PackageStateChanger;
import net.ixtano.common.user.ApiResult;
import net.ixtano.common.user.CloudUserApi;
import net.ixtano.common.user.RecommendInfo;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.firewall.FirewallManager;
import net.ixtano.hinet.firewall.FirewallSettings;
import net.ixtano.hinet.flow.core.FlowStatManager;

final class InitTask implements Runnable {

	final InitialNewVersionHelper helper;

	InitTask(InitialNewVersionHelper helper){
		this.helper = helper;
	}

	@Override
	public final void run(){
		try {
			// A stored 0 means no version was ever saved; both branches end with the current code
			// stored, so a changed version only rewrites the value.
			int prefVersion = helper.prefs.getInt("this_version", 0);
			int currentVersion = CommonUtil.getVersionCode(helper.context);

			if (prefVersion == 0) {
				helper.prefs.putInt("this_version", currentVersion);
			} else {
				if (prefVersion != currentVersion) {

					helper.prefs.putInt("this_version", currentVersion);

				}
			}
		} catch (Exception e) {
			LogUtils.error("InitialNewVersionHelper", "error",
					e);
		}

		try {
			String key = (new StringBuilder())
				.append("once_ever_")
				.append("firewall_bug_001")
				.toString();

			// Rules are reapplied only when the firewall is enabled in blacklist or whitelist
			// mode, but the flag is set either way, so this check runs only once while the flag
			// stays set.
			if (!helper.prefs.getBoolean(key, false)) {
				
				String firewallStatus = FirewallSettings.getMode(helper.context);
				boolean firewallEnabled = FirewallSettings.isEnabled(helper.context);
				if (firewallEnabled) {
					if (("blacklist".equals(firewallStatus))
							|| ("whitelist".equals(firewallStatus))) {
						List apps = FlowStatManager.getAppStates(helper.context);
						FirewallManager.applyRules(helper.context,
							null, apps);
						LogUtils.debug("UPGRADE", "saving and applying rules ....");
					}
				}

				helper.prefs.putBoolean(key, true);
			}

			key = (new StringBuilder())
				.append("once_ever_")
				.append("subscribe")
				.toString();

			// The flag is set on activation code 0, or when recommend info came back and the
			// activation result is non-null with a code other than -999. In every other case,
			// including no network, no device id or an exception, the query repeats on the next
			// run.
			if (!helper.prefs.getBoolean(key, false)) {
				try {
					if ((HttpTools.isNetworkConnected(helper.context))
							&& (!TextUtils.isEmpty(CommonUtil
									.getDeviceId(helper.context)))) {

						LogUtils.debug("UPGRADE", "querying subscribe ....");
						ApiResult apiResult = CloudUserApi
								.activate(helper.context);

						if (apiResult != null && apiResult.code == 0) {
							CloudUserApi.saveVipUsername(helper.context, apiResult.message);
							String name = helper.context.getString(2131165395);
							AppHelper.showToast(helper.context, name);
							
							helper.prefs.putBoolean(key, true);
							// Returning here skips the flow-info, mtk and airplane steps until a
							// later run.
							return;
						}
						
						RecommendInfo recommendInfo = CloudUserApi.queryRecommendInfo(helper.context);
						if (recommendInfo != null) {
							helper.prefs.putString(
									"recommend_info",
									recommendInfo.toString());
							if ((apiResult != null)
									&& (apiResult.code != -999)) {
								helper.prefs.putBoolean(key, true);
							}
							
						}
					}
				} catch (Exception e) {
				}
			}

			key = (new StringBuilder())
				.append("once_ever_")
				.append("api_flow_info")
				.toString();

			if (!helper.prefs.getBoolean(key, false)) {
				LogUtils.debug("UPGRADE", "init a sharing flowinfo ....");
				FlowInfoHelper.saveApiFlowInfo(helper.context);
				
				helper.prefs.putBoolean(key, true);
			}

			//mtk
			key = (new StringBuilder())
				.append("once_ever_")
				.append("mtk_info")
				.toString();

			// The result is stored once, so isMtkDualSim later reads this cached value instead of
			// checking the hardware string.
			if (!helper.prefs.getBoolean(key, false)) {
				
				LogUtils.debug("UPGRADE", "initialing mtk info  ....");
				
				boolean isMtkDevice = MtkSimUtil.isMtkDevice();				
				helper.prefs.putBoolean("is_mtk_dual_sim", isMtkDevice);
				
				helper.prefs.putBoolean(key, true);
			}

			//airplane
			key = (new StringBuilder())
				.append("once_ever_")
				.append("airplane")
				.toString();

			if (!helper.prefs.getBoolean(key, false)) {
				// Below API 17 the flag is never set, so this check repeats on each run; at 17 or
				// above the flag is set whatever the command returns.
				if (Build.VERSION.SDK_INT >= 17) {

					LogUtils.debug("UPGRADE", "exec grant android.permission.WRITE_SECURE_SETTINGS....");
					String command = "pm grant " + helper.context.getPackageName() + " android.permission.WRITE_SECURE_SETTINGS";
					PackageStateChanger.runCommand(command);
					
					helper.prefs.putBoolean(key, true);
				}
			}

		} catch (Exception e) {
			LogUtils.error("InitialNewVersionHelper", "error",
					e);
		}
	}
}
