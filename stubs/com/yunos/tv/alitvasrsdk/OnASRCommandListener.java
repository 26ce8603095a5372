// Stand-in for the TV voice SDK's OnASRCommandListener (outside code that no registry may serve here).
package com.yunos.tv.alitvasrsdk;

import android.os.Bundle;

public interface OnASRCommandListener {

    enum ASRListenerType { DEFAULT_LISTENER, GLOBAL_LISTENER }

    enum ASRServiceStatus { ASR_SERVICE_STATUS_CONNECTED, ASR_SERVICE_STATUS_DISCONNECTED }

    enum ASRStatus { ASR_STATUS_IDLE, ASR_STATUS_RECORDING, ASR_STATUS_RECOGNIZING }

    void onASRServiceStatusUpdated(ASRServiceStatus status);

    void onASRStatusUpdated(ASRStatus status, Bundle bundle);

    ASRCommandReturn onASRResult(String query, boolean isFinal);

    ASRCommandReturn onNLUResult(String query, String nlu, String commands, Bundle bundle);

    Bundle getSceneInfo(Bundle bundle);

    void getAppContextData(AppContextData data);
}
