/*
 * Exposes the attribute reads of an android.content.res.TypedArray through a class of its own.
 * Each method passes its arguments unchanged to the held typedArray and returns the result as is,
 * so callers get the platform's defaults, exceptions and index rules. The field is never assigned
 * here. A subclass or same-package code must set it before any call, or every method throws a
 * NullPointerException. Reads are valid only until recycle() is called.
 */
package com.zalriria.android.puppet.runtime.generated;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class PuppetTypedArrayWrapper {

    /**
     * The wrapped array. It is protected so subclasses and same-package code can supply it, and no
     * method below checks it for null.
     */
    protected TypedArray typedArray;

    // android.content.res.TypedArray

    public void recycle() {
        // Hands the array back to the platform while the wrapper keeps its reference, so any later
        // read through this object reaches a recycled array, which TypedArray rejects.
        typedArray.recycle();
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    /**
     * Counts only the attributes that actually hold values, unlike length(), which counts every
     * requested slot. Call getIndex(at) for at from 0 to getIndexCount() - 1 to walk just the set
     * attributes.
     */
    public int getIndexCount() {
        return typedArray.getIndexCount();
    }

    public String getNonResourceString(int index) {
        return typedArray.getNonResourceString(index);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    public float getDimension(int index, float defValue) {
        return typedArray.getDimension(index, defValue);
    }

    public Drawable getDrawable(int index) {
        return typedArray.getDrawable(index);
    }

    public ColorStateList getColorStateList(int index) {
        return typedArray.getColorStateList(index);
    }

    public TypedValue peekValue(int index) {
        return typedArray.peekValue(index);
    }

    public boolean hasValueOrEmpty(int index) {
        return typedArray.hasValueOrEmpty(index);
    }

    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    /**
     * Unlike the overload below that takes a default, this one treats a missing value as an error,
     * and name is used only in the message of the exception it then throws.
     */
    public int getLayoutDimension(int index, String name) {
        return typedArray.getLayoutDimension(index, name);
    }

    public int getLayoutDimension(int index, int defValue) {
        return typedArray.getLayoutDimension(index, defValue);
    }

    /**
     * base scales plain fractions and pbase scales parent-relative ones. For example, 50% with
     * base 200 gives 100.0, and 50%p with pbase 300 gives 150.0.
     */
    public float getFraction(int id, int base, int pbase, float defValue) {
        return typedArray.getFraction(id, base, pbase, defValue);
    }

    public String getPositionDescription() {
        return typedArray.getPositionDescription();
    }

    public int getChangingConfigurations() {
        return typedArray.getChangingConfigurations();
    }

    public int getColor(int index, int defValue) {
        return typedArray.getColor(index, defValue);
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public String getString(int index) {
        return typedArray.getString(index);
    }

    public int getIndex(int at) {
        return typedArray.getIndex(at);
    }

    public Typeface getFont(int index) {
        return typedArray.getFont(index);
    }

    @Override
    public String toString() {
        return typedArray.toString();
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    public int length() {
        return typedArray.length();
    }

    public boolean getValue(int index, TypedValue outValue) {
        return typedArray.getValue(index, outValue);
    }

    public Resources getResources() {
        return typedArray.getResources();
    }

    public int getType(int index) {
        return typedArray.getType(index);
    }

    public int getInteger(int index, int defValue) {
        return typedArray.getInteger(index, defValue);
    }

    // android.content.res.TypedArray end

}
