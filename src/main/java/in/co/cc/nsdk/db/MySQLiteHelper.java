/*
 * Keeps requests on disk until they are sent. ApiManager.send inserts a row on its persist path.
 * tried falls back to 0 only through whiteListAllRequests, so each sync run must start with that
 * call; otherwise rows that failed in an earlier run are never returned again. Within a run,
 * getTopRequest gives the next row, and after each attempt the row is either deleted or passed to
 * incrementRetryIndex, which marks it tried so the next getTopRequest moves on. A CommonRequest
 * read back carries the row key as its id.
 */
package in.co.cc.nsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.utils.NLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The queue of persisted requests that SyncTask sends: highest priority first, then oldest. A row
 * tried in the current run (tried = 1) waits for the next run.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String TABLE = "requests";
    private static MySQLiteHelper sInstance;

    private MySQLiteHelper(Context c) {
        super(c, "nsdk_requests.db", null, 1);
    }

    public static synchronized MySQLiteHelper getInstance(Context c) {
        if (sInstance == null) {
            // The application context is kept, so no Activity is held by this singleton.
            sInstance = new MySQLiteHelper(c.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tried is 0 or 1 and excludes a row from getTopRequest until the next whitelist;
        // retry_index counts failed attempts.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, method INTEGER,"
                + " headers TEXT, body TEXT, priority INTEGER, retry_index INTEGER DEFAULT 0, tried INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Queues the request with the given priority.
     */
    public void insert(CommonRequest r, int priority) {
        ContentValues v = new ContentValues();
        v.put("url", r.getUrl());
        v.put("method", r.getRequestType());
        // Headers are stored as one JSON object string that getTopRequest rebuilds into a map; a
        // null body is stored as SQL NULL and reads back as null.
        v.put("headers", new JSONObject(r.getHeaders()).toString());
        v.put("body", r.getJsonData() == null ? null : r.getJsonData().toString());
        v.put("priority", priority);
        getWritableDatabase().insert(TABLE, null, v);
    }

    /**
     * Makes every row eligible for the run that starts.
     */
    public void whiteListAllRequests() {
        ContentValues v = new ContentValues();
        v.put("tried", 0);
        // A null where clause updates every row.
        getWritableDatabase().update(TABLE, v, null, null);
    }

    /**
     * The untried row of highest priority, then oldest (row keys grow), with its row key as id;
     * null when none.
     */
    public CommonRequest getTopRequest() {
        // Example: rows (_id 1, priority 1), (_id 2, priority 2) and (_id 3, priority 2) give row
        // 2, the highest priority and then the lowest _id; limit 1 reads only that row.
        Cursor c = getReadableDatabase().query(TABLE, null, "tried = 0", null, null, null,
                "priority DESC, _id", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            CommonRequest r = new CommonRequest();
            // The id is the row key as text, which is the value deleteEntry and
            // incrementRetryIndex expect.
            r.setId(c.getString(c.getColumnIndexOrThrow("_id")));
            r.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
            r.setRequestType(c.getInt(c.getColumnIndexOrThrow("method")));
            JSONObject h = new JSONObject(c.getString(c.getColumnIndexOrThrow("headers")));
            Map<String, String> headers = new HashMap<String, String>();
            for (Iterator<String> keys = h.keys(); keys.hasNext(); ) {
                String k = keys.next();
                headers.put(k, h.getString(k));
            }
            r.setHeaders(headers);
            String body = c.getString(c.getColumnIndexOrThrow("body"));
            r.setJsonData(body == null ? null : new JSONObject(body));
            return r;
        } catch (JSONException e) {
            NLog.e("Unreadable queued request: " + e);
            return null;
        } finally {
            // The cursor is closed on every path, including the early return.
            c.close();
        }
    }

    public void deleteEntry(String id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{id});
    }

    /**
     * Counts a failed attempt and keeps the row out of the current run.
     */
    public void incrementRetryIndex(String id) {
        // Both columns change in one statement, with the id bound as an argument; an unknown id
        // changes nothing.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET retry_index = retry_index + 1, tried = 1 WHERE _id = ?",
                new Object[]{id});
    }
}
