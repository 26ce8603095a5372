/*
 * Resolves a media path asynchronously and reports the path, a playability flag and path_302
 * through OnCallResult.
 */
package com.zalriria.android.tvmedia.prepath;

/**
 * resolve preload path
 */
public interface IPrePathNetCall {
    void getPrePath(String path, OnCallResult onCallResult);

    interface OnCallResult {
        void onResult(String path, boolean canPlay, String path_302);
    }
}
