/*
 * Receives the bitmap grabbed from the current video frame.
 */
package com.zalriria.android.tvmedia.callback;

import android.graphics.Bitmap;

/**
 * Description : 捕获视频画面回调
 */
public interface VideoCaptureCallback {

    void onVideoCapture(Bitmap bitmap);

}
