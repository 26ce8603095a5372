/*
 * Keeps templates as blobs in one SQLite table keyed by name, where each row also holds its source
 * url and a last-use timestamp. getInstance builds one shared instance, whose constructor opens
 * the database and runs trim at once. saveTemplate writes or replaces rows, getTemplate and
 * checkExists read them, and recordUsage refreshes the timestamp that trim ranks rows by. A weakly
 * held UTHelper, when set, gets a report after each save and trim, and deleteOldFiles removes
 * hashed files from the cache directory on a background thread.
 */
package com.zalriria.android.venueprotocol.virtualview.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheManager {

    /**
     * Size limit in bytes for the database file, 3 × 1024 × 1024 = 3145728; trim prunes only when
     * the file is larger than this.
     */
    private static final long MAX_FILE_SIZE = 3 * 1024 * 1024;
    private static final int KEEP_RECORDS = 15;

    private static final String DB_NAME = "vv.db";
    private static final int VERSION = 1;

    private static final String TABLE_NAME = "cache";

    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_TS = "ts";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CacheManager instance = null;
    private SQLiteOpenHelper helper;
    private Context context;

    /**
     * Set only by onCreate, so it is true only when this process created the database file;
     * deleteOldFiles does nothing otherwise.
     */
    boolean firstInit = false;

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    private WeakReference<UTHelper> utHelperRef;
    private CacheManager(Context context) {
        // The long-lived singleton keeps the application context rather than the one passed in,
        // which could be an activity.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        this.context = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs when the database file does not exist yet, on the first open,
                // which is the getWritableDatabase call in the constructor's trim.
                firstInit = true;
                Log.d("vvdb", "onCreate");
                // name is the primary key, so saving an existing name replaces its row; ts fills
                // itself with the insert time when no value is given.
                String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s BLOB, %s TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP)", TABLE_NAME, COLUMN_NAME, COLUMN_URL, COLUMN_CONTENT, COLUMN_TS);
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // This runs before setUtHelperReference can be called, so this first trim sends no report.
        trim();
    }


    public void setUtHelperReference(WeakReference<UTHelper> utHelperRef) {
        this.utHelperRef = utHelperRef;
    }




    public byte[] getTemplate(String name) {
        byte[] ret = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM cache WHERE name = ?",new String[]{name});
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getBlob(cursor.getColumnIndex(COLUMN_CONTENT));
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    public void recordUsage(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TS,"datetime('now')");
        // Sets ts to the current time for the named row, so trim ranks it as recently used; an
        // unknown name updates nothing.
        db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_TS + " = (CURRENT_TIMESTAMP) WHERE " + COLUMN_NAME + " = ?",new String[]{name});
    }

    /**
     * When the file is over MAX_FILE_SIZE, deletes every row except the KEEP_RECORDS newest by ts
     * and then runs VACUUM; for example, 40 rows in a 4 MB file leave 15 and delete 25. Any
     * exception is caught and printed.
     */
    public void trim() {
        try {
            File file = context.getDatabasePath(DB_NAME);
            long size = file.length();
            SQLiteDatabase db = helper.getWritableDatabase();
            String orderBy = COLUMN_TS +" DESC";
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME, COLUMN_TS}, null, null, null, null, orderBy);
            if (size > MAX_FILE_SIZE) {
                // keep only the most recently used records
                int n = Math.min(KEEP_RECORDS, cursor.getCount());
                String[] keepNames = new String[n];
                for (int i = 0; i < n; i++) {
                    if (cursor.moveToNext()) {
                        keepNames[i] = cursor.getString(0);
                    } else {
                        break;
                    }
                }
                cursor.close();
                // Builds one ? placeholder per kept name, e.g. n = 3 gives "?,?,?", so the names
                // are passed as bound arguments.
                String place = TextUtils.join(",", Collections.nCopies(n, "?"));
                String where = COLUMN_NAME + " NOT IN (" + place + ")";
                int count = db.delete(TABLE_NAME, where, keepNames);
                // Deleting rows alone does not shrink an SQLite file; VACUUM rebuilds it so size1
                // reflects the pruning.
                db.execSQL("VACUUM");
                long size1 = context.getDatabasePath(DB_NAME).length();
                if(utHelperRef != null && utHelperRef.get() != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orisize",size+"");
                        jsonObject.put("aftersize",size1);
                        jsonObject.put("deletecount",count);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    utHelperRef.get().utCustomHit("tangrampage","trimCache",jsonObject);
                }
            }else {
                cursor.close();
                if(utHelperRef != null&& utHelperRef.get() != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orisize",size+"");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    utHelperRef.get().utCustomHit("tangrampage","notrim",jsonObject);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero core threads, at most one, and an unbounded queue: tasks run one at a time on a single
     * thread created on demand.
     */
    private ThreadPoolExecutor executor =new ThreadPoolExecutor(0,1,0, TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>());
    private boolean deleteThreadRun = false;


    /**
     * Deletes, off the calling thread, each cache-directory file named by the hex MD5 of a URL's
     * UTF-8 bytes. It runs at most once per instance because deleteThreadRun is never cleared, and
     * a failing URL is skipped silently.
     */
    public void deleteOldFiles(final List<String> urls) {
        if (!firstInit) return;
        if(deleteThreadRun) return;
        deleteThreadRun = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("vvdb", "deleteOldFiles");
                for (String v : urls) {
                    try {
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        byte[] data = md5.digest(v.getBytes("utf-8"));
                        String fileName = bytesToHexString(data);
                        File file = new File(context.getCacheDir(), fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Throwable e) {
                    }
                }
                executor.shutdown();
            }
        };
        executor.execute(runnable);
    }

    /**
     * Formats each byte as two lowercase hex digits, treating negative bytes as unsigned (-1 gives
     * ff); a 16-byte MD5 digest yields 32 characters.
     */
    private String bytesToHexString(byte[] src) {
        StringBuffer stringBuilder = new StringBuffer();
        String hv;
        for (byte b : src) {
            hv = String.format("%02x", b);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * True only when one row matches both name and url, so a name stored with a different url
     * counts as absent.
     */
    public boolean checkExists(String name,String url) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM cache WHERE name = ? and url = ?",new String[]{name,url});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


    public void saveTemplate(String name,String url,byte[] bytes) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME,name);
        values.put(COLUMN_CONTENT, bytes);
        values.put(COLUMN_URL,url);
        // CONFLICT_REPLACE swaps out any row with the same name, and the new row's ts takes the
        // current time; a return of -1 means failure and is reported as "0".
        long id = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if(utHelperRef != null && utHelperRef.get() != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url",url);
                jsonObject.put("name",name);
                jsonObject.put("success",id >= 0 ? "1" : "0");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            utHelperRef.get().utCustomHit("tangrampage","saveTemplate",jsonObject);
        }
    }
}
