/*
 * Holds state for the whole process: unit arrays, four flags that record whether each quota prompt
 * has been shown, the traffic query waiting for a reply, and one shared Handlers object. The flags
 * and the Handlers are static, so they outlive any one Application instance, while the pending
 * query belongs to the instance. Screens and services reach the handlers through getHandlers,
 * which always returns the same object, and each thread in it is created the first time it is
 * asked for.
 */
package net.ixtano.hinet;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import net.ixtano.hinet.flow.FlowSmsQueryTraffic;

/**
 * The application: unit names for the formatters, the prompt-shown flags of the quota guard, the
 * SMS query waiting for its answer, and the handlers the screens and services post work to.
 */
public class HiNetApplication extends Application {

	/** 文件大小单位（二进制） */
	public static String[] sizeUnits = { "B", "KB", "MB", "GB", "TB" };
	/** 文件大小单位（十进制） */
	public static String[] decimalSizeUnits = { "B", "K", "M", "G", "T" };
	/** 时间单位：秒、分钟、小时、天 */
	public static String[] timeUnits = { "秒", "分钟", "小时", "天" };

	/** 流量超额、流量日超额、WiFi超额、WiFi日超额的提示是否已显示 */
	private static boolean dataOverloadPromptShown;
	/**
	 * These flags are read and written without locking, and each one stays set until its setter
	 * clears it, because the fields are private and only the setters below change them.
	 */
	private static boolean dataDailyPromptShown;
	private static boolean wifiOverloadPromptShown;
	private static boolean wifiDailyPromptShown;

	/** Kept for the whole process, so every instance hands out the same threads. */
	private static final Handlers handlers = new Handlers();

	/** 等待回复的流量查询短信 */
	private FlowSmsQueryTraffic.QueryCmd queryCmd;

	public static boolean isDataOverloadPromptShown() {
		return dataOverloadPromptShown;
	}

	public static void setDataOverloadPromptShown(boolean flag) {
		dataOverloadPromptShown = flag;
	}

	public static boolean isDataDailyPromptShown() {
		return dataDailyPromptShown;
	}

	public static void setDataDailyPromptShown(boolean flag) {
		dataDailyPromptShown = flag;
	}

	public static boolean isWifiOverloadPromptShown() {
		return wifiOverloadPromptShown;
	}

	public static void setWifiOverloadPromptShown(boolean flag) {
		wifiOverloadPromptShown = flag;
	}

	public static boolean isWifiDailyPromptShown() {
		return wifiDailyPromptShown;
	}

	public static void setWifiDailyPromptShown(boolean flag) {
		wifiDailyPromptShown = flag;
	}

	public FlowSmsQueryTraffic.QueryCmd getQueryCmd() {
		return queryCmd;
	}

	/**
	 * Holds one query at a time, so a new query silently replaces the earlier one, and null clears
	 * it.
	 */
	public void setQueryCmd(FlowSmsQueryTraffic.QueryCmd queryCmd) {
		this.queryCmd = queryCmd;
	}

	public Handlers getHandlers() {
		return handlers;
	}

	/**
	 * The main handler runs on the UI thread; background (network and SMS work), worker (database
	 * and firewall work) and timer (flow polling) each get their own thread, made on first use.
	 */
	public static final class Handlers {
		private Handler mainHandler;
		private Handler backgroundHandler;
		private Handler workerHandler;
		private Handler timerHandler;

		/**
		 * Synchronized so that two threads asking at once get the same handler. The handler is
		 * rebuilt whenever it is not bound to the main looper.
		 */
		public synchronized Handler getMainHandler() {
			if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			return mainHandler;
		}

		/**
		 * Alias of getMainHandler.
		 */
		public Handler getHandler() {
			return getMainHandler();
		}

		public synchronized Handler getBackgroundHandler() {
			// Each getter stores the result back, so a rebuilt handler replaces the dead one for
			// every later caller.
			backgroundHandler = alive(backgroundHandler, "Background Handler");
			return backgroundHandler;
		}

		public synchronized Handler getWorkerHandler() {
			workerHandler = alive(workerHandler, "Worker Handler");
			return workerHandler;
		}

		public synchronized Handler getTimerHandler() {
			timerHandler = alive(timerHandler, "Timer Handler");
			return timerHandler;
		}

		/** Same rebuild rule as ConnectivityChangeReceiver: a dead looper thread gets a new one. */
		private static Handler alive(Handler handler, String name) {
			// A thread whose looper has quit is no longer alive, and its handler would drop posted
			// work, so a fresh HandlerThread is started. getLooper is read after start because it
			// waits until the thread has prepared its looper.
			if (handler == null || !handler.getLooper().getThread().isAlive()) {
				HandlerThread thread = new HandlerThread(name);
				thread.start();
				handler = new Handler(thread.getLooper());
			}
			return handler;
		}
	}
}
