/*
 * Handler that switches a URL's scheme to http when the bean's option model allows http, which
 * ImageOptionModel does by default. Empty URLs, beans with no option model, and models with http
 * disabled are returned unchanged.
 */
package com.zalriria.android.tvimage_loader.strategy;

import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.core.ImageUrlHandler;

public class HttpsImageUrlHandler implements ImageUrlHandler {

    public HttpsImageUrlHandler() {
    }

    @Override
    public String handlerUrl(ImageUrlBean model, int width, int height) throws Exception {
        String imageString = model.getUrl();
       //不存在 不处理
        if(TextUtils.isEmpty(imageString))
            return imageString;

        //允许使用http时，将链接协议改为http
        if(model.getOptionModel() instanceof ImageOptionModel && model.getOptionModel().isEnableHttp()){
            return Uri.parse(imageString).buildUpon().scheme("http").build().toString();
        }

        //不做处理，不抛异常
        return imageString;
    }


}
