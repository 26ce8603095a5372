/*
 * Model contract requiring a single onDestroy cleanup method.
 */
package com.zalriria.android.tvcommon.base;

public interface IModel {

    void onDestroy();
}
