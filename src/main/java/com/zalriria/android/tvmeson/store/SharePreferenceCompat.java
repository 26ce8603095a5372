/*
 * Implements ILocalData on top of one SharedPreferences file, chosen by the constructor from the
 * name. Every write builds an editor for a single change, then either applies it in the background
 * or commits it at once, depending on the async flag fixed at construction. Every method first
 * checks the SharedPreferences reference. A store built without a context therefore reads back
 * defaults and ignores writes.
 */
package com.zalriria.android.tvmeson.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Set;

public class SharePreferenceCompat implements ILocalData {

    /**
     * Null when the constructor got a null context, and it stays null for the life of the object.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Chosen once per instance. True uses apply, which returns before the write reaches disk;
     * false uses commit, which writes on the calling thread.
     */
    private boolean isAsync;

    public SharePreferenceCompat(Context context, String name, boolean async) {
        // Returning early leaves both fields at their defaults, so put, remove and clearAll do
        // nothing and each getter returns its default.
        if (context == null) {
            return;
        }
        this.isAsync = async;
        // The name "default" maps to the app's default preferences file rather than a file
        // literally called default, so LocalDataUtil.get() shares data with PreferenceManager
        // users.
        if ("default".equals(name)) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void put(String key, String value) {
        if (sharedPreferences == null) {
            return;
        }
        // Each put makes its own editor, so a run of puts is a run of separate writes, not one
        // batch.
        SharedPreferences.Editor editor = sharedPreferences.edit().putString(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void put(String key, int value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit().putInt(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void put(String key, boolean value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void put(String key, float value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit().putFloat(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void put(String key, long value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit().putLong(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

    @Override
    public void put(String key, byte[] value) {
        if (sharedPreferences == null) {
            return;
        }
        // Bytes are stored as a Base64 String, so they share the key space with getString and
        // any bytes round-trip. A null value throws.
        SharedPreferences.Editor editor = sharedPreferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP));
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void put(String key, Set<String> value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit().putStringSet(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public String getString(String key) {
        // The one-argument getters pass null, 0, false, 0f or 0L as the default, so a missing key
        // reads the same as a stored zero, false or null.
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (sharedPreferences == null) {
            return defaultValue;
        }
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // string written by put(String, String).
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getFloat(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0l);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (sharedPreferences == null) {
            return defaultValue;
        }
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public byte[] getBytes(String key) {
        return getBytes(key, null);
    }

    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        if (sharedPreferences == null) {
            return defaultValue;
        }
        // A missing or empty stored string returns defaultValue, not an empty array. The bytes are
        // decoded from the Base64 String that put stored.
        String data = sharedPreferences.getString(key, null);
        if (TextUtils.isEmpty(data)) {
            return defaultValue;
        }
        // Data that was not written as Base64 NO_WRAP, such as a plain string put under the same
        // key, makes decode throw IllegalArgumentException.
        return Base64.decode(data, Base64.NO_WRAP);
    }


    @Override
    public Set<String> getStringSet(String key) {
        return getStringSet(key, null);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defauleValue) {
        if (sharedPreferences == null) {
            return defauleValue;
        }
        return sharedPreferences.getStringSet(key, defauleValue);
    }

    @Override
    public void remove(String key) {
        if (sharedPreferences == null) {
            return;
        }
        // Removing a missing key changes nothing, but the write still follows the async choice.
        SharedPreferences.Editor editor = sharedPreferences.edit().remove(key);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void clearAll() {
        if (sharedPreferences == null) {
            return;
        }
        // Clears every key in this preferences file, including keys written through
        // PreferenceManager when the name is default.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public boolean container(String key) {
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.contains(key);
    }

}
