package com.yunos.tvtaobao.uuid;

/**
 * Told when CloudUUID.generateUUIDAsyn has finished: code 0 on success, percent 1 when done.
 */
public interface IUUIDListener {
    void onCompleted(int code, float percent);
}
