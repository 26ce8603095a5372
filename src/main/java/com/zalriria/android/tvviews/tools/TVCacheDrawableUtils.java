/*
 * Returns drawables by resource id from a static WeakHashMap, loading through
 * ViewsUtil.getResources() on a miss and returning a transparent ColorDrawable if loading throws.
 */
package com.zalriria.android.tvviews.tools;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.WeakHashMap;

/**
 * 缓存工具
 */
public class TVCacheDrawableUtils {

    /**
     * Weak keys let an entry vanish once its boxed Integer key is collected, forcing a reload; a
     * hit hands each caller the same Drawable instance.
     */
    private static WeakHashMap<Integer, Drawable> drawableCache = new WeakHashMap<>();

    /**
     * 获取一个图片资源id对应的drawable
     */
    public static Drawable getCache(int resId) {
        try {
            Drawable drawable = drawableCache.get(resId);
            if(drawable == null){
                drawable = ViewsUtil.getResources().getDrawable(resId);
                // 不存StateListDrawable的缓存
                if(!(drawable instanceof StateListDrawable)){
                    drawableCache.put(resId, drawable);
                }
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ColorDrawable(0);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(){
        drawableCache.clear();
    }
}
