/*
 * Glide model loader that turns an ImageUrlBean into the final request URL and fetches it through
 * OkHttp. Glide calls getUrl with the target width and height. For a non-empty URL without a query
 * string, the ImageUrlHandler list registered in TVImage rewrites the URL step by step, each
 * handler receiving a fresh bean built from the previous step's result. Each rewritten URL is
 * recorded against the model's original URL in the static HANDLE_IMAGE_URL map. Factory connects
 * the loader to an OkHttpUrlLoader built on OkHttpProvider's image client.
 */
package com.zalriria.android.tvimage_loader.glide;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.core.ImageUrlHandler;
import com.zalriria.android.tvimage_core.core.OkHttpProvider;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.zalriria.android.tvimage_loader.strategy.ImageOptionModel;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUrlBeanLoader extends BaseGlideUrlLoader<ImageUrlBean> {

    /**
     * Maps the final rewritten URL to the model's original URL. It is a concurrent map because
     * Glide may call getUrl from several worker threads at once. Entries are only ever added here.
     */
    public static final Map<String, String> HANDLE_IMAGE_URL = new ConcurrentHashMap<>();

    ImageUrlBeanLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    protected String getUrl(ImageUrlBean model, int width, int height, Options options) {
        List<ImageUrlHandler> imageUrlHandlerList = TVImage.getInstance().getImageUrlHandlerList();
        String imageUrl = model.getUrl();
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("?")) {
            ImageOptionModel optionModel = model.getOptionModel();
            if (optionModel == null) {
                optionModel = TVImage.getInstance().getDefaultImageOptionModel();
            }
            //处理图片链接的策略
            if (imageUrlHandlerList != null) {
                TVImage.getInstance().log("before handlerUrl:" + model.getUrl() + " width:" + width + " height:" + height);
                // Each handler gets a new bean wrapping the current imageUrl, so a handler sees
                // the previous handler's output and the caller's model is never changed. For
                // example, the scheme handler can turn https into http before the scale handler
                // appends its size suffix to that http URL.
                for (ImageUrlHandler imageUrlHandler : imageUrlHandlerList) {
                    try {
                        //由于独立在本类执行了，外部不会干扰到，但外部可以再次修饰并有Hash值发生影响
                        ImageUrlBean imageUrlBean = new ImageUrlBean(imageUrl);
                        imageUrlBean.setFormat(model.getFormat());
                        //设置了局部值
                        imageUrlBean.setOptionMode(optionModel);

                        // temp starts as the current URL, so a handler that throws leaves the URL
                        // as it was. An empty result from a handler is ignored the same way.
                        String temp = imageUrlBean.getUrl();
                        //对外可以抛异常，但是这里抓取后不能影响流程
                        try {
                            temp = imageUrlHandler.handlerUrl(imageUrlBean, width, height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(temp)) {
                            imageUrl = temp;
                        }
                    } catch (Exception e) {
                        TVImage.getInstance().log("Handler Image Error!!");
                        e.printStackTrace();
                    }
                }
                TVImage.getInstance().log("after handlerUrl:" + imageUrl + " width:" + width + " height:" + height);
                // Records the mapping only when the final URL differs from the original, ignoring
                // case. The key is the result after all handlers have run.
                if (!model.getUrl().equalsIgnoreCase(imageUrl))
                    HANDLE_IMAGE_URL.put(imageUrl, model.getUrl());
            }
        }
        return imageUrl;
    }

    /**
     * Always returning true makes Glide route every ImageUrlBean through this loader.
     */
    @Override
    public boolean handles(ImageUrlBean model) {
        //要注意 一旦为false 就没法走流程
        return true;
    }

    /**
     * Each build call creates a new loader around OkHttpProvider's client. teardown releases
     * nothing.
     */
    public static class Factory implements ModelLoaderFactory<ImageUrlBean, InputStream> {

        @Override
        public ModelLoader<ImageUrlBean, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageUrlBeanLoader(new OkHttpUrlLoader(OkHttpProvider.providerImage()));
        }

        @Override
        public void teardown() {

        }
    }
}
