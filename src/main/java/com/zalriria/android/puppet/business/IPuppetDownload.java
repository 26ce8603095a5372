package com.zalriria.android.puppet.business;

/**
 * Downloads a plugin APK for Puppet; the host gives the implementation.
 */
public interface IPuppetDownload {

    void download(String url, OnCallback callback);

    interface OnCallback {
        /** The local path of the downloaded file. */
        void onResult(String path);
    }
}
