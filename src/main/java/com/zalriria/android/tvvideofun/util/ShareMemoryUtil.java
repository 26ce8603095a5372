/*
 * Reads cached payloads from TVSharedMemory by fixed string keys and passes each result to a
 * caller's MemoryDataCallback. Every read runs as a task queued through AsyncUtil under one
 * per-instance tag. Object payloads are turned into a string and parsed by fastjson into the
 * requested model class, and image payloads are decoded with BitmapFactory. Most readers use
 * readMemory, but the video data and video capture readers use removeMemory. getInstance returns a
 * shared object, and release purges the tasks still queued under its tag.
 */
package com.zalriria.android.tvvideofun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvmeson.market.shared.TVSharedMemory;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo;
import com.zalriria.android.tvvideokit.model.TVHomePageModel;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVShortVideoCollection;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.util.ArrayList;
import java.util.List;

public class ShareMemoryUtil {

    private static final String TAG = ShareMemoryUtil.class.getSimpleName();

    /**
     * Generic reader behind the JSON-based public methods. A null callback returns before anything
     * is queued. The callback receives null when the key yields no bytes, when the bytes form an
     * empty string, or when reading or parsing throws; the exception is logged, not rethrown.
     */
    private <T> void readMemoryDataAsync(final String key, final Class<T> clazz, final MemoryDataCallback<T> callback, final boolean isReadMemory) {
        if (callback == null) return;
        // The tag is TAG plus this instance's hashCode, the same key release passes to purge, so
        // tasks queued here are the ones release can cancel.
        AsyncUtil.get().runAsync(TAG + hashCode(), new Runnable() {
            @Override
            public void run() {
                T data = null;
                try {
                    // When isReadMemory is false, removeMemory is called instead of readMemory;
                    // readCacheVideoData and readCacheVideoImg choose that path.
                    byte[] readMemory = isReadMemory ? TVSharedMemory.getInstance().readMemory(key) : TVSharedMemory.getInstance().removeMemory(key);
                    if (readMemory != null) {
                        String tmp = new String(readMemory);
                        if (!TextUtils.isEmpty(tmp)) {
                            data = JSON.parseObject(tmp, clazz);
                        }
                    }
                } catch (Exception e) {
                    TVLog.e(TAG, "Error parsing data for key: " + key, e);
                }
                // The callback is invoked from inside the queued Runnable, wherever AsyncUtil runs
                // it, not on the caller's stack.
                callback.onDataLoaded(data);
            }
        });
    }

    private <T> void readMemoryDataAsync(final String key, final Class<T> clazz, final MemoryDataCallback<T> callback) {
        readMemoryDataAsync(key, clazz, callback, true);
    }


    /**
     * Same flow as the JSON reader, but the raw bytes are decoded as an image; decodeByteArray
     * yields null for bytes it cannot decode, and the callback then gets null.
     */
    private void readMemoryBitmapAsync(final String key, final MemoryDataCallback<Bitmap> callback, final boolean isReadMemory) {
        if (callback == null) return;
        AsyncUtil.get().runAsync(TAG + hashCode(), new Runnable() {
            @Override
            public void run() {
                Bitmap data = null;
                try {
                    byte[] readMemory = isReadMemory ? TVSharedMemory.getInstance().readMemory(key) : TVSharedMemory.getInstance().removeMemory(key);
                    if (readMemory != null) {
                        data = BitmapFactory.decodeByteArray(readMemory, 0, readMemory.length);
                    }
                } catch (Exception e) {
                    TVLog.e(TAG, "Error parsing data for key: " + key, e);
                }
                callback.onDataLoaded(data);
            }
        });
    }


    public void readCacheShopInfoData(MemoryDataCallback<TVShopInfo> callback) {
        readMemoryDataAsync("video_publisher_data", TVShopInfo.class, callback);
    }

    public void readCacheVideoData(MemoryDataCallback<TVVideoItem> callback) {
        readMemoryDataAsync("video_data", TVVideoItem.class, callback, false);
    }

    public void readCacheVideoImg(MemoryDataCallback<Bitmap> callback) {
        readMemoryBitmapAsync("video_capture", callback, false);
    }

    /**
     * Reads keys detail_img_capture0, detail_img_capture1 and detail_img_capture2 in that order
     * and skips missing or undecodable images, so the list holds zero to three bitmaps and is
     * never null. If one read throws, the loop stops and the callback gets what was gathered so
     * far; a failure at index 1, for example, delivers only the index 0 image.
     */
    public void readCacheDetailImg(final MemoryDataCallback<List<Bitmap>> callback) {
        if (callback == null) return;
        AsyncUtil.get().runAsync(TAG + hashCode(), new Runnable() {
            @Override
            public void run() {
                List<Bitmap> data = new ArrayList<>();
                try {
                    for (int i = 0; i < 3; ++i) {
                        Bitmap readMemory = readCacheDetailImg("detail_img_capture" + i);
                        if (readMemory != null) {
                            data.add(readMemory);
                        }
                    }
                } catch (Exception e) {
                    TVLog.e(TAG, "Error parsing data for readCacheDetailImg: ", e);
                }
                callback.onDataLoaded(data);
            }
        });
    }

    /**
     * Synchronous helper called from the queued task. It uses readMemory rather than removeMemory.
     */
    private Bitmap readCacheDetailImg(String key) {
        byte[] readMemory = TVSharedMemory.getInstance().readMemory(key);
        Bitmap data = null;
        if (readMemory != null) {
            data = BitmapFactory.decodeByteArray(readMemory, 0, readMemory.length);
        }
        return data;
    }

    public void readCacheBenefitData(MemoryDataCallback<TVBenefitInfo> callback) {
        readMemoryDataAsync("low_price_data", TVBenefitInfo.class, callback);
    }

    public void readCacheGiftPackData(MemoryDataCallback<TVGiftPackInfo> callback) {
        readMemoryDataAsync("gift_pack_data", TVGiftPackInfo.class, callback);
    }

    public void readCacheShortVideoData(MemoryDataCallback<TVShortVideoCollection> callback) {
        readMemoryDataAsync("short_video_data", TVShortVideoCollection.class, callback);
    }

    public void readHomeModel(MemoryDataCallback<TVHomePageModel> callback) {
        readMemoryDataAsync("nav_data", TVHomePageModel.class, callback);
    }

    public void readActivityInfo(MemoryDataCallback<TVActivityInfo> callback) {
        readMemoryDataAsync("activity_custom_data", TVActivityInfo.class, callback);
    }


    /**
     * Holder idiom: the shared instance is built once, on the first getInstance call, under JVM
     * class-initialization rules.
     */
    private static final class Holder {
        private static final ShareMemoryUtil instance = new ShareMemoryUtil();
    }

    public static ShareMemoryUtil getInstance() {
        return Holder.instance;
    }

    /**
     * On the shared getInstance object, this cancels reads queued by every caller, not just the
     * one calling release.
     */
    public void release() {
        AsyncUtil.get().purge(TAG + hashCode());
    }

    public interface MemoryDataCallback<T> {
        void onDataLoaded(T data);
    }
}
