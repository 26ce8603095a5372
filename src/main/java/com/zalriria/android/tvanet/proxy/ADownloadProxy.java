/*
 * Reports a URL's download size and opens an InputStream from a position and length.
 */
package com.zalriria.android.tvanet.proxy;

import java.io.InputStream;

/**
 * 描述 下载代理
 */
public interface ADownloadProxy {

    /**
     * @return 文件下载的大小
     */
    long getFileContentLength(String url);

    InputStream download(String url, long pos, long length);
}
