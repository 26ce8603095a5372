package com.tencent.tvmmkv;

/**
 * Callback for changes made to an MMKV instance by another process.
 */
public interface MMKVContentChangeNotification {

    /**
     * `onContentChangedByOuterProcess` will be called if mmapID is changed by other process.
     *
     * @param mmapID the ID of the MMKV instance
     */
    void onContentChangedByOuterProcess(String mmapID);
}
