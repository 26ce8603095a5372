/*
 * Configures Glide once for the whole app. Every request gets a default timeout of 6000 ms. Memory
 * cache and bitmap pool sizes come from Glide's MemorySizeCalculator, scaled by whether the device
 * reports low RAM. Images are written to a disk cache in the app's internal cache directory,
 * capped at 8294400 bytes.
 */
package com.zalriria.android.tvimage_compiler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlideModuleConfig extends AppGlideModule {


    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The timeout is in milliseconds and is only a default, so a request that calls timeout()
        // itself replaces it.
        builder.setDefaultRequestOptions(
                new RequestOptions().timeout(6000));
        // Low-RAM devices get one screen of memory cache and bitmap pool, others two
        boolean lowMemoryDevice = isLowMemoryDevice((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE));
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(lowMemoryDevice ? 1F : 2F)
                .setBitmapPoolScreens(lowMemoryDevice ? 1F : 2F)
                .build();
        // The calculator only computes byte sizes. They take effect only once they are passed to
        // the LRU cache and pool below.
        int customMemoryCacheSize = calculator.getMemoryCacheSize();
        int customBitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 8294400));
    }

    /**
     * Decides the screen multiplier used in applyOptions, and is public static so other code can
     * ask the same question.
     */
    public static boolean isLowMemoryDevice(ActivityManager activityManager){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return activityManager.isLowRamDevice();
        }
        // Before KitKat the platform has no isLowRamDevice() call, so those devices are always
        // treated as low-memory and get the smaller cache and pool.
        return true;
    }
}
