/*
 * Contract for ranged downloads: query a URL's content length, then stream its bytes from a given
 * offset.
 */
package com.zalriria.android.tvmeson.market.delegate;

import java.io.InputStream;

public interface ITVTaoDownload {

    long getFileContentLength(String url);

    InputStream download(String url, long offset, long contentLength);
}
