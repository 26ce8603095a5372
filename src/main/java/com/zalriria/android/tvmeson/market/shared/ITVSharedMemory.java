/*
 * Key-based access to byte arrays held in shared memory, with explicit release of resources.
 */
package com.zalriria.android.tvmeson.market.shared;

public interface ITVSharedMemory {

    /**
     * 读取共享内存的数据
     */
    byte[] readMemory(String key);

    /**
     * 删除共享内存的数据
     */
    byte[] removeMemory(String key);

    /**
     * 释放资源
     */
    void release();

}
