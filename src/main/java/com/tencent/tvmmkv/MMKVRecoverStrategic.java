/*
 * Options for how MMKV treats a file that fails to parse.
 */
package com.tencent.tvmmkv;

public enum MMKVRecoverStrategic {
    /**
     * 解析文件，若出错，则丢弃数据
     */
    OnErrorDiscard,
    /**
     * 解析文件，若出错，则恢复数据可以恢复的部分
     */
    OnErrorRecover,
}
