/*
 * Keeps home-screen data in a process-wide key-value store, filled from ShareMemoryUtil reads.
 * Each preload method requests one kind of data and stores non-null results under a fixed key.
 * preloadAllData requests all of them except the video frame capture. getCacheOrLoad hands a
 * cached value to its callback; on a miss for a known key it starts the matching preload and does
 * not call back, and only unknown keys get null. clearAllCache keeps nav_data and
 * activity_custom_data. Values are stored untyped, and each reader picks the type by assignment.
 */
package com.zalriria.android.tvvideofun.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVBenefitInfo;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo;
import com.zalriria.android.tvvideokit.model.TVHomePageModel;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.model.TVShortVideoCollection;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存管理器（单例模式）
 * 目标：统一管理跨组件内存缓存，支持动态添加、取出、清除
 */
public class MemoryCacheManager {

    private static final String TAG = "MemoryCacheManager";

    /**
     * 缓存存储容器：key为缓存标识，value为缓存项
     * 使用ConcurrentHashMap保证线程安全
     */
    private final Map<String, CacheEntry<?>> cacheMap = new ConcurrentHashMap<>();

    /**
     * 内部缓存条目封装
     * @param <T> 缓存数据类型
     */
    private static class CacheEntry<T> {
        T data; // 缓存数据

        CacheEntry(T data) {
            this.data = data;
        }
    }

    /**
     * 静态内部类实现单例（线程安全、懒汉式加载）
     */
    private static class Holder {
        private static final MemoryCacheManager INSTANCE = new MemoryCacheManager();
    }

    /**
     * 获取单例实例
     */
    public static MemoryCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    //内存预加载
    public void preloadAllData() {
        // Requests eight reads; each entry appears only when ShareMemoryUtil calls back with data,
        // and a null result leaves any earlier entry under that key in place.
        preloadHomeModel();
        preloadActivityInfo();
        preloadVideoData();
        preloadShopInfoData();
        preloadDetailImg();
        preloadBenefitData();
        preloadGiftPackData();
        preloadShortVideoData();
    }

    //顶部导航数据
    public void preloadHomeModel() {
        ShareMemoryUtil.getInstance().readHomeModel(new ShareMemoryUtil.MemoryDataCallback<TVHomePageModel>() {
            @Override
            public void onDataLoaded(TVHomePageModel data) {
                // Stored under nav_data, one of the two keys that clearAllCache keeps.
                if(data != null){
                    // 存入内存缓存
                    putCache("nav_data", data);
                }
            }
        });
    }


    //内存中获取活动配置
    public void preloadActivityInfo() {
        ShareMemoryUtil.getInstance().readActivityInfo(new ShareMemoryUtil.MemoryDataCallback<TVActivityInfo>() {
            @Override
            public void onDataLoaded(TVActivityInfo data) {
                // Stored under activity_custom_data, the other key that survives clearAllCache.
                if(data != null){
                    // 存入内存缓存
                    putCache("activity_custom_data", data);
                }
            }
        });
    }


    public void preloadVideoData() {
        ShareMemoryUtil.getInstance().readCacheVideoData(new ShareMemoryUtil.MemoryDataCallback<TVVideoItem>() {
            @Override
            public void onDataLoaded(TVVideoItem data) {
                if(data != null){
                    // 存入内存缓存
                    putCache("video_data", data);
                }
            }
        });
    }

    public void preloadShopInfoData() {
        ShareMemoryUtil.getInstance().readCacheShopInfoData(new ShareMemoryUtil.MemoryDataCallback<TVShopInfo>() {
            @Override
            public void onDataLoaded(TVShopInfo data) {
                if(data != null){
                    // 存入内存缓存
                    putCache("video_publisher_data", data);
                }
            }
        });
    }

    public void preloadBenefitData() {
        ShareMemoryUtil.getInstance().readCacheBenefitData(new ShareMemoryUtil.MemoryDataCallback<TVBenefitInfo>() {
            @Override
            public void onDataLoaded(TVBenefitInfo data) {
                if(data != null){
                    // 存入内存缓存
                    putCache("low_price_data", data);
                }
            }
        });
    }


    //礼包数据
    public void preloadGiftPackData() {
        ShareMemoryUtil.getInstance().readCacheGiftPackData(new ShareMemoryUtil.MemoryDataCallback<TVGiftPackInfo>() {
            @Override
            public void onDataLoaded(TVGiftPackInfo data) {
                if(data != null){
                    // 存入内存缓存
                    putCache("gift_pack_data", data);
                }
            }
        });
    }


    //短视频数据
    public void preloadShortVideoData() {
        ShareMemoryUtil.getInstance().readCacheShortVideoData(new ShareMemoryUtil.MemoryDataCallback<TVShortVideoCollection>() {
            @Override
            public void onDataLoaded(TVShortVideoCollection data) {
                if(data != null){
                    // 存入内存缓存
                    putCache("short_video_data", data);
                }
            }
        });
    }




    /**
     * 获取视频帧截图
     */
    public void preloadVideoImg() {
        ShareMemoryUtil.getInstance().readCacheVideoImg(new ShareMemoryUtil.MemoryDataCallback<Bitmap>() {
            @Override
            public void onDataLoaded(Bitmap data) {
                if(data != null){
                    // 存入内存缓存
                    putCache("video_capture", data);
                }
            }
        });
    }
    /**
     * 获取缓存的详情截图
     */
    public void preloadDetailImg() {
        ShareMemoryUtil.getInstance().readCacheDetailImg(new ShareMemoryUtil.MemoryDataCallback<List<Bitmap>>() {
            @Override
            public void onDataLoaded(List<Bitmap> data) {
                // An empty list counts as no data and is not cached.
                if(data != null && !data.isEmpty()){
                    // 存入内存缓存
                    putCache("detail_img_capture", data);
                }
            }
        });
    }


    /**
     * 添加缓存到容器
     * @param key 缓存标识
     * @param data 缓存数据
     * @param <T> 数据类型
     */
    public <T> void putCache(String key, T data) {
        // Empty or null keys and null data are ignored; a second put under the same key replaces
        // the entry.
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        cacheMap.put(key, new CacheEntry<>(data));
    }

    /**
     * 从容器中取出缓存
     * @param key 缓存标识
     * @param <T> 预期的数据类型（调用者需确保类型匹配）
     * @return 缓存数据（不存在时返回null）
     */
    public <T> T getCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // The type the caller assigns to decides T, so reading nav_data into a TVShopInfo variable
        // compiles but throws ClassCastException at that assignment.
        CacheEntry<?> entry = cacheMap.get(key);
        if (entry == null) {
            return null;
        }

        // 未检查的类型转换（调用者需确保类型正确）
        return (T) entry.data;
    }

    /**
     * 回调接口（泛型通用类型）
     */
    public interface DataCallback<T> {
        void onDataLoaded(T data); // data为null表示无数据
    }

    /**
     * 主动获取缓存，若没有则触发预加载
     * @param key 缓存标识（必须与preload方法中的key一致）
     * @param callback 结果回调（泛型适配不同数据类型）
     * @param <T> 数据类型（调用者需确保与缓存类型一致）
     */
    public <T> void getCacheOrLoad(String key, DataCallback<T> callback) {
        // A null callback returns before any lookup or preload.
        if (callback == null) {
            return;
        }

        // 1. 先尝试从缓存获取
        T cachedData = getCache(key);
        if (cachedData != null) {
            // A hit is delivered synchronously on the caller's thread.
            callback.onDataLoaded(cachedData);
            return;
        }

        // 2. 缓存未命中，执行读取（复用ShareMemoryUtil的读取逻辑）
        switch (key) {
            // For a known key the preload only fills the cache and this callback is not called
            // again, so the caller must read the key later; the key must not be null, because
            // getCache returns null for it and the string switch then throws NullPointerException.
            case "video_data":
                preloadVideoData();
                break;
            case "video_publisher_data":
                preloadShopInfoData();
                break;
            case "low_price_data":
                preloadBenefitData();
                break;
            case "gift_pack_data":
                preloadGiftPackData();
                break;
            case "short_video_data":
                preloadShortVideoData();
                break;

            case "video_capture":
                preloadVideoImg();
                break;
            case "detail_img_capture":
                preloadDetailImg();
                break;
            case "nav_data":
                preloadHomeModel();
                break;
            case "activity_custom_data":
                preloadActivityInfo();
                break;
            default:
                // Unknown keys, including the empty key, get null at once.
                callback.onDataLoaded(null);
                break;
        }
    }




    /**
     * 清空所有缓存，保留nav_data和activity_custom_data
     */
    public void clearAllCache() {
        // ConcurrentHashMap's key set allows removal during iteration; for example, keys nav_data,
        // video_data and gift_pack_data leave only nav_data.
        for (String key : cacheMap.keySet()) {
            if (!"nav_data".equals(key) && !"activity_custom_data".equals(key)) {
                cacheMap.remove(key);
            }
        }
    }

    /**
     * 从容器中移除并取出缓存
     * @param key 缓存标识
     * @param <T> 预期的数据类型
     * @return 被移除的缓存数据（不存在则返回null）
     */
    public <T> T removeCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Removes and returns the entry in one step, with the same unchecked cast as getCache.
        CacheEntry<?> entry = cacheMap.remove(key);
        if (entry == null) {
            return null;
        }

        return (T) entry.data;
    }
}
