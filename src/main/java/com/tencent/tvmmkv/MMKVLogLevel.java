/*
 * Logging levels for MMKV, ordered from most detailed to none.
 */
package com.tencent.tvmmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
