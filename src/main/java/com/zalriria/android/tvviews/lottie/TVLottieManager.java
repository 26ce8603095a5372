/*
 * Downloads a Lottie animation through TVANet, unpacks it on a single background thread, and hands
 * the resulting paths and JSON text to a loader callback on the Handler thread. A download saved
 * as a .json file is read directly. Any other file is treated as a zip: it is extracted under a
 * lottie folder beside it and searched for its animation JSON and an optional garvotra.json.
 * Background tasks are tracked per URL in workingMap so cancelDownload can cancel them, and each
 * entry is removed on the Handler thread once its result is delivered. The manager is a lazily
 * created singleton, and its Handler binds to the looper of the thread that first calls
 * getInstance.
 */
package com.zalriria.android.tvviews.lottie;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TVLottieManager {


    /**
     * Maps a download URL to its pending or running unzip/read task. A second download of the same
     * URL replaces the entry.
     */
    private Map<String, Future> workingMap = new HashMap<>();
    private ExecutorService executorService ;


    {

        // With one core and one maximum thread, tasks run one at a time in submission order from
        // the unbounded queue. allowCoreThreadTimeOut lets the idle thread end after 10 ms, and a
        // new thread is created for the next task.
        executorService = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "TVLottieManager");
            }
        });
        ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
        // Looper.myLooper() is the looper of the thread creating the singleton, so every posted
        // callback runs on that thread.
        mainHandler = new Handler(Looper.myLooper());
    }


    private TVLottieManager() {
    }


    /**
     * Has no initializer, so the value assigned in the instance initializer above is not
     * overwritten.
     */
    private Handler mainHandler;


    /**
     * Receives all four arguments as null when the request is null or the saved file is missing.
     * For a plain .json download, the unzip path is the file's parent and both path arguments are
     * the saved file.
     */
    public interface OnLottieLoader {
        void onLottieLoaded(String localSavePath, String unzipPath, String jsonAbsolutePath, String jsonString);
    }

    /**
     * Only the zip path calls the five-argument method. The null-request, missing-file and
     * plain-JSON paths call the inherited four-argument one, even for this type.
     */
    public interface GarvoTraOnLottieLoader extends OnLottieLoader {
        void onLottieLoaded(String localSavePath, String unzipPath, String jsonAbsolutePath, String jsonString, String garvotraJsonString);
    }


    public void download(final String url, final OnLottieLoader onLottieLoader) {

        TVANet.getInstance().request(DownloadRequest.createDownload(url).setCallback(new IDownloadCallback() {
            @Override
            public void onProgress(DownloadRequest downloadRequest, long l, long l1) {//no sup
            }

            @Override
            public void onCompleted(DownloadRequest request) {
                if (request == null) {
                    // This result is delivered directly on the thread running onCompleted, not
                    // posted to the Handler.
                    if (onLottieLoader != null) {
                        onLottieLoader.onLottieLoaded(null, null, null, null);
                    }
                    Log.i("Lottie", "onCompleted:  downloadRequest is Null");
                    return;
                }
                Log.i("Lottie", "onCompleted:" + request.getUrl());
                final String localSavePath = request.getSavePath();
                final File localSaveFile = new File(localSavePath);
                if (!localSaveFile.exists()) {

                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onLottieLoader != null) {
                                    onLottieLoader.onLottieLoaded(null, null, null, null);
                                }
                            }
                        });
                    }

                    return;
                }
                if (localSavePath.toLowerCase().endsWith(".json")) {//直接是一个json文件的
                    if (mainHandler != null && executorService != null) {
                        Future<?> future = executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                final String jsonData = readJsonData(localSavePath);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onLottieLoader != null) {
                                            onLottieLoader.onLottieLoaded(localSavePath, localSaveFile.getParent(), localSavePath, jsonData);
                                        }
                                        workingMap.remove(url);
                                    }
                                });
                            }
                        });
                        workingMap.put(url, future);
                    }

                    return;
                }
                // For a save path of /cache/anim.zip the unzip directory is /cache/lottie/anim/.
                // The replace call removes every ".zip" in the name, case-sensitively.
                final File parentDir = new File(localSaveFile.getParent() + "/lottie/");
                String unzipFileName = localSaveFile.getName().replace(".zip", "");
                final File localUnzipDir = new File(parentDir, unzipFileName + "/");

                if (executorService != null) {
                    Future<?> future = executorService.submit(new Runnable() {
                        @Override
                        public void run() {

                            String json = null;//json的路径
                            String garvotraData = null;//json的路径
                            String unJsonZipPath = null;

                            try {
                                // An existing directory is reused as is, without unzipping again.
                                // A failed unzip removes it, so the next request unzips again.
                                if (!localUnzipDir.exists()) {
                                    localUnzipDir.mkdirs();
                                    try {
                                        unZipFolder(localSavePath, localUnzipDir.getAbsolutePath());
                                    } catch (Exception e) {
                                        deleteRecursively(localUnzipDir);
                                        throw e;
                                    }
                                }
                                List<String> files = traverseFolder(localUnzipDir);
                                for (String file : files) {
                                    // garvotra.json is tested first because it also ends in ".json".
                                    // Among the other JSON files, the last one found wins.
                                    if (file.toLowerCase().endsWith("garvotra.json")) {
                                        garvotraData = file;
                                    } else if (file.toLowerCase().endsWith(".json")) {
                                        json = file;

                                    }
                                }
                                // If no JSON other than garvotra.json was found, json is null. new
                                // File(null) then throws, the catch leaves unJsonZipPath null, and
                                // readJsonData(null) also returns null, so the loader gets null
                                // for all three.
                                unJsonZipPath = new File(json).getParent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final String jsonData = readJsonData(json);
                            // garvotraData holds a path until here. It is then replaced by the
                            // file's text, or by null if reading fails.
                            if (!TextUtils.isEmpty(garvotraData)) {
                                garvotraData = readJsonData(garvotraData);
                            }


                            if (mainHandler != null) {
                                final String useUnJsonZipPath = unJsonZipPath;
                                final String finalJson = json;
                                final String finalGarvotraJSONData = garvotraData;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onLottieLoader != null) {
                                            // GarvoTra loaders get the five-argument callback. The
                                            // garvotra JSON text is null when no such file exists.
                                            if (onLottieLoader instanceof GarvoTraOnLottieLoader) {
                                                ((GarvoTraOnLottieLoader) onLottieLoader).onLottieLoaded(localSavePath, useUnJsonZipPath, finalJson, jsonData, finalGarvotraJSONData);
                                            } else {
                                                onLottieLoader.onLottieLoaded(localSavePath, useUnJsonZipPath, finalJson, jsonData);
                                            }

                                        }
                                        workingMap.remove(url);
                                    }
                                });

                            }


                        }
                    });
                    workingMap.put(url, future);
                }


            }

            @Override
            public void onError(DownloadRequest request, String errorMsg) {
                // Errors are only logged. The loader is never called for a failed download.
                Log.e("Lottie", "onError:" + request.getUrl() + "\n" + errorMsg);
            }
        }));
    }



    /**
     * 遍历文件夹下所有的文件
     */
    public List<String> traverseFolder(File folder) {
        // Breadth-first: the root's files come before those of its subdirectories. Order within
        // one directory follows listFiles, which is unspecified. Only names ending in lowercase
        // ".json" are collected, as absolute paths.
        Queue<File> queue = new ArrayDeque<>();
        queue.add(folder);
        List<String> result = new ArrayList<>();
        while (!queue.isEmpty()) {
            folder = queue.poll();
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    queue.offer(file);
                } else {
                    if (file.getName().endsWith(".json")) {
                        result.add(file.getAbsolutePath());
                    }
                }

            }
        }
        return result;
    }

    private void deleteRecursively(File file) {
        // Children are deleted first because File.delete removes a directory only when it is
        // empty. Results of delete are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private String readJsonData(String filePath) {
        FileInputStream fis;
        String data = null;
        // Sizes the buffer from available(), reads once, and decodes the bytes as UTF-8. Any
        // exception, including one from a null path, returns null.
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            data = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解压缩功能. 将zipFilePath文件解压到outDir目录下.
     */
    public void unZipFolder(String zipFilePath, String outDir) throws Exception {


        FileInputStream fis = new FileInputStream(zipFilePath);
        ZipInputStream zipInputStream = new ZipInputStream(fis);
        try {
            // Canonical paths resolve ".." and links, so an entry such as "../x.json" lands
            // outside outDir and is skipped below. The separator suffix also rejects a sibling
            // directory, such as "out2" next to "out".
            String outCanonicalPath = new File(outDir).getCanonicalPath();
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                // Entries under __MACOSX are skipped, so none of their files are written or later
                // matched by the .json search.
                if (szName.startsWith("__MACOSX")) {
                    continue;
                }
                // skip entries that would be written outside the output directory
                if (!new File(outDir, szName).getCanonicalPath().startsWith(outCanonicalPath + File.separator)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {

                    // strip the trailing separator
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outDir + File.separator + szName);
                    folder.mkdirs();

                } else {
                    File file = new File(outDir + File.separator + szName);
                    // An existing file is not recreated but is overwritten, since FileOutputStream
                    // truncates it.
                    if (!file.exists()) {
                        Log.e("unzip", "Create the file:" + outDir + File.separator + szName);
                        // Parent directories are made here too, since a file entry may come before
                        // its directory entry or have none.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // get the output stream of the file
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // zipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies one entry and getNextEntry moves to the next.
                        int len;
                        byte[] buffer = new byte[4096];
                        // read (len) bytes into buffer
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            // write (len) byte from buffer at the position 0
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            // The streams close even when an entry throws. Any files already written stay in
            // place, and download's caller deletes the directory in that case.
            zipInputStream.close();
            fis.close();
        }

    }


    /**
     * Exposes the single worker thread, so tasks submitted here queue behind any unzip work, and
     * unzip work queues behind them.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Cancels only the local unzip/read task through Future.cancel(true). The TVANet download
     * itself is not touched, and the map entry is not removed here.
     */
    public void cancelDownload(String url) {
        Future future = workingMap.get(url);
        if (future != null) {
            try {
                future.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Class initialization runs once, on the first getInstance call, so the instance is created
     * lazily, exactly once, without explicit locking.
     */
    private static final class Holder {
        private static final TVLottieManager INSTANCE;

        static {
            INSTANCE = new TVLottieManager();
        }
    }


    public static TVLottieManager getInstance() {
        return Holder.INSTANCE;
    }

}
