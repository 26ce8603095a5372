/*
 * Singleton facade that forwards each ITVSyncInfo call to the implementation set by register. With
 * none registered, pushes, removals, clear and release do nothing, listener reads never call back,
 * and the direct read returns an empty string.
 */
package com.zalriria.android.tvmeson.market.sync;

public class TVSyncInfo implements ITVSyncInfo {

    private ITVSyncInfo syncInfo;

    /**
     * Later calls replace the earlier implementation; null switches the facade back to its no-op
     * behavior.
     */
    public void register(ITVSyncInfo syncInfo) {
        this.syncInfo = syncInfo;
    }


    private TVSyncInfo() {
    }

    public static TVSyncInfo getInstance() {
        return Holder.instance;
    }


    @Override
    public void pushMsg(int id, String msg) {
        if (null != syncInfo) {
            syncInfo.pushMsg(id, msg);
        }
    }

    @Override
    public void receiveMsg(int id, OnSyncInfoListener listener) {
        if (null != syncInfo) {
            syncInfo.receiveMsg(id, listener);
        }
    }

    @Override
    public String receiveMsg(int id) {
        if (null != syncInfo) {
            return syncInfo.receiveMsg(id);
        }
        // Callers get an empty string here, not null as TVSharedMemory returns, when nothing is
        // registered.
        return "";
    }

    @Override
    public void removeMsg(int id) {
        if (null != syncInfo) {
            syncInfo.removeMsg(id);
        }
    }

    @Override
    public void clear() {
        if (null != syncInfo) {
            syncInfo.clear();
        }
    }

    @Override
    public void release() {
        if (null != syncInfo) {
            syncInfo.release();
        }
    }


    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class Holder {
        private static final TVSyncInfo instance = new TVSyncInfo();
    }


}
