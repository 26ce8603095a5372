/*
 * Stores network responses as rows of net_cache keyed by api and paramStr, each with a lastTime
 * and data text. init must run first: it creates the database helper and then, on TVANet's async
 * executor, prunes old rows using TVANet's cache config. Saves always insert, so one key can have
 * several rows, and lookups take the one with the largest id. Every database call sits in a
 * try/catch that prints and swallows the exception, so failures show up as a null lookup or a
 * silent no-op.
 */
package com.zalriria.android.tvanet.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalriria.android.tvanet.TVANet;

public class CacheManager {

    public static final String TABLE_NAME = "tv_anet";

    private CacheDBHelper cacheDBHelper;

    public void init ( Context context ){
        // Assigned before the async prune is scheduled, because the prune reads cacheDBHelper;
        // calls made before init hit a null helper, and the resulting NullPointerException is
        // caught like any other failure.
        cacheDBHelper = new CacheDBHelper(context);
        //初始化网络请求缓存
        TVANet.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                getInstance().deleteAllCacheNetData(TVANet.getInstance().getCacheConfig());
            }
        });
    }

    /**
     * Returns the newest row for the exact api and paramStr pair, or null when there is none or
     * the query fails; ordering by id desc makes the most recently inserted duplicate win.
     */
    public CacheNetData findCacheNetData ( String api, String paramStr ){

        try {
            SQLiteDatabase db = cacheDBHelper.getReadableDatabase();

            Cursor cursor = db.query(
                    CacheDBHelper.TABLE_NET_CACHE,
                    null,
                    "api=? and paramStr=?",
                    new String[]{api, paramStr},
                    null,
                    null,
                    "id desc"
            );

            if (cursor.moveToFirst()){

                CacheNetData cacheNetData = new CacheNetData();

                int idPosition = cursor.getColumnIndexOrThrow("id");
                int apiPosition = cursor.getColumnIndexOrThrow("api");
                int paramStrPosition = cursor.getColumnIndexOrThrow("paramStr");
                int lastTimePosition = cursor.getColumnIndexOrThrow("lastTime");
                int dataPosition = cursor.getColumnIndexOrThrow("data");

                //取出值
                cacheNetData.setId(cursor.getInt(idPosition));
                cacheNetData.setApi(cursor.getString(apiPosition));
                cacheNetData.setParamStr(cursor.getString(paramStrPosition));
                cacheNetData.setLastTime(cursor.getLong(lastTimePosition));
                cacheNetData.setData(cursor.getString(dataPosition));

                cursor.close();
                return cacheNetData;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Adds a new row without looking for an existing one; older rows for the same key stay until
     * deleteAllCacheNetData prunes them.
     */
    public void saveCacheNetData (String api, String paramStr, long lastTime, String data){
        try {
            SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("api", api);
            values.put("paramStr", paramStr);
            values.put("lastTime", lastTime);
            values.put("data", data);

            db.insert(CacheDBHelper.TABLE_NET_CACHE, null, values);
            values.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The api argument gets a leading % wildcard, so every row whose api ends with it is removed,
     * e.g. "user/info" also matches "v2/user/info", and SQLite LIKE ignores ASCII case; paramStr
     * must match exactly.
     */
    public void deleteCacheNetData (String api, String paramStr){
        try {
            SQLiteDatabase db = cacheDBHelper.getWritableDatabase();

            db.delete(
                    CacheDBHelper.TABLE_NET_CACHE,
                    "api like ? and paramStr=?",
                    new String[]{"%"+api, paramStr}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a config, first drops rows whose lastTime is older than now minus getMaxValidityTime
     * and then trims by id; with null, empties the table.
     */
    public void deleteAllCacheNetData (CacheConfig cacheConfig){
        try {
            SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
            if (cacheConfig != null) {
                //根据过期时间清除数据
                db.delete(
                        CacheDBHelper.TABLE_NET_CACHE,
                        "lastTime < ?",
                        new String[]{ String.valueOf(System.currentTimeMillis() - cacheConfig.getMaxValidityTime()) }
                );
                //清除最大缓存数量外的数据
                Cursor cursor = db.query(
                    CacheDBHelper.TABLE_NET_CACHE,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "id desc"
                );
                if (cursor.moveToFirst()) {
                    int idPosition = cursor.getColumnIndexOrThrow("id");
                    // Trimming works on id values, not a row count: with a largest id of 120 and
                    // getMaxCacheNum 100, maxCacheNumId becomes 20 and every remaining row with id
                    // below 20 is deleted.
                    int maxCacheNumId = cursor.getInt(idPosition);
                    cursor.close();
                    maxCacheNumId -= cacheConfig.getMaxCacheNum();
                    //根据最大缓存数量清除数据
                    if (maxCacheNumId > 0) {
                        db.delete(
                        CacheDBHelper.TABLE_NET_CACHE,
                        "id < ?",
                        new String[]{ String.valueOf(maxCacheNumId) }
                        );
                    }
                }else {
                    cursor.close();
                }
            }else {
                //清除所有缓存数据
                db.delete(
                        CacheDBHelper.TABLE_NET_CACHE,
                        null,
                        null
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder is loaded on the first call, so the single instance is created lazily and only once.
     */
    public static CacheManager getInstance(){
        return Holder.instance;
    }

    private CacheManager (){
    }

    private static final class Holder {
        private static final CacheManager instance = new CacheManager();
    }
}
