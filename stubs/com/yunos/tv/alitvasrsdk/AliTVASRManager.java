// Stand-in for the TV voice SDK's AliTVASRManager (outside code that no registry may serve here): there is
// no voice service on this device, so init tells the listener that the service is not connected, no
// speech is recognised and text-to-speech plays nothing (false).
package com.yunos.tv.alitvasrsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliTVASRManager {

    private OnASRCommandListener listener;
    private OnASRCommandListener.ASRListenerType listenerType = OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER;
    private int serverMode, resultMode;
    private boolean showUI;

    public void init(Context context, boolean showUI) {
        this.showUI = showUI;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onASRServiceStatusUpdated(OnASRCommandListener.ASRServiceStatus.ASR_SERVICE_STATUS_DISCONNECTED);
            }
        });
    }

    public AliTVASRManager setOnASRCommandListener(OnASRCommandListener l) {
        listener = l;
        return this;
    }

    public AliTVASRManager setASRListenerType(OnASRCommandListener.ASRListenerType type) {
        listenerType = type;
        return this;
    }

    public void setASRServerMode(int mode) {
        serverMode = mode;
    }

    public void setASRResultMode(int mode) {
        resultMode = mode;
    }

    public void showASRUI(boolean show) {
        showUI = show;
    }

    public boolean playTTS(String text) {
        return false;
    }

    public void stopTTS() {
    }

    public void release() {
        listener = null;
    }
}
