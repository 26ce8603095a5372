/*
 * Turns an ImageUrlBean into the URL Glide fetches through the image OkHttpClient, and records
 * rewritten URLs in HANDLE_IMAGE_URL so the retry interceptor can fall back to the bean's URL.
 */
package com.zalriria.android.tvimage_core.glide;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.zalriria.android.tvimage_core.core.OkHttpProvider;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.core.ImageUrlBean;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUrlBeanLoader extends BaseGlideUrlLoader<ImageUrlBean> {

    /**
     * Keys are display URLs returned by getUrl, values the bean URL to retry with; the retry
     * interceptor removes entries. Concurrent because loads run on many threads.
     */
    public static final Map<String, String> HANDLE_IMAGE_URL = new ConcurrentHashMap<>();


    /**
     * The default factory for {@link ImageUrlBeanLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<ImageUrlBean, InputStream> {
        @Override
        public ModelLoader<ImageUrlBean, InputStream> build(MultiModelLoaderFactory factory) {
            // Each build creates a new OkHttpClient through providerImage.
            return new ImageUrlBeanLoader(new OkHttpUrlLoader(OkHttpProvider.providerImage()));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    ImageUrlBeanLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    protected String getUrl(ImageUrlBean model, int width, int height, Options options) {
        String originalUrl = model.getUrl();
        // A positive size set on the bean overrides the size Glide asks for: with Glide's 300x200
        // and a bean height of 400, the URL is built for 300x400.
        if (model.getWidth() > 0) {
            width = model.getWidth();
        }
        if (model.getHeight() > 0) {
            height = model.getHeight();
        }
        //修正url
        model.setSize(width, height);
        String url = TVImage.getInstance().displayImageUrl(model, width, height);
        // Only a URL that displayImageUrl changed is recorded, and an empty bean URL is never
        // recorded.
        if(!TextUtils.isEmpty(originalUrl) && !originalUrl.equals(url)){
            HANDLE_IMAGE_URL.put(url, model.getUrl());
        }
        return url;
    }

    @Override
    public boolean handles(ImageUrlBean model) {
        return true;
    }


}
