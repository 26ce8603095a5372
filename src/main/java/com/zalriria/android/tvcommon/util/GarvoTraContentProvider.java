/*
 * Serves read-only queries over the "tvtaochannel" table of the database that GarvoTraSQLite
 * opens, under an authority prefixed with the app's package name. onCreate first runs init to
 * build the authority, URI and matcher, then opens a writable database that query reuses. query
 * sends a table URI to a plain query and an item URI to a query filtered by appkey. Insert,
 * update, delete and getType do nothing and return null or 0.
 */
package com.zalriria.android.tvcommon.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;

/**
 * 描述： provider组件, 统一对外,方便统计
 */

public class GarvoTraContentProvider extends ContentProvider {
    /**
     * Starts as a suffix only; init prepends the package name, e.g. "com.example.app" gives
     * "com.example.app.zalriria.channel.provider".
     */
    public static String AUTOHORITY = ".zalriria.channel.provider";
    /**
     * Holds the unprefixed authority until init rebuilds it with the package prefix.
     */
    public static Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY +"/tvtaochannel");
    private static final int MATCH_TABLE = 1;
    private static final int MATCH_ITEM = 2;
    private static UriMatcher sMatcher = null;
    private GarvoTraSQLite mGarvoTraSQLite;
    private SQLiteDatabase mGarvoTraDB;
    private Context mContext;

    public void init(Context context){
        try {
            AUTOHORITY = DeviceUtil.getPackageName(context)+AUTOHORITY;
            CONTENT_URI = Uri.parse("content://" + AUTOHORITY +"/tvtaochannel");
            // Code 1 matches the table path; in code 2 "#" matches only a numeric segment, so an
            // item URI needs digits after "tvtaochannel/".
            sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            sMatcher.addURI(AUTOHORITY, "tvtaochannel", MATCH_TABLE);
            sMatcher.addURI(AUTOHORITY, "tvtaochannel/#", MATCH_ITEM);
        } catch (Exception e) {
            e.printStackTrace();
            // A null matcher makes query call init again before matching.
            sMatcher = null;
        }
    }

    @Override
    public boolean onCreate() {
        try {
            mContext = getContext();
            init(mContext);
            mGarvoTraSQLite = GarvoTraSQLite.getInstance(mContext);
            mGarvoTraDB = mGarvoTraSQLite.getWritableDatabase();
            // Creation counts as successful only when the database opened.
            return mGarvoTraDB != null ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        try {
            // Covers an init that failed during onCreate.
            if(sMatcher == null){
                init(mContext);
            }
            switch (sMatcher.match(uri)) {
                case MATCH_TABLE:
                    cursor = mGarvoTraDB.query("tvtaochannel", columns, where, whereArgs, null, null, orderBy);
                    break;
                case MATCH_ITEM:
                    // Segments are ["tvtaochannel", key], so index 1 is the key. For
                    // ".../tvtaochannel/42" with where "type=?", selection becomes "appkey = '42'
                    // AND (type=?)"; with an empty where it is just "appkey = '42'".
                    String appKey = uri.getPathSegments().get(1);
                    String selection = "appkey = '" + appKey + (!TextUtils.isEmpty(where)?"' AND (" + where + ")":"'");
                    cursor = mGarvoTraDB.query("tvtaochannel", columns, selection, whereArgs, null, null, orderBy);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI = " + uri);
            }

        }catch (Exception e){
            // Unknown URIs and query failures yield a null cursor
        }
        return cursor;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
