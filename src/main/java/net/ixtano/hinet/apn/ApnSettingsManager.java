/*
 * Drives APN setup from the UI and at boot. It loads an operator's APN list through ApnHelper,
 * decides which entries are marked current, and hands the database work to ApnProvider. When the
 * list holds both 2G and 3G, or prepaid and postpaid, variants, chooseApns shows a two-button
 * dialog. The button listeners mark entries by name and call back into insertApnsWithProgress.
 * Slow jobs run as Runnable tasks on one shared background thread while a progress dialog shows,
 * and each task dismisses its dialog itself.
 */
package net.ixtano.hinet.apn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.R;
import net.ixtano.hinet.common.AppHelper;
import net.ixtano.hinet.common.MtkSimUtil;

/**
 * APN设置管理器
 * <br>Class Name: ApnSettingsManager
 *
 */
public final class ApnSettingsManager {
	
	/**
	 * These two arrays list APN names that relate to payment options and
	 * network types. The first item in PAYMENT_TYPES indicates the APN for
	 * prepaid accounts, the second for post paid accounts.
	 *
	 * If an operator's APNs contain all the payment types, the user is asked
	 * to choose and the apns are filtered based on the choice.
	 */
	public static String[] PAYMENT_TYPES = { "Prepaid", "Postpaid" };
	public static String[] NETWORK_TYPES = { "2G", "3G" };
	
	/**
	 * Package-private so the task and listener classes in this package can read context and
	 * apnProvider directly.
	 */
	Context context;
	ApnProvider apnProvider;
	/**
	 * backupFile sits inside this directory on external storage; restoreApns starts only if that
	 * file exists.
	 */
	private String backupDir;
	String backupFile;
	
	private AppHelper dialogs;
	
	public ApnSettingsManager(Context context) {
		this.context = context;
		apnProvider = new ApnProvider(this.context);
		backupDir = Environment.getExternalStorageDirectory()
				+ "/ExampleCo_Net/HiNet";
		backupFile = backupDir + "/apn_backup_list.xml";
		dialogs = new AppHelper(this.context);
	}
	
	/**
	 * The two passes run in order, and markApns resets every entry, so the network pass overrides
	 * the payment pass. For example, with "Prepaid 3G" and "Postpaid 2G", the first pass marks
	 * "Postpaid 2G", then the second pass marks "Prepaid 3G" and clears "Postpaid 2G".
	 */
	private static void fixDefaultTypes(List list) {
		if (allTypesPresent(list, PAYMENT_TYPES)) {
			//默认按后付费类型
			markApns(list, PAYMENT_TYPES[1]);
		}
		if (allTypesPresent(list, NETWORK_TYPES)) {
			markApns(list, NETWORK_TYPES[1]);
		}
	}
	
	/**
	 * The match is a case-sensitive substring test on the name; a null or empty list is left
	 * unchanged.
	 */
	public static void markApns(List list, String tag) {
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Apn acs = (Apn) iterator.next();
				if (acs.name.contains(tag))
					acs.current = 1;
				else
					acs.current = 0;
			} while (true);
			return;
		}
	}
	
	/**
	 * 修复双卡手机APN设置
	 */
	public static boolean setupSimApns(Context mCtx) {
		// Each of the two slots is handled the same way. If that slot's table has no current row,
		// the slot's operator list is loaded, run through fixDefaultTypes, and its current entries
		// are inserted into the slot's URI; an empty list shows a toast naming the operator.
		// Returns true if either slot was filled, and BootApnTask uses that to show a tip.
		boolean flag = false;
		final String operatorSim1 = MtkSimUtil.getOperatorBySlot1();
		final String operatorSim2 = MtkSimUtil.getOperatorBySlot2();
			
		final ApnProvider mProvider = new ApnProvider(mCtx);
		List queryResult = mProvider.queryCurrentApns(MtkSimUtil.getDataUri());
		
		if(queryResult == null || queryResult.size() <= 0){
			List operatorList = ApnHelper.loadApnList(mCtx,
					operatorSim1);
			if (operatorList != null && operatorList.size() > 0) {
				fixDefaultTypes(operatorList);
				LogUtils.debug("TEST", "setting sim 1...");
				mProvider.insertApns(operatorList, MtkSimUtil.getDataUri());
				flag = true;
			} else {
				AppHelper.showToast(mCtx, mCtx.getString(R.string.no_operator_support_hint) + operatorSim1);
			}
		}
		
		queryResult = mProvider.queryCurrentApns(MtkSimUtil.getDataUriGemini());
		LogUtils.debug("TEST", "setting sim 2... query result:" + queryResult);
		
		if(queryResult == null || queryResult.size() <= 0){
			List operatorList2 = ApnHelper.loadApnList(mCtx,
					operatorSim2);
			if (operatorList2 != null && operatorList2.size() > 0) {
				fixDefaultTypes(operatorList2);
				LogUtils.debug("TEST", "setting sim 2...");
				mProvider.insertApns(operatorList2, MtkSimUtil.getDataUriGemini());
				flag = true;
			} else {
				AppHelper.showToast(mCtx, mCtx.getString(R.string.no_operator_support_hint) + operatorSim2);
			}
		}
		LogUtils.debug("TEST", "setting finish...");
		return flag;
	}
	
	/**
	 * Each type must be a substring of at least one entry's name; the first missing type returns
	 * false, as do a null or empty list or types. For example, names "Prepaid" and "Postpaid plan"
	 * give true, while "Prepaid" alone gives false.
	 */
	public static boolean allTypesPresent(List list, String types[]) {
		boolean flag = false;
		if (list != null && list.size() > 0 && types != null && types.length > 0) {
			int typeLen = types.length;
			for (int index = 0; index < typeLen; index++) {
				String type = types[index];
				boolean found = false;
				Iterator iterator = list.iterator();
				do {
					if (!iterator.hasNext())
						break;
					Apn acs = (Apn) iterator.next();
					if (acs.name.contains(type))
						found = true;
				} while (true);
				if (!found)
					return flag;
			}
	
			flag = true;
		}
		return flag;
	}
	
	/**
	 * The indeterminate progress dialog is shown on the caller's thread. InsertApnsTask later
	 * clears the table, inserts the current entries and dismisses the dialog from the worker
	 * thread.
	 */
	final void insertApnsWithProgress(List list) {
		ProgressDialog progressdialog = ProgressDialog.show(context, null,
				context.getString(R.string.please_wait), true);
		getWorkerHandler().post(new InsertApnsTask(this, list, progressdialog));
	}
	
	/**
	 * One static handler is shared by all instances, so queued tasks run one after another on a
	 * single thread.
	 */
	private static Handler workerHandler;
	
	/**
	 * Creates a new HandlerThread when there is no handler or its thread is no longer alive;
	 * otherwise the existing one is reused.
	 */
	private static Handler getWorkerHandler() {
		if (workerHandler == null
				|| workerHandler.getLooper() == null
				|| workerHandler.getLooper().getThread() == null
				|| !workerHandler.getLooper().getThread().isAlive()) {
			HandlerThread handlerthread = new HandlerThread(
					"Slow Handler For ApnSettingManager");
			handlerthread.start();
			workerHandler = new Handler(handlerthread.getLooper());
		}
		return workerHandler;
	}
	
	/**
	 * 重置APN
	 */
	public void resetApns() {
		ProgressDialog progressdialog = ProgressDialog.show(context, null,
				context.getString(R.string.please_wait), true);
		getWorkerHandler().post(new ResetApnsTask(this, progressdialog));
	}
	
	/**
	 * 自动选择APN
	 */
	public final void chooseApns(String apns) {
		// A non-null apns selects the operator list to load. Each entry's numeric, mcc and mnc are
		// then overwritten with the SIM's own code, so 46001 gives mcc 460 and mnc 01; without a
		// SIM code to split, entries keep the list's own.
		String operatorCode = ApnHelper.getOperatorCode(context);
		String operator = operatorCode;
		if (apns != null) {
			operator = apns;
		}
		if (operator == null || operator.trim().equals("")) {
			// 没有获取到运营商信息
			AppHelper.showToast(context, context.getString(R.string.message_no_operator));
			return;
		}
		List operatorList = ApnHelper.loadApnList(context, operator);
		if (operatorList != null && operatorList.size() > 0) {
			// The length check of at least three keeps substring(0, 3) in range; a code of exactly
			// three characters gives an empty mnc.
			if (apns != null && operatorCode != null && operatorCode.length() >= 3) {
				Iterator iterator = operatorList.iterator();
				do {
					if (!iterator.hasNext())
						break;
					Apn acs = (Apn) iterator.next();
					acs.numeric = operatorCode;
					acs.mcc = operatorCode.substring(0, 3);
					acs.mnc = operatorCode.substring(3);
				} while (true);
			}
			LogUtils.debug("TAG", "pre:" + operatorList.toString());
			// 如果是中国联通
			if (operator.equals("46001")) {
				dialogs.showConfirmDialog(context.getString(R.string.unicom_apns_hint),
						context.getString(R.string.choose_your_apns),
						"2G", new Select2gListener(this, operatorList),
						"3G", new Select3gListener(this, operatorList));
			} else if (allTypesPresent(operatorList, PAYMENT_TYPES)) {
				// 如果该运营商有付费类型的APN
				dialogs.showConfirmDialog(null, context
						.getString(R.string.cw_menu_option_inline),
						context.getString(R.string.choose_prepaid),
						new PrepaidListener(this, operatorList), 
						context.getString(R.string.choose_postpaid),
						new PostpaidListener(this, operatorList));
			} else {
				// With no variant choice to make, the list goes in as loaded, so only entries that
				// already carry current=1 are inserted.
				insertApnsWithProgress(operatorList);
			}
		} else {
			AppHelper.showToast(context, context.getString(R.string.no_operator_support_hint)
					+ operator);
		}
	}
	
	/**
	 * 备份APN
	 */
	public void backupApns() {
		// If the backup directory cannot be made sure of, a toast shows its path and no export is
		// queued.
		if (!CommonUtil.ensureDirExists(backupDir)) {
			AppHelper.showToast(
					context,
					context.getString(R.string.apn_directory_not_exist)
							+ backupDir);
			return;
		}
		ProgressDialog progressdialog = ProgressDialog.show(context, null,
				context.getString(R.string.please_wait), true);
		getWorkerHandler().post(new ExportApnTask(this, progressdialog));
	}
	
	/**
	 * 还原APN
	 */
	public void restoreApns() {
		File file = new File(backupFile);
		if (!file.exists()) {
			AppHelper.showToast(context, context.getString(R.string.can_not_find_apn_backup));
			return;
		}
		ProgressDialog progressdialog = ProgressDialog.show(context, null,
				context.getString(R.string.please_wait), true);
		getWorkerHandler().post(new RestoreApnTask(this, progressdialog));
	}
	
}
