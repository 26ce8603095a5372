/*
 * Message exchange keyed by integer id: push a string, read it directly or through a listener,
 * then remove, clear or release.
 */
package com.zalriria.android.tvmeson.market.sync;

public interface ITVSyncInfo {

    void pushMsg(int id, String msg);

    void receiveMsg(int id, OnSyncInfoListener listener);

    String receiveMsg(int id);

    void removeMsg(int id);

    void clear();

    void release();


    interface OnSyncInfoListener {
        void onSyncInfo(String msg);
    }


}
