/*
 * Runs at boot only when the boot APN setting is on, rebuilds the APN tables, then updates
 * ApnHelper's last-APN record and stored state. On the first boot of a phone whose IS_OEM
 * meta-data is true, it first removes the existing APNs: both MTK tables on dual-SIM phones, the
 * resolved table otherwise. Later boots set up APNs without deleting anything first. Any exception
 * becomes an error toast.
 */
package net.ixtano.hinet.apn;

import android.content.Context;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.common.MtkSimUtil;

/**
 * Task that can be scheduled on boot to initialize the APN settings. 
 */
final class BootApnTask implements Runnable {
	
	private final Context mContext;
	
	BootApnTask(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * 开机设置APN任务线程
	 */
	@Override
	public void run() {
		try {
			final FlowPreferences mPrefs = new FlowPreferences(mContext);
			
			final boolean bootApnSetting = mPrefs.isBootApnSettingEnabled();
			if (bootApnSetting) {	// 已设置过开机启动自动设置APN
				final ApnProvider mApnProvider = new ApnProvider(mContext);
				final boolean firstBoot = mPrefs.isFirstTimeBoot();
				
				// The first-boot flag is cleared before setup, so if setup then throws, the next
				// boot takes the non-deleting branch.
				if (firstBoot && (Boolean) CommonUtil
						.getMetaData(mContext, "IS_OEM")) { //第一次开机且是OEM手机
					
					ApnHelper.clearStoredState(mContext);
					
					mPrefs.clearFirstTimeBoot();
					
					if(MtkSimUtil.isMtkDualSim(mContext)){ //MTK双卡手机
						mApnProvider.deleteAllApns();
						boolean showTips = ApnSettingsManager
								.setupSimApns(mContext);
						if(showTips){
							new AppHelper(mContext).startDialogActivity(mContext
									.getString(R.string.pref_title_title),
									mContext.getString(R.string.pref_tips_boot_set_apn_success_hint),
									0, null, null,
									"pref_tips_boot_set_apn_success",
									mContext.getString(android.R.string.ok),
									mContext.getString(R.string.dont_remind_again));
						}
					}else{ //单卡手机
						mApnProvider.clearApns();
						ApnHelper.setupApnsOnBoot(mContext, mApnProvider);
					}
					
					ApnHelper.initLastApnRecord(mContext);
					ApnHelper.saveStateIfAbsent(mContext);
				} else {
					// No rows are deleted here, so on dual-SIM phones setupSimApns only fills a
					// slot whose table has no current row.
					ApnHelper.clearStoredState(mContext);
					
					if(MtkSimUtil.isMtkDualSim(mContext)){
						boolean showTips = ApnSettingsManager.setupSimApns(mContext);
						if(showTips){
							new AppHelper(mContext).startDialogActivity(mContext
									.getString(R.string.pref_title_title),
									mContext.getString(R.string.pref_tips_boot_set_apn_success_hint),
									0, null, null,
									"pref_tips_boot_set_apn_success",
									mContext.getString(android.R.string.ok),
									mContext.getString(R.string.dont_remind_again));
						}
					}else{
						ApnHelper.setupApnsOnBoot(mContext, mApnProvider);
					}
					
					ApnHelper.initLastApnRecord(mContext);
					ApnHelper.saveStateIfAbsent(mContext);
				}
			}
		} catch (Exception e) {
			AppHelper.showToast(
					mContext,
					mContext.getString(R.string.error_boot_failed));
		}
	}

}
