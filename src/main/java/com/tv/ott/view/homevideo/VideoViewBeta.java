/*
 * A VideoView subclass that behaves like the stock VideoView, except that setVideoURI logs each
 * URI under the "test" tag before passing it to the parent. All constructors forward their
 * arguments unchanged, and the four-argument form needs Lollipop.
 */
package com.tv.ott.view.homevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class VideoViewBeta extends VideoView{

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoViewBeta(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VideoViewBeta(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoViewBeta(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewBeta(Context context) {
        super(context);
    }

    @Override
    public void setVideoURI(Uri uri) {
        Log.d("test",uri.toString());
        super.setVideoURI(uri);
    }

}
