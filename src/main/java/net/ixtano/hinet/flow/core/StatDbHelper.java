/*
 * SQLiteOpenHelper for flow.db at version 2. onCreate builds four tables: daily interface stats,
 * per-app state, package settings and the per-app daily log. onUpgrade adds only the per-app daily
 * log when going from version 1 to 2. The static helpers format a Calendar as an ISO timestamp or
 * as a yyyy-MM-dd day, each under a lock on its shared formatter because SimpleDateFormat keeps
 * mutable state between calls.
 */
package net.ixtano.hinet.flow.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ixtano.common.util.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 辅助管理本地数据缓存，处理一些格式化逻辑和版本控制
 *
 */
public final class StatDbHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "flow.db";
	/**
	 * A higher value than the one stored on the device makes SQLiteOpenHelper call onUpgrade; only
	 * the 1-to-2 step is handled there, and any other version pair leaves the schema unchanged.
	 */
	private final static int DB_VERSION = 2;

	// 格式化几个线程不安全
	private static final DateFormat isoFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS"); // ISO 8601
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd"); // 日期格式
	private static final DateFormat localDateTimeFormat = DateFormat
			.getDateTimeInstance(); // 调用本地格式显示
	private static final DateFormat localDateFormat = DateFormat
			.getDateInstance(); // 调用本地格式显示

	// 安全的ISO 8601格式化
	public static String formatTimestamp(Calendar source) {
		// Locks on the formatter itself so concurrent callers run one at a time; output uses the
		// default time zone, with a literal T and milliseconds, e.g. ...T14:05:09.007.
		synchronized (isoFormat) {
			return isoFormat.format(source.getTime());
		}
	}
	// 安全的DATE格式化
	public static String formatDay(Calendar source) {
		// Same locking as formatTimestamp; the time of day is dropped, so any two Calendars on the
		// same local day give the same string.
		synchronized (dateFormat) {
			return dateFormat.format(source.getTime());
		}
	}

	private Context context;

	public StatDbHelper(Context cx) {
		// Passes a null cursor factory, so the platform's default cursors are used.
		super(cx, DB_NAME, null, DB_VERSION);
		this.context = cx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 日流量资源统计日志
		db.execSQL("CREATE TABLE flow_daily_stat_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,interface TEXT,day DATE,rx LONG,tx LONG,duration LONG,last_update DATETIME);");
		// 应用使用状态
		db.execSQL("CREATE TABLE flow_app_stat (_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg_name TEXT UNIQUE,app_name TEXT,last_rx LONG,last_tx LONG,wifi_checked INTEGER,data_checked INTEGER,conn_state INTEGER,update_time DATETIME);");
		// 套餐配置信息
		db.execSQL("CREATE TABLE package_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,data_source TEXT,interface TEXT,stat_type INTEGER,stat_time_from TEXT,stat_time_to TEXT,pkg_total LONG,pkg_account_date INTEGER,pkg_duaration LONG,pkg_adjust_prop TEXT,daily_warning_value LONG,monthly_warning_percent LONG,enable_warning INTEGER,warning_action INTEGER);");
		// 应用日流量统计日表
		db.execSQL("CREATE TABLE flow_app_stat_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg_name TEXT ,wifi_rx LONG,wifi_tx LONG,data_rx LONG,data_tx LONG,day DATE);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.debug(this, "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data", null);
		if (oldVersion == 1 && newVersion == 2) {
			// Uses the same statement as onCreate, so upgraded and freshly created databases end
			// up with the same flow_app_stat_log schema.
			db.execSQL("CREATE TABLE flow_app_stat_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg_name TEXT ,wifi_rx LONG,wifi_tx LONG,data_rx LONG,data_tx LONG,day DATE);");
		}
	}
}
