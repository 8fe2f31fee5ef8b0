/*
 * Reads and writes the telephony APN table through a ContentResolver, turning each row into an Apn
 * object and back. The constructor checks the table's columns once. Those flags then decide which
 * projection queries use, whether the server field is read or written, and which column gets a
 * password on CDMA phones. The table URI and the preferred-APN URI are worked out again on every
 * call: on MTK devices a slot URI from MtkSimUtil is used when it is not null, and the standard
 * telephony URIs otherwise. Clearing also drops the "APN_ID_" entries that fixApnTypes reads from
 * the default shared preferences.
 */
package net.ixtano.hinet.apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.ixtano.common.util.LogUtils;
import net.ixtano.hinet.common.MtkSimUtil;

/**
 * APN数据操作对象
 *
 */
public final class ApnProvider {
	
	/**
	 * Fallback table URI, used whenever no MTK slot URI is returned; PREFERRED_APN_URI below is
	 * the same kind of fallback for the preferred APN.
	 */
	public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	public static final Apn DISABLED_APN = new Apn("Disabled_By_ExampleCo",
			"default",
			"ExampleCo无连接设置", "", "", "", "", "", "", "", "", "", "", "", "",
			Integer.valueOf(1));
	
	/**
	 * FULL_PROJECTION is used only when the table has a server column; SHORT_PROJECTION is the
	 * same list without "server", because asking for a column the table lacks would fail the
	 * query.
	 */
	public static final String[] FULL_PROJECTION = { "name","numeric","mcc",
		"mnc","apn","user","server","password","proxy","port",
		"mmsproxy","mmsport","mmsc","type","_id" };
	public static final String[] SHORT_PROJECTION = { "name","numeric","mcc",
		"mnc","apn","user","password","proxy","port","mmsproxy",
		"mmsport","mmsc","type","_id" };
	
	private Context context;
	private ContentResolver resolver;
	private SharedPreferences prefs;
	/**
	 * Extra password column found at construction, either "ppppwd" or "ppp_digit"; it stays null
	 * if neither exists, and if both exist the one listed later wins.
	 */
	private String passwordColumn;
	private boolean hasServerColumn = false;
	
	public ApnProvider(Context context){
		this.context = context;
		resolver = this.context.getContentResolver();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		Cursor curApn = null;
		try {
			// A null projection returns every column, but only the column names are used here; if
			// the query throws, or returns null so that getColumnNames throws, the catch leaves
			// both flags at their defaults.
			curApn = resolver.query(getApnTableUri(), null, null, null, null);
			for (String column : curApn.getColumnNames()) {
				if ("ppppwd".equals(column)) {
					passwordColumn = "ppppwd";
				} else if ("ppp_digit".equals(column)) {
					passwordColumn = "ppp_digit";
				}
				if ("server".equals(column)) {
					hasServerColumn = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curApn != null) {
				curApn.close();
			}
		}
	}
	
	private List queryApnsWhere(String where) {
		return queryApns(where, getApnTableUri());
	}
	
	/**
	 * Queries with the projection that matches the detected columns and builds one Apn per row
	 * through readApn; a null cursor or zero rows gives an empty list rather than null.
	 */
	private List queryApns(String where, Uri uri) {
		LogUtils.debug("TEST", "query uri:" + uri.toString());
		Cursor cursor = resolver.query(uri, getProjection(), where, null, null);
		List apnList = new ArrayList();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				apnList.add(readApn(cursor));
			} while (cursor.moveToNext());
		}
	
		if (cursor != null) {
			cursor.close();
		}
		return apnList;
	}
	
	/**
	 * Columns are looked up by name, not position, so this works with either projection; server
	 * stays unset when the table has no such column.
	 */
	private Apn readApn(Cursor cursor) {
		Apn acs = new Apn();
		acs.name = cursor.getString(cursor.getColumnIndex("name"));
		acs.numeric = cursor.getString(cursor.getColumnIndex("numeric"));
		acs.mcc = cursor.getString(cursor.getColumnIndex("mcc"));
		acs.mnc = cursor.getString(cursor.getColumnIndex("mnc"));
		acs.apn = cursor.getString(cursor.getColumnIndex("apn"));
		acs.user = cursor.getString(cursor.getColumnIndex("user"));
		if (hasServerColumn)
			acs.server = cursor.getString(cursor.getColumnIndex("server"));
		acs.password = cursor.getString(cursor.getColumnIndex("password"));
		acs.proxy = cursor.getString(cursor.getColumnIndex("proxy"));
		acs.port = cursor.getString(cursor.getColumnIndex("port"));
		acs.mmsProxy = cursor.getString(cursor.getColumnIndex("mmsproxy"));
		acs.mmsPort = cursor.getString(cursor.getColumnIndex("mmsport"));
		acs.mmsc = cursor.getString(cursor.getColumnIndex("mmsc"));
		acs.type = cursor.getString(cursor.getColumnIndex("type"));
		acs.id = cursor.getInt(cursor.getColumnIndex("_id"));
		return acs;
	}
	
	/**
	 * Sets the same fields readApn reads, plus "current". On a CDMA phone with a detected password
	 * column, that column is also given the fixed value "#777". The URI returned by the insert is
	 * ignored.
	 */
	private void insertApn(Apn acs, Uri uri) {
		ContentValues values = new ContentValues();
		values.put("name", acs.name);
		values.put("numeric", acs.numeric);
		values.put("mcc", acs.mcc);
		values.put("mnc", acs.mnc);
		values.put("apn", acs.apn);
		values.put("user", acs.user);
		if (hasServerColumn)
			values.put("server", acs.server);
		values.put("password", acs.password);
		values.put("proxy", acs.proxy);
		values.put("port", acs.port);
		values.put("mmsproxy", acs.mmsProxy);
		values.put("mmsport", acs.mmsPort);
		values.put("mmsc", acs.mmsc);
		values.put("type", acs.type);
		values.put("current", acs.current);
		if (passwordColumn != null && ApnHelper.isCdmaPhone(context)) {
			values.put(passwordColumn, "#777");
		}
		resolver.insert(uri, values);
	}
	
	private String[] getProjection() {
		if (hasServerColumn)
			return FULL_PROJECTION;
		else
			return SHORT_PROJECTION;
	}
	
	/**
	 * Asks MtkSimUtil only on MTK devices and falls back to PREFERRED_APN_URI when the result is
	 * null; the value is never cached.
	 */
	private Uri getPreferredApnUri() {
		Uri mPreferredApnUri = null;
		if (MtkSimUtil.isMtkDevice()) {
			mPreferredApnUri = MtkSimUtil.getPreferApnUri(context);
		}
		if (mPreferredApnUri == null) {
			mPreferredApnUri = PREFERRED_APN_URI;
		}
		LogUtils.debug(this, "mPreferredApnUri:" + mPreferredApnUri, null);
		return mPreferredApnUri;
	}
	
	/**
	 * Same fallback scheme as getPreferredApnUri, but for the APN table; every query, update and
	 * delete in this class except queryCurrentApns and deleteAllApns goes through it.
	 */
	private Uri getApnTableUri() {
		Uri mApnTableUri = null;
		if (MtkSimUtil.isMtkDevice()) {
			mApnTableUri = MtkSimUtil.getDataUriForSlot(context);
		}
		if (mApnTableUri == null) {
			mApnTableUri = CARRIERS_URI;
		}
		LogUtils.debug(this, "mApnTableUri:" + mApnTableUri, null);
		return mApnTableUri;
	}
	
	/**
	 * 读取当前APN
	 */
	public final List queryCurrentApns(Uri uri) {
		// Uses the caller's URI instead of getApnTableUri, so setupSimApns can check each SIM
		// slot's table separately.
		return queryApns("current=1", uri);
	}
	
	/**
	 * 获取当前APN
	 * 
	 * @return APN对象
	 */
	public final Apn getCurrentApn() {
		// The five columns are read by position 0 to 4, so the projection order and the reads must
		// match. Only the first row is used. A null cursor, no rows or any exception gives null.
		try {
			Cursor cursor = resolver.query(this.getPreferredApnUri(),
					new String[] { "_id", "apn", "type", "proxy", "port" },
					"current=1", null, null);
			Apn currentApn = null;
			if (cursor != null && cursor.moveToFirst()) {
				currentApn = new Apn();
				currentApn.id = cursor.getInt(0);
				currentApn.apn = cursor.getString(1);
				currentApn.type = cursor.getString(2);
				currentApn.proxy = cursor.getString(3);
				currentApn.port = cursor.getString(4);
			}
			if (cursor != null) {
				cursor.close();
			}
			return currentApn;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 向系统添加标记为当前的APN
	 * @param list
	 */
	public final void insertApns(List list, Uri uri) {
		LogUtils.debug(this, "begin to insert apns... ", null);
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Apn acs = (Apn) iterator.next();
				LogUtils.debug(this, "inserting " + acs, null);
				// Entries whose current is null or anything other than 1 are skipped, so callers
				// mark entries before inserting them.
				if (acs.current != null && acs.current.equals(1)) {
					insertApn(acs, uri);
				}
			}
		}
	}
	
	/**
	 * 设置首选APN
	 * @param apnId APN id
	 * @return boolean 始终返回true
	 */
	public final boolean setPreferredApn(int apnId) {
		// An SQLException is logged and swallowed, so the true result does not show whether the
		// update took effect.
		ContentValues values = new ContentValues();
		values.put("apn_id", apnId);
		try {
			resolver.update(getPreferredApnUri(), values, null, null);
		} catch (SQLException e) {
			LogUtils.debug(this, "set preferred apn error", e);
		}
		return true;
	}
	
	/**
	 * 选择APN
	 * @param id APN id
	 * @param list
	 * @return boolean
	 */
	public final boolean selectApn(int id, List list) {
		// The chosen id is made the preferred APN first. Then every listed entry's type is
		// rewritten by _id: the chosen entry gets "internet" if its apn is "cmnet" and "wap"
		// otherwise, and all other entries get "hidden".
		setPreferredApn(id);
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Apn acs = (Apn) iterator.next();
			ContentValues values = new ContentValues();
			if (acs.id.intValue() == id)
				values.put("type", "cmnet".equals(acs.apn) ? "internet" : "wap");
			else
				values.put("type", "hidden");
	
			resolver.update(getApnTableUri(), values, "_id=?",
					new String[] { String.valueOf(acs.id) });
		}
		return true;
	}
	
	/**
	 * 修复APN类型
	 * @param list
	 * @return 结果
	 */
	public final boolean fixApnTypes(List list) {
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Apn acs = (Apn) iterator.next();
			ContentValues values = new ContentValues();
			// After the suffix is removed, "*" becomes "default" only when the list has more than
			// one entry. A blank type is replaced by the stored "APN_ID_<id>" preference if one
			// exists, and a type that is still empty is written as NULL. For example, one entry
			// typed "*" keeps "*", while two entries typed "*" both become "default".
			values.put("apn", ApnHelper.stripHiapnSuffix(acs.apn));
			String type = ApnHelper.stripHiapnSuffix(acs.type);
			if ("*".equals(type) && list.size() > 1)
				type = "default";
			if ((type == null || "".equals(type.trim()))
					&& prefs.contains("APN_ID_" + acs.id))
				type = prefs.getString("APN_ID_" + acs.id, "");
			if (type == null || "".equals(type))
				values.putNull("type");
			else
				values.put("type", type);
			resolver.update(getApnTableUri(), values, "_id=?",
					new String[] { String.valueOf(acs.id) });
		}
		return true;
	}
	
	/**
	 * 按照APNID获取APN对象
	 * @param id APNID
	 * @return Apn对象
	 */
	public final Apn getApnById(int id) {
		// The id is placed directly into the selection; only the first matching row is read, and
		// null is returned when there is none.
		String where = "_id=" + id;
		Cursor cursor = resolver.query(getApnTableUri(),
				getProjection(), where, null, null);
		Apn apn = null;
		if (cursor != null && cursor.moveToFirst()) {
			apn = readApn(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return apn;
	}
	
	/**
	 * 清除APN
	 */
	public final void clearApns() {
		// Removes every preference key that starts with "APN_ID_" and commits only if at least one
		// was removed. Then it deletes every row of the resolved APN table, since the selection is
		// null.
		Set entrySet = prefs.getAll().keySet();
		SharedPreferences.Editor editor = prefs.edit();
		boolean removed = false;
		Iterator iterator = entrySet.iterator();
		do {
			if (!iterator.hasNext())
				break;
			String entry = (String) iterator.next();
			if (entry != null && entry.startsWith("APN_ID_")) {
				editor.remove(entry);
				removed = true;
			}
		} while (true);
		if (removed)
			editor.commit();
		resolver.delete(getApnTableUri(), null, null);
	}
	
	/**
	 * 向APN表插入标记为当前的APN
	 * @param list
	 */
	public final void replaceApns(List list) {
		// Inserts only entries marked current and deletes nothing, so a caller that wants a
		// replacement clears first, as InsertApnsTask does.
		insertApns(list, getApnTableUri());
	}
	
	/**
	 * 删除所有的APN
	 */
	public final void deleteAllApns() {
		// Deletes all rows from both MtkSimUtil data URIs directly, without the isMtkDevice check
		// that getApnTableUri makes; BootApnTask calls it only on MTK dual-SIM phones.
		resolver.delete(MtkSimUtil.getDataUri(), null, null);
		resolver.delete(MtkSimUtil.getDataUriGemini(), null, null);
	}
	
	/**
	 * 向APN表插入全部APN
	 * @param list
	 */
	public final void insertAllApns(List list) {
		// Unlike insertApns, this inserts every entry whatever its current value.
		Uri uri = getApnTableUri();
		LogUtils.debug(this, "begin to insert apns... ", null);
		if (list != null && list.size() > 0) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Apn acs = (Apn) iterator.next();
				LogUtils.debug(this, "inserting " + acs, null);
				insertApn(acs, uri);
			}
		}
	}
	
	/**
	 * 获取全部的APN
	 * @return APN列表
	 */
	public final List getAllApns() {
		// A null selection returns every row of the resolved table.
		return queryApnsWhere(null);
	}
	
	/**
	 * 获取当前APN
	 * @return APN列表
	 */
	public final List getCurrentApns() {
		// Same filter as queryCurrentApns, but always on the resolved table URI.
		return queryApnsWhere("current=1");
	}
}
