/*
 * URL handler for the format step. handlerUrl returns the bean's URL exactly as given.
 * displayFactory holds the format conversion: for two host suffixes it appends a format marker
 * when the path's extension differs from the requested format. Other hosts, URLs missing a host or
 * path, and parse failures come back unchanged.
 */
package com.zalriria.android.tvimage_loader.strategy;

import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.android.tvimage_loader.ImageUrlBean;
import com.zalriria.android.tvimage_loader.core.ImageUrlHandler;

public class FormatImageUrlHandler implements ImageUrlHandler {

    public FormatImageUrlHandler() {
    }

    @Override
    public String handlerUrl(ImageUrlBean imageUrlBean, int width, int height) {
        String imageUrl = imageUrlBean.getUrl();
        imageUrlBean.getFormat();

        return imageUrl;
    }

    /**
     * 因为底版支持格式从settings中配置，但是云端CDN支持的格式又是未知的
     * ？具备通用性，无法取到交集，不太适合
     */
    private String displayFactory(String imagePath, String format) {
        try {
            Uri uri = Uri.parse(imagePath);
            String path = uri.getPath();
            String requestHost = uri.getHost();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(requestHost)) {
                return imagePath;
            }


            //文件类型，供后缀
            String fileType = path.substring(path.lastIndexOf(".") + 1);
            if (fileType.equalsIgnoreCase(format)) {
                //已经是需要格式了
                return imagePath;
            }


            /**
             * 其中 format=jpg（jpg、gif、png、webp）
             */
            if (requestHost.endsWith("alicdn.com")) {
                //如果和现有格式不一致要转换一下
                String appendStr = "_." + format;
                // For the first host suffix, "_." plus the format is appended once. For example,
                // ".../b.png" with "webp" becomes ".../b.png_.webp"; the contains check stops a
                // second call from doubling it.
                if (!imagePath.contains(appendStr)) {
                    imagePath += appendStr;
                }
            } else if (requestHost.endsWith("oss-cn-hangzhou.aliyuncs.com")) {
                //直接x-oss-process=image格式则表示不进行任何处理
                if (!imagePath.contains("x-oss-process")) {
                    // For the second host suffix, the image-processing query parameter is added
                    // and then a "/format,<format>" segment, each only when absent. For example,
                    // ".../b.png" with "webp" gains "?x-oss-process=image/format,webp".
                    imagePath += "?x-oss-process=image";
                }
                if (!imagePath.contains("/format,")) {
                    imagePath += "/format," + format;
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed, and the path as built so far is returned.
            e.printStackTrace();
        }

        return imagePath;
    }

}
