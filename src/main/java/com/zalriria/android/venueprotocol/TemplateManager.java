/*
 * Keeps a map from template type to download URL and makes sure each requested type's bytes exist
 * in a CacheManager-backed cache, downloading missing ones on a worker pool. mapTypeUrl has to run
 * before initTemplates and getTemplate, since both look up the URL by type. initTemplates reports
 * through TemplateInitCallback, on the caller's thread when everything is already cached,
 * otherwise from a pool thread once every download has succeeded or failed. getTemplate then
 * serves cached bytes only when the cache check passes for the type's current URL.
 */
package com.zalriria.android.venueprotocol;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.virtualview.db.CacheManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TemplateManager {
    /**
     * Static, but created by the private constructor, so it exists only after getInstance has run.
     */
    private static HashMap<String, String> templateMap;
    private WeakReference<UTHelper> utHelperWeakReference;
    private CacheManager cacheManager;
    /**
     * Types already reported, so each type is reported once per instance.
     */
    private HashSet<String> recordMap = new HashSet<>();

    /**
     * An empty type or URL is ignored; mapping an existing type again replaces its URL.
     */
    public void mapTypeUrl(String templateType, String templateUrl) {
        if (!TextUtils.isEmpty(templateType) && !TextUtils.isEmpty(templateUrl)) {
            templateMap.put(templateType, templateUrl);
        }
    }

    public void initTemplates(final List<String> types, TemplateInitCallback callback) {
        List<String> useTypes = new ArrayList<>();
        List<String> downloadTypes = new ArrayList<>();
        String urlStr;
        for (String type : types) {
            urlStr = templateMap.get(type);
            // A type whose cache check fails for its current URL is queued for download.
            if (cacheManager.checkExists(type, urlStr)) {
                useTypes.add(type);
            } else {
                downloadTypes.add(type);
            }
        }
        // Every mapped URL, not only the requested ones, is handed to the cache cleanup.
        List<String> urls = new ArrayList<>();
        urls.addAll(templateMap.values());
        cacheManager.deleteOldFiles(urls);
        // With nothing to download, the callback runs immediately with success and the full
        // requested list.
        if (downloadTypes.isEmpty()) {
            if (callback != null) {
                callback.onInitResult(true, types);
            }
        } else {
            downloadTemplates(types, downloadTypes, callback);
        }
    }

    private void downloadTemplates(final List<String> types, final List<String> downloadTypes, final TemplateInitCallback callback) {
        // A new pool per call with one core thread that may time out after 15 idle seconds and an
        // unbounded queue. Because the queue never fills, no thread beyond the core one is
        // started, so the downloads run one after another.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 5, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // Shared by the download tasks; each downloaded type ends up in exactly one of the two
        // sets.
        final HashSet<String> successList = new HashSet<String>();
        final HashSet<String> failedList = new HashSet<String>();
        for (final String type : downloadTypes) {

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String templateUrl = templateMap.get(type);
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    try {
                        String downloadUrl = templateUrl;

                        URL url = new URL(downloadUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // One-second connect and read timeouts; exceeding either throws, and the
                        // type is counted as failed.
                        conn.setConnectTimeout(1000);
                        conn.setReadTimeout(1000);
                        is = new BufferedInputStream(conn.getInputStream());
                        // 读取全部内容，缓冲区满时扩容
                        byte[] buffer = new byte[1024];
                        int offset = 0;
                        while (true) {
                            // Reads into the free tail of the buffer; end of stream (-1) ends the
                            // loop.
                            int bytesRead = is.read(buffer, offset, buffer.length - offset);
                            if (bytesRead <= 0) {
                                break;
                            }
                            offset += bytesRead;
                            // When the buffer is full it grows by 1024, so the next read always
                            // has room. For example, a 2500-byte body fills 1024, grows to 2048,
                            // fills that, grows to 3072, then reads the last 452 bytes.
                            if (offset == buffer.length) {
                                buffer = Arrays.copyOf(buffer, buffer.length + 1024);
                            }
                        }
                        // Trims spare capacity so only the received bytes are saved; e.g. 2500
                        // bytes in a 3072-byte buffer become a 2500-byte array, and an empty body
                        // becomes a zero-length array.
                        if (offset != buffer.length) {
                            buffer = Arrays.copyOf(buffer, offset);
                        }
                        // The type counts as a success only after the save returns; an exception
                        // while saving also puts it in failedList.
                        cacheManager.saveTemplate(type, templateUrl, buffer);
                        successList.add(type);
                        conn.disconnect();
                    } catch (Exception e) {
                        failedList.add(type);
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // Whichever task completes the last type fires the callback on its pool
                    // thread. success is true only with no failures, and the list is the requested
                    // types minus the failed ones, so already cached types stay in it.
                    if (failedList.size() + successList.size() == downloadTypes.size()) {
                        ArrayList<String> useTypes = new ArrayList<>(types);
                        for (Iterator<String> it = useTypes.iterator(); it.hasNext(); ) {
                            if (failedList.contains(it.next())) {
                                it.remove();
                            }
                        }
                        if (callback != null) {
                            callback.onInitResult(failedList.isEmpty(), useTypes);
                        }
                    }
                }
            });
        }
    }

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile TemplateManager instance;

    /**
     * The UTHelper reference is still null here, so the cache receives null until
     * setUtHelperWeakReference is called.
     */
    private TemplateManager(Context context) {
        templateMap = new HashMap<>();
        cacheManager = CacheManager.getInstance(context);
        cacheManager.setUtHelperReference(utHelperWeakReference);
    }

    /**
     * 上报组件使用记录
     */
    public void recordUsage(String templateType) {
        // Only the first call for a type reaches the cache.
        if (recordMap.contains(templateType)) {
            return;
        }
        recordMap.add(templateType);
        cacheManager.recordUsage(templateType);
    }

    public void setUtHelperWeakReference(UTHelper utHelper) {
        // A null helper clears the reference; otherwise only a weak reference is kept and passed
        // on to the cache.
        this.utHelperWeakReference = utHelper == null ? null : new WeakReference<>(utHelper);
        cacheManager.setUtHelperReference(utHelperWeakReference);
    }

    /**
     * Double-checked creation; only the first caller's Context is used to build the instance.
     */
    public static TemplateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TemplateManager.class) {
                if (instance == null) {
                    instance = new TemplateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the type has no mapped URL or the cache check fails for that URL;
     * otherwise returns the cached bytes.
     */
    public byte[] getTemplate(String templateType) {
        String urlStr = templateMap.get(templateType);
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        if (cacheManager.checkExists(templateType, urlStr)) {
            return cacheManager.getTemplate(templateType);
        }
        return null;
    }

    public interface TemplateInitCallback {
        void onInitResult(boolean success, List<String> templateTypes);
    }

}
