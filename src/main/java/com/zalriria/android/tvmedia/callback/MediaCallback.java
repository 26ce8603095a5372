/*
 * Empty TVMediaController.Callback adapter, so a subclass overrides only the playback events it
 * cares about. loadImage has no @Override and by default never calls its ICoverCallback, so a
 * caller waiting for a cover gets nothing unless a subclass supplies the loading.
 */
package com.zalriria.android.tvmedia.callback;

import com.zalriria.android.tvmedia.control.TVMediaController;

public class MediaCallback implements TVMediaController.Callback {
    @Override
    public void onProcess(int position) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop(boolean delay) {

    }

    @Override
    public void onError(int what, String url) {

    }

    public void loadImage(String cover, int[] mSize, ICoverCallback iCoverCallback) {

    }

    @Override
    public void onSwitchVideo(boolean isStart) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onLoading(boolean flag) {

    }
}
