/*
 * Holds the description of a route target: package, class name, action, class loader, intent
 * flags, request code and an extras Bundle. Its setters chain, each returning this same object.
 * Every typed with method writes into mBundle, which starts null here, so a subclass such as
 * RouterCard must create the bundle first. navigation and get do nothing and return null by
 * default; RouterCard overrides both to launch or build the target from these fields.
 */
package com.zalriria.android.ocean_letter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 路由元类
 */
public class RouterMeta {

    /**
     * Null or empty lets RouterCard.buildIntent use the caller's package.
     */
    protected String mPkgName; // packageName
    /**
     * Fully qualified target class; while null, RouterCard asks OceanRouter for it.
     */
    protected String mClassName;
    protected String mAction;
    /**
     * Null lets RouterCard.getClassLoader fall back to the loader of its own class.
     */
    protected ClassLoader mClassLoader; // 类加载器
    /**
     * Zero means buildIntent adds no flags.
     */
    protected int mFlags = 0;
    /**
     * Passed to startActivityForResult when launching from an Activity; -1 asks for no result.
     */
    protected int mRequestCode = -1;

    /**
     * Intent extras or arguments for built objects; null until a subclass assigns it.
     */
    protected Bundle mBundle;

    /**
     * When false, a missing target is only logged and the fail callback is skipped.
     */
    protected boolean handleFail = true; // 支持路由失败

    public RouterMeta withClassLoader(ClassLoader classLoader) {
        this.mClassLoader = classLoader;
        return this;
    }

    public RouterMeta withPkgName(String pkgName) {
        this.mPkgName = pkgName;
        return this;
    }

    public RouterMeta withClassName(String className) {
        this.mClassName = className;
        return this;
    }

    public RouterMeta withAction(String action) {
        this.mAction = action;
        return this;
    }

    /**
     * Replaces all flags, while addFlags ORs in more; e.g. withFlags(1) then addFlags(4) gives 5.
     */
    public RouterMeta withFlags(int flags) {
        this.mFlags = flags;
        return this;
    }

    public RouterMeta addFlags(int flags) {
        this.mFlags |= flags;
        return this;
    }

    public RouterMeta withRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    /**
     * Replaces the whole bundle; a null argument is ignored and the current bundle stays.
     */
    public RouterMeta setBundle(Bundle bundle) {
        if (bundle != null) {
            this.mBundle = bundle;
        }
        return this;
    }

    /**
     * Merges into the existing bundle, overwriting equal keys; mBundle must already be non-null.
     */
    public RouterMeta withBundle(Bundle bundle) {
        if (bundle != null) {
            this.mBundle.putAll(bundle);
        }
        return this;
    }

    /**
     * Like each typed setter below, stores the value under key in mBundle, replacing any earlier
     * value of any type under that key.
     */
    public RouterMeta withString(String key, String value) {
        this.mBundle.putString(key, value);
        return this;
    }

    public RouterMeta withBoolean(String key, boolean value) {
        this.mBundle.putBoolean(key, value);
        return this;
    }

    public RouterMeta withShort(String key, short value) {
        this.mBundle.putShort(key, value);
        return this;
    }

    public RouterMeta withInt(String key, int value) {
        this.mBundle.putInt(key, value);
        return this;
    }

    public RouterMeta withLong(String key, long value) {
        this.mBundle.putLong(key, value);
        return this;
    }

    public RouterMeta withDouble(String key, double value) {
        this.mBundle.putDouble(key, value);
        return this;
    }

    public RouterMeta withByte(String key, byte value) {
        this.mBundle.putByte(key, value);
        return this;
    }

    public RouterMeta withChar(String key, char value) {
        this.mBundle.putChar(key, value);
        return this;
    }

    public RouterMeta withFloat(String key, float value) {
        this.mBundle.putFloat(key, value);
        return this;
    }

    public RouterMeta withCharSequence(String key, CharSequence value) {
        this.mBundle.putCharSequence(key, value);
        return this;
    }

    public RouterMeta withParcelable(String key, Parcelable value) {
        this.mBundle.putParcelable(key, value);
        return this;
    }

    public RouterMeta withParcelableArray(String key, Parcelable[] value) {
        this.mBundle.putParcelableArray(key, value);
        return this;
    }

    public RouterMeta withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        this.mBundle.putParcelableArrayList(key, value);
        return this;
    }

    public RouterMeta withSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        this.mBundle.putSparseParcelableArray(key, value);
        return this;
    }

    public RouterMeta withIntegerArrayList(String key, ArrayList<Integer> value) {
        this.mBundle.putIntegerArrayList(key, value);
        return this;
    }

    public RouterMeta withStringArrayList(String key, ArrayList<String> value) {
        this.mBundle.putStringArrayList(key, value);
        return this;
    }

    public RouterMeta withCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        this.mBundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public RouterMeta withSerializable(String key, Serializable value) {
        this.mBundle.putSerializable(key, value);
        return this;
    }

    public RouterMeta withByteArray(String key, byte[] value) {
        this.mBundle.putByteArray(key, value);
        return this;
    }

    public RouterMeta withShortArray(String key, short[] value) {
        this.mBundle.putShortArray(key, value);
        return this;
    }

    public RouterMeta withCharArray(String key, char[] value) {
        this.mBundle.putCharArray(key, value);
        return this;
    }

    public RouterMeta withFloatArray(String key, float[] value) {
        this.mBundle.putFloatArray(key, value);
        return this;
    }

    public RouterMeta withCharSequenceArray(String key, CharSequence[] value) {
        this.mBundle.putCharSequenceArray(key, value);
        return this;
    }

    /**
     * Nests the bundle under a key, unlike withBundle(Bundle), which merges its entries.
     */
    public RouterMeta withBundle(String key, Bundle value) {
        this.mBundle.putBundle(key, value);
        return this;
    }

    public RouterMeta withHandleFail(boolean handleFail) {
        this.handleFail = handleFail;
        return this;
    }

    /**
     * Does nothing by default; RouterCard overrides it to start the target.
     */
    public void navigation(Context context) {

    }

    /**
     * Default result is null, which RouterCard.get also returns on failure.
     */
    public Object get(Context context) {
        return null;
    }
}
