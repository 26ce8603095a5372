/*
 * Adapts one MMKV instance to the ILocalData interface. The constructor picks the instance by name
 * once, and each put, get, remove and clear call then goes to the matching MMKV method. Every
 * method checks for a null instance first: writes then do nothing, and reads return their default
 * value.
 */
package com.tencent.tvmmkv;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvmeson.store.ILocalData;

import java.util.Set;

public class MMKVLocalDataCompat implements ILocalData {

    /**
     * Set once in the constructor and shared by every method below.
     */
    private MMKV mmkv;

    /**
     * The name "default" selects MMKV's default instance rather than an instance with that ID. Any
     * other name opens the instance with that ID.
     */
    public MMKVLocalDataCompat(Context context, String multiProcessSpName) {
        if("default".equals(multiProcessSpName)){
            mmkv = MMKV.defaultMMKV();
        }else{
            mmkv = MMKV.mmkvWithID(multiProcessSpName);
        }
    }

    @Override
    public void put(String key, String value) {
        // When there is no instance, the write is dropped without an error. Every method below
        // uses the same guard.
        if (mmkv == null) {
            return;
        }
        mmkv.putString(key, value);
    }

    @Override
    public void put(String key, int value) {
        if (mmkv == null) {
            return;
        }
        mmkv.putInt(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        if (mmkv == null) {
            return;
        }
        mmkv.putBoolean(key, value);
    }

    @Override
    public void put(String key, float value) {
        if (mmkv == null) {
            return;
        }
        mmkv.putFloat(key, value);
    }

    @Override
    public void put(String key, long value) {
        if (mmkv == null) {
            return;
        }
        mmkv.putLong(key, value);
    }

    @Override
    public void put(String key, byte[] value) {
        if (mmkv == null) {
            return;
        }
        mmkv.putBytes(key, value);
    }

    @Override
    public void put(String key, Set<String> value) {
        if (mmkv == null) {
            return;
        }
        mmkv.putStringSet(key, value);
    }

    @Override
    public String getString(String key) {
        // Each one-argument getter calls the two-argument form with null, 0, false or 0f as its
        // default.
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        // The lookup passes null rather than defaultValue, so a missing key and a stored empty
        // string both return defaultValue. For example, with "" stored and a default of "x", the
        // result is "x".
        String ret = mmkv.getString(key, null);
        return TextUtils.isEmpty(ret) ? defaultValue : ret;
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        // Unlike getString, a stored 0 comes back as 0. The default is used only when no value
        // exists for the key.
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        return mmkv.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        return mmkv.getFloat(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        return mmkv.getLong(key, defaultValue);
    }

    @Override
    public byte[] getBytes(String key) {
        return getBytes(key, null);
    }

    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        return mmkv.getBytes(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key) {
        return getStringSet(key, null);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (mmkv == null) {
            return defaultValue;
        }
        return mmkv.getStringSet(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        if (mmkv == null) {
            return;
        }
        mmkv.removeValueForKey(key);
    }

    @Override
    public void clearAll() {
        if (mmkv == null) {
            return;
        }
        // Empties the whole MMKV instance, not only the keys written through this wrapper.
        mmkv.clearAll();
    }

    @Override
    public boolean container(String key) {
        if (mmkv == null) {
            return false;
        }
        // Returns false when there is no instance, as if the key were absent.
        return mmkv.contains(key);
    }
}
