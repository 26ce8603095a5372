/*
 * Wraps a raw stream in a buffer: read() goes through the buffered wrapper, while close() closes
 * the raw stream underneath.
 */
package com.yunos.tv.sdk.lib.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * http input stream.
 */
public class HttpInputStream {
    BufferedInputStream mBufferStream;
    InputStream mStream;

    public HttpInputStream(InputStream in) {
        // A null stream leaves both fields null, so a later read or close throws
        // NullPointerException.
        if (in != null) {
            mStream = in;
            mBufferStream = new BufferedInputStream(in);
        }
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mBufferStream.read(buffer, offset, length);
    }

    public void close() throws IOException {
        mStream.close();
    }
}
