/*
 * Configures Glide's shared engine with a default 6-second request timeout, an LRU memory cache
 * and bitmap pool sized in screenfuls, and a size-capped disk cache in the app's internal cache
 * directory. The screen count for both pools drops from 2 to 1 when isLowMemoryDevice reports a
 * low-RAM device. applyOptions only fills the GlideBuilder it is given, so nothing takes effect
 * until that builder is passed to Glide's initialization.
 */
package com.zalriria.android.tvimage_core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * 程序用AppGlideModule作为Glide模块的配置文件<br/><br/>
 * 其中：<br/>
 * <b>LruResourceCache</b>：使用LRU算法进行内存缓存管理 <br/><br/>
 * <b>bitmapPool</b>：Glide使用Bitmap池来重用Bitmap对象，减小创建新Bitmap带来的开销 <br/><br/>
 * <b>MemorySizeCalculator</b>：按屏幕数计算内存缓存以及位图池大小。低内存设备各取1屏，否则各取2屏。<br/><br/>
 * <b>diskCache</b>：使用应用内部缓存目录作为磁盘缓存 <br/>
 */
public class GlideModuleConfig extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //默认请求配置
        RequestOptions requestOptions = new RequestOptions()
                .timeout(6000);
        // Glide's timeout is in milliseconds, so 6000 gives each network fetch 6 s before it
        // fails; these defaults apply to every request that does not set its own.
        builder.setDefaultRequestOptions(requestOptions);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final boolean lowMemoryDevice = isLowMemoryDevice(am);

        // depth sizes the memory cache and memoryScreen the bitmap pool. One screen is a
        // full-screen ARGB_8888 bitmap, e.g. 1920×1080×4 = 8,294,400 bytes, so 2 screens come to
        // about 16.6 MB each before Glide scales them down to fit its share of the heap.
        float depth = lowMemoryDevice ? 1 : 2;
        float memoryScreen = lowMemoryDevice ? 1 : 2;

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(depth)
                .setBitmapPoolScreens(memoryScreen)
                .build();
        //be used to create memory cache and bitmap pool
        int memoryCache = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // Both sizes come from one calculator, so the two pools share one memory budget; setting
        // them here replaces Glide's defaults.
        builder.setMemoryCache(new LruResourceCache(memoryCache));
        //be used to store bitmap data,can reduce GC
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        //磁盘缓存大小（字节）
        int cacheDiskSize = 41472000;
        // 41,472,000 bytes is about 39.6 MiB; once the cache grows past it, the least recently
        // used entries are evicted.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheDiskSize));
    }



    /**
     * 内存等级判断，值为true则内存缓存和Bitmap池各取1屏，
     * 否则各取2屏；API 19以下视为低内存设备
     *
     * @param am
     * @return
     */
    public static boolean isLowMemoryDevice(ActivityManager am) {
        // isLowRamDevice exists only from API 19 (KITKAT), so older releases skip the call and are
        // treated as low-memory.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return am.isLowRamDevice();
        } else {
            return true;
        }
    }



}
