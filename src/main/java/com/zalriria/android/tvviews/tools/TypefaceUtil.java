/*
 * Keeps one process-wide cache of Typeface objects keyed by download URL. loadTypefaceUrl answers
 * a cache hit through the listener at once. On a miss it downloads the font with TVANet, builds
 * the Typeface from the saved path and caches it before calling the listener. getTypeface only
 * reads the cache and gives null for fonts not yet loaded.
 */
package com.zalriria.android.tvviews.tools;

import android.graphics.Typeface;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体管理工具
 * {@link TypefaceUtil}
 * <pre>
 * TypefaceUtil.getInstance().loadTypefaceUrl(url, new TypefaceUtil.OnLoadTypefaceListener() {
 *     public void load(boolean loadSucc, String url, Typeface typeface) {
 *         if(loadSucc){
 *             textView.setTypeface(typeface);
 *         }
 *     }
 * });
 * </pre>
 **/
public class TypefaceUtil {

    /**
     * Only a successful onCompleted adds entries; errors remove the URL's entry.
     */
    private Map<String, Typeface> typefaceMap = new HashMap<>();

    private TypefaceUtil() {}

    public void loadTypefaceUrl(String typefaceUrl, OnLoadTypefaceListener listener) {
        loadTypefaceUrl(typefaceUrl, "default", listener);
    }

    /**
     * 加载字体文件并实例化成字体
     */
    public void loadTypefaceUrl(String typefaceUrl, String tag, OnLoadTypefaceListener onLoadTypefaceListener) {
        if (typefaceMap == null) {
            return;
        }
        Typeface crtTypeface = typefaceMap.get(typefaceUrl);
        // A hit calls the listener synchronously with success true.
        if (crtTypeface != null) {
            if (onLoadTypefaceListener != null) {
                onLoadTypefaceListener.load(true, typefaceUrl, crtTypeface);
            }
            return;
        }
        TVANet.getInstance()
                .request(DownloadRequest.createDownload(typefaceUrl).setTag(tag).setCallback(new IDownloadCallback() {
                    @Override
                    public void onProgress(DownloadRequest req, long curLen, long totalLen) {

                    }

                    @Override
                    public void onError(final DownloadRequest req, String errorMessage) {
                        // A failed download reports false with a null Typeface.
                        typefaceMap.remove(typefaceUrl);
                        if (onLoadTypefaceListener != null) {
                            onLoadTypefaceListener.load(false, typefaceUrl, null);
                        }
                    }

                    @Override
                    public void onCompleted(final DownloadRequest req) {
                        String path = req.getSavePath();
                        Typeface typeface = null;
                        try {
                            // If createFromFile throws, typeface stays null, the entry is removed
                            // and the listener gets false.
                            typeface = Typeface.createFromFile(path);
                            typefaceMap.put(typefaceUrl, typeface);
                        } catch (Exception e) {
                            e.printStackTrace();
                            typefaceMap.remove(typefaceUrl);
                        }
                        if (onLoadTypefaceListener != null) {
                            onLoadTypefaceListener.load(typeface != null, typefaceUrl, typeface);
                        }
                    }
                }));
    }

    /**
     * 获取存储的字体文件
     */
    public Typeface getTypeface(String typefaceUrl){
        if(typefaceMap == null){
            return null;
        }
        return typefaceMap.get(typefaceUrl);
    }

    public static TypefaceUtil getInstance() {
        // Holder defers creation until the first getInstance call, and JVM class initialization
        // makes it happen once.
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private static final TypefaceUtil INSTANCE = new TypefaceUtil();
    }

    public interface OnLoadTypefaceListener{
        /**
         * @param loadSucc 是否加载成功
         * @param url 网络地址
         */
        void load(boolean loadSucc, String url, Typeface typeface);
    }
}
