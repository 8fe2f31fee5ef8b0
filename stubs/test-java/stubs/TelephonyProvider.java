package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Stand-in for the phone's telephony provider, which Robolectric lacks: the APN table
 * {@code content://telephony/carriers} and the preferred APN {@code content://telephony/carriers/preferapn}
 * (plus the per-SIM tables {@code carriers_sim1} = first SIM and {@code carriers_sim2} /
 * {@code carriers_gemini} = second SIM). It keeps the rows in an in-memory SQLite database, as the
 * phone keeps them in its own. Tests and the start runner register it with
 * {@code Robolectric.setupContentProvider(TelephonyProvider.class, "telephony")}.
 */
public class TelephonyProvider extends ContentProvider {

    private static final int CARRIERS = 1;
    private static final int CARRIERS_ID = 2;
    private static final int PREFER_APN = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String table : new String[] {"carriers", "carriers_sim1", "carriers_sim2", "carriers_gemini"}) {
            MATCHER.addURI("telephony", table, CARRIERS);
            MATCHER.addURI("telephony", table + "/#", CARRIERS_ID);
            MATCHER.addURI("telephony", table + "/preferapn", PREFER_APN);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[] {"carriers", "carriers2"}) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                            + " numeric TEXT, mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT,"
                            + " proxy TEXT, port TEXT, mmsproxy TEXT, mmsport TEXT, mmsc TEXT, type TEXT,"
                            + " current INTEGER, authtype INTEGER DEFAULT -1, protocol TEXT)");
                    db.execSQL("CREATE TABLE " + table + "_prefer (apn_id INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        return "carriers_sim2".equals(first) || "carriers_gemini".equals(first) ? "carriers2" : "carriers";
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String table = table(uri);
        builder.setTables(table);
        switch (match(uri)) {
            case CARRIERS_ID:
                builder.appendWhere("_id = " + Long.parseLong(uri.getLastPathSegment()));
                break;
            case PREFER_APN:
                builder.appendWhere("_id = (SELECT apn_id FROM " + table + "_prefer)");
                break;
            default:
                break;
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == CARRIERS ? "vnd.android.cursor.dir/telephony-carrier" : "vnd.android.cursor.item/telephony-carrier";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, updates and deletes here run with no permission check, unlike the phone's
        // telephony provider, which checks the caller for the WRITE_APN_SETTINGS permission before
        // changing APN rows.
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match(uri) == PREFER_APN) {
            setPreferred(db, table(uri), values);
            return changed(uri, uri);
        }
        long id = db.insert(table(uri), null, values);
        return changed(uri, id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (match(uri)) {
            case PREFER_APN:
                setPreferred(db, table(uri), values);
                return changed(uri, 1);
            case CARRIERS_ID:
                return changed(uri, db.update(table(uri), values, "_id = ?", new String[] {uri.getLastPathSegment()}));
            default:
                return changed(uri, db.update(table(uri), values, selection, selectionArgs));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (match(uri)) {
            case PREFER_APN:
                return changed(uri, db.delete(table(uri) + "_prefer", null, null));
            case CARRIERS_ID:
                return changed(uri, db.delete(table(uri), "_id = ?", new String[] {uri.getLastPathSegment()}));
            default:
                return changed(uri, db.delete(table(uri), selection, selectionArgs));
        }
    }

    /** Tells the observers of {@code uri} that it changed, as the phone's provider does. */
    private <T> T changed(Uri uri, T result) {
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    private static void setPreferred(SQLiteDatabase db, String table, ContentValues values) {
        Long id = values.getAsLong("apn_id");
        db.delete(table + "_prefer", null, null);
        if (id != null) {
            ContentValues row = new ContentValues();
            row.put("apn_id", id);
            db.insert(table + "_prefer", null, row);
        }
    }
}
