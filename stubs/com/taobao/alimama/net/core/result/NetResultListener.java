// Stand-in for the ad SDK's NetResultListener (outside code that no registry may serve here).
package com.taobao.alimama.net.core.result;

public interface NetResultListener {
    void onResult(NetResult result);
}
