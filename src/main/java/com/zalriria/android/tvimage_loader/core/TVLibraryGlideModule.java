/*
 * Hooks ImageUrlBean into Glide by replacing the loaders registered for ImageUrlBean to
 * InputStream with ImageUrlBeanLoader's factory; builder options stay at Glide's defaults.
 */
package com.zalriria.android.tvimage_loader.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.glide.ImageUrlBeanLoader;

import java.io.InputStream;

public class TVLibraryGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // 注册 ImageUrlBean 的自定义加载器
        registry.replace(ImageUrlBean.class, InputStream.class, new ImageUrlBeanLoader.Factory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

}
