/*
 * Declares a typed key-value store. The put overloads write one value per key, and each getter
 * reads it back with or without a caller-supplied default. remove deletes one key, clearAll
 * deletes everything, and container reports whether a key exists.
 */
package com.zalriria.android.tvmeson.store;

import java.util.Set;

public interface ILocalData {

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, boolean value);

    void put(String key, float value);

    void put(String key, long value);

    void put(String key, byte[] value);

    void put(String key, Set<String> value);

    String getString(String key);

    String getString(String key, String defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    byte[] getBytes(String key);

    byte[] getBytes(String key, byte[] defaultValue);

    Set<String> getStringSet(String key);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void remove(String key);

    void clearAll();

    /**
     * Reports only whether the key is present; no value is read.
     */
    boolean container(String key);
}
