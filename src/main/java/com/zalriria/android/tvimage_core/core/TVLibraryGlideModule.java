/*
 * Registers with Glide so that every ImageUrlBean model is loaded to an InputStream through
 * ImageUrlBeanLoader; replace drops any loaders registered earlier for that model and data pair.
 */
package com.zalriria.android.tvimage_core.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.zalriria.android.tvimage_core.glide.ImageUrlBeanLoader;
import com.zalriria.android.tvimage_loader.core.ImageUrlBean;

import java.io.InputStream;

public class TVLibraryGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(ImageUrlBean.class, InputStream.class, new ImageUrlBeanLoader.Factory());
    }
}
